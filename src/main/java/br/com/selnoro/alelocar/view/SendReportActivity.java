/*
 * Shows the problems collected in the shared Util.pictureIssues list and sends them as one JSON
 * array. The list feeds SendReportAdapter, whose row taps come back through onClickProblema. The
 * Send button goes through enviarReport to the web service, and the reply arrives in
 * retornoVolleyCallback or erroVolleyCallback. On success the shared list is replaced by an empty
 * one, and concluirReport sets the AppSession flags that later screens read. When the gateway
 * session has expired, it is renewed and the send is retried.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.SendReportAdapter;
import br.com.selnoro.alelocar.model.PictureIssue;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Lists the problems filled in on PictureCaptureActivity (Util.pictureIssues). A row reopens its
 * problem for editing; Send posts them all with SEND_REPORT. After a report has been sent the
 * return flow goes on to the destination station, or the vehicle detail shows "choose another
 * vehicle".
 */
public class SendReportActivity extends BaseActivity implements SendReportAdapter.OnClickSend, VolleyCallback {

    private final String TAG = getClass().getSimpleName();
    private Button btEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_report);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        setActionBarProperties();

        ListView listView = (ListView) findViewById(R.id.list_view_problemas);
        listView.setAdapter(new SendReportAdapter(this, Util.pictureIssues, this));

        btEnviar = (Button) findViewById(R.id.bt_enviar_report);
        // The activity listens to its own button through BaseActivity's OnClickListener, and also
        // listens to the adapter's row taps.
        btEnviar.setOnClickListener(this);
    }

    private void setActionBarProperties() {
        getSupportActionBar()
                .setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getString(R.string.title_activity_send_report) + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only closes this screen. Nothing is sent and the shared list stays as it is.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the problem in edit mode. PictureCaptureActivity writes the changes back at the
     * problem's position and opens this list again, so this screen closes.
     */
    @Override
    public void onClickProblema(PictureIssue issue, int position) {
        // The position is set before wrapping because Parcels.wrap captures the issue as it is at
        // that moment.
        issue.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PictureCaptureActivity.EXTRA_PROBLEMA, Parcels.wrap(issue));
        navigateTo(PictureCaptureActivity.class, bundle);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_enviar_report) {
            enviarReport();
        }
    }

    private void enviarReport() {
        // Disabled so a second tap cannot post the report again while the request runs. The error
        // path turns it back on, and success closes the screen.
        btEnviar.setEnabled(false);
        Util.startLoading(getSupportFragmentManager());
        // The whole list becomes one JSON array, e.g. two issues give "[{...},{...}]". The
        // activity is passed both as the context and as the callback.
        AppSession.controllerWebService.sendReport(new Gson().toJson(Util.pictureIssues), this, this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // The loading dialog is closed for every tag, even those ignored below.
        Util.closeDialog();
        if (tag.equals(MethodTagEnum.SEND_REPORT.getDescription())) {
            try {
                // Expects {"RespostaSolicitacao":{"msgUsuario":"..."}}. A missing msgUsuario gives
                // "" and no toast. A missing RespostaSolicitacao or unparsable text throws and is
                // only logged.
                String msg = new JSONObject(retorno).getJSONObject("RespostaSolicitacao").optString("msgUsuario");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, " -> retornoVolleyCallback() -> JSONException: " + e.getMessage());
            }
            // The report counts as sent even when the reply could not be read, so the list is
            // emptied and the flow continues.
            Util.pictureIssues = new ArrayList<>();
            concluirReport();
        }
    }

    /**
     * From the return checklist the return goes on to the destination station; from the vehicle
     * detail, fromSendReport turns its button into "choose another vehicle". The problem selection
     * screen closes too.
     */
    private void concluirReport() {
        // The flag is cleared before moving on, so a later report does not take this path again.
        if (AppSession.fromChooseDestinationStation) {
            AppSession.fromChooseDestinationStation = false;
            startActivity(new Intent(this, ChooseDestinationStationActivity.class));
        } else {
            AppSession.fromFragmentVehicleDetail = false;
            AppSession.fromSendReport = true;
        }
        // The static reference is checked for null before the problem selection screen is
        // finished.
        if (ReportCarIssueActivity.activityBikeIssue != null) {
            ReportCarIssueActivity.activityBikeIssue.finish();
        }
        finish();
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.closeDialog();
        // Turned back on so the user can try again after the error.
        btEnviar.setEnabled(true);
        // An expired gateway session is renewed and the report sent again.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The renewed session replaces the old one. Gson takes the target type from
                    // the current object's class, so sessionGatewayMethods must not be null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    // Resends only when the request that hit the expired session was SEND_REPORT,
                    // as recorded in tagBeforeSessionFail.
                    if (MethodTagEnum.SEND_REPORT.getDescription().equals(AppSession.tagBeforeSessionFail)) {
                        enviarReport();
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    // If the renewal fails, the error is shown and nothing is resent.
                    AppSession.dialogOk(getSupportFragmentManager(), R.drawable.icon_alert_dialog, erro);
                }
            }, this);
        } else {
            AppSession.dialogOk(getSupportFragmentManager(), R.drawable.icon_alert_dialog, erro);
        }
    }
}
