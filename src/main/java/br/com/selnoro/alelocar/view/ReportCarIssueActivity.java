/*
 * Lets the user pick car problem types and passes the chosen ones on to PictureCaptureActivity.
 * onCreate copies the session's problem list and treats its first entry as carroceiria, which is
 * chosen through checkBoxLataria. The remaining entries are loaded into the grid adapter.
 * Selections arrive in two ways, from the grid through deleteIssue and from the lataria checkbox
 * through onClick. Both update selectIssues and then refresh the continue button, which is enabled
 * only while something is selected. Continue wraps selectIssues with Parceler and sends it to the
 * next screen.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.GridIssuesCustomAdapter;
import br.com.selnoro.alelocar.model.Journey;
import br.com.selnoro.alelocar.model.TipoProblema;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.observable.IDeleteBikeIssue;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ReportCarIssueActivity extends BaseActivity implements IDeleteBikeIssue, View.OnClickListener {
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static Activity activityBikeIssue;

    @Bind(R.id.grid_issues)
    GridView gridViewIssues;

    @Bind(R.id.checkBox_eletrico)
    CheckBox checkBoxEletrico;

    @Bind(R.id.checkBox_mecanica)
    CheckBox checkBoxMecanica;

    @Bind(R.id.checkBox_farois)
    CheckBox checkBoxFarois;

    @Bind(R.id.checkBox_seguranca)
    CheckBox checkBoxSeguranca;

    @Bind(R.id.checkBox_pneus)
    CheckBox checkBoxPneus;

    @Bind(R.id.checkBox_lataria)
    CheckBox checkBoxLataria;

    @Bind(R.id.checkBox_estofado)
    CheckBox checkBoxEstofado;

    @Bind(R.id.checkBox_vidros)
    CheckBox checkBoxvidros;

    @Bind(R.id.checkBox_portas)
    CheckBox checkBoxPortas;

    @Bind(R.id.checkBox_combustivel)
    CheckBox checkBoxCombustivel;

    @Bind(R.id.relative_layout_position_bike)
    RelativeLayout relativeLayoutPositionBike;

    @Bind(R.id.textView_with_journey)
    TextView textViewWithJourney;

    @Bind(R.id.bt_continuar)
    Button btContinuar;

    GridIssuesCustomAdapter gridIssuesCustomAdapter;
    /**
     * The problem types shown in the grid. It stays empty when the session list is null or empty.
     */
    private List<TipoProblema> carAllIssues = new ArrayList<>();
    /**
     * The chosen problem types in the order they were picked. It sets the continue button's state
     * and is what gets sent when the user continues.
     */
    private List<TipoProblema> selectIssues = new ArrayList<>();
    private String jsonBikeIssues = "";
    Journey journey = null;
    boolean hasBike = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue_other_car);
        activityBikeIssue = this;
        getValuesFromBundle();

        // finish() does not return early, so the rest of onCreate still runs and the screen closes
        // afterwards.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            this.finish();
        }
        // When used, carAllIssues is a copy of AppSession.listaProblemas, so the removal below
        // leaves the session list whole.
        if (AppSession.listaProblemas != null && AppSession.listaProblemas.size() > 0) {
            carAllIssues = new ArrayList<>(AppSession.listaProblemas);
        }
        // Without a session value, the first problem type, if any, becomes carroceiria.
        if (AppSession.carroceiria == null && !carAllIssues.isEmpty()) {
            AppSession.carroceiria = carAllIssues.get(0);

        }
        // This removes the first entry, which is carroceiria when it was just taken from that
        // entry. Example: for [A, B, C] with no session value, carroceiria becomes A and the grid
        // gets [B, C].
        if (carAllIssues.contains(AppSession.carroceiria)) {
            carAllIssues.remove(carAllIssues.get(0));
        }


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        setActionBarProperties();

        setCheckBoxListeners();
        // With no problem type, checkBoxLataria has nothing to select.
        checkBoxLataria.setEnabled(AppSession.carroceiria != null);
        List<TipoProblema> carissues = new ArrayList<>();
        gridIssuesCustomAdapter = new GridIssuesCustomAdapter(this, carissues, this);
        gridViewIssues.setAdapter(gridIssuesCustomAdapter);
        // The adapter starts with an empty list, and listAll then loads carAllIssues, which no
        // longer holds the first entry when it was removed above.
        gridIssuesCustomAdapter.listAll(carAllIssues);

    }

    //######################################################################################################
    // Action Bar Settings

    private void setActionBarProperties() {
        // set title
        this.getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + "#2E8F7C" + "\">"
                + getString(R.string.title_activity_reportar_problemas) + "</font>"));

        // show title
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // The up arrow uses ico_voltar. Its taps reach onOptionsItemSelected as android.R.id.home
        // and close the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    /**
     * All ten checkboxes send their clicks to onClick, but only lataria changes the selection. The
     * others only hide the keyboard and refresh the button.
     */
    private void setCheckBoxListeners() {
        checkBoxPortas.setOnClickListener(this);
        checkBoxvidros.setOnClickListener(this);
        checkBoxEstofado.setOnClickListener(this);
        checkBoxLataria.setOnClickListener(this);
        checkBoxPneus.setOnClickListener(this);
        checkBoxSeguranca.setOnClickListener(this);
        checkBoxFarois.setOnClickListener(this);
        checkBoxMecanica.setOnClickListener(this);
        checkBoxEletrico.setOnClickListener(this);
        checkBoxCombustivel.setOnClickListener(this);
    }

    private void getValuesFromBundle() {
        getIntent().getExtras();
        if (journey == null) {
            relativeLayoutPositionBike.setVisibility(View.VISIBLE);
            textViewWithJourney.setVisibility(View.GONE);
        } else {
            relativeLayoutPositionBike.setVisibility(View.GONE);
            textViewWithJourney.setVisibility(View.VISIBLE);
            hasBike = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is added to the menu; returning true lets it be shown as it is.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superReturn = true;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Any item other than home is passed to the parent class to handle.
                superReturn = super.onOptionsItemSelected(item);
        }
        return superReturn;
    }

    @OnClick(R.id.imageButtonBikeNumber)
    public void onButtonBikeNumberClicked() {

    }

    private List<String> getSelectedList() {
        List<String> issues = new ArrayList<String>();
        for (TipoProblema bikeIssue : selectIssues) {
            issues.add(bikeIssue.nomeProblema);
        }

        return issues;
    }

    /**
     * Despite its name, this both adds and removes. A checked type is added only if it is not
     * already there, and an unchecked one is removed.
     */
    @Override
    public void deleteIssue(int position, int sequence, TipoProblema tipoProblema, boolean isChecked) {

        if (isChecked) {
            if (!selectIssues.contains(tipoProblema)){
                selectIssues.add(tipoProblema);
            }

        } else {
            // List.remove(Object) drops the first equal element and does nothing when the type is
            // absent.
            selectIssues.remove(tipoProblema);

        }
        updateContinuarButton();
    }

    @Override
    public void onClick(View v) {
        //hide keyboard onClick
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (v.getId() == R.id.checkBox_lataria) {

            if (checkBoxLataria.isChecked()) {
                // checkBoxLataria is enabled only when carroceiria is non-null, so this path never
                // adds null. The same item is also added to or removed from the grid adapter,
                // passing the checkbox state.
                selectIssues.add(AppSession.carroceiria);
                gridIssuesCustomAdapter.add(AppSession.carroceiria, checkBoxLataria.isChecked());
            } else {
                selectIssues.remove(AppSession.carroceiria);
                gridIssuesCustomAdapter.removeList(AppSession.carroceiria, checkBoxLataria.isChecked());
            }
        }
        // The button state is refreshed after every checkbox click, including those that changed
        // nothing.
        updateContinuarButton();
    }

    @OnClick(R.id.imageButtonBikeNumber)
    public void toShowPopupBikeNumber() {
    }

    public void updateContinuarButton() {
        // Example: one selected type enables the button with the red background; zero types
        // disable it and turn it grey.
        if (selectIssues.size() > 0) {
            btContinuar.setEnabled(true);
            btContinuar.setBackgroundResource(R.drawable.rounded_corner_btn_red);
        } else {
            btContinuar.setEnabled(false);
            btContinuar.setBackgroundResource(R.drawable.rounded_corner_btn_grey);
        }
    }

    @OnClick(R.id.bt_continuar)
    public void onClickContinuar() {

        Bundle bundle = new Bundle();
        // Parcels.wrap turns the list into a Parcelable, so the receiving screen reads it from the
        // bundle under EXTRA_PROBLEMAS.
        bundle.putParcelable(PictureCaptureActivity.EXTRA_PROBLEMAS, Parcels.wrap(selectIssues));
        navigateTo(PictureCaptureActivity.class, bundle);
    }
}
