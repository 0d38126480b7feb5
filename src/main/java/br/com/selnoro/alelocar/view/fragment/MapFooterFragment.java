/*
 * Shows the footer card for one selected station and lets a logged-in user with a current pass
 * move on to vehicle pickup. onCreateView reads the station from the arguments and fills the
 * labels. It enables the vehicle button only when at least one car is available and the operating
 * status is "EO". The fragment registers itself as HomeActivity's listener in onCreate and
 * onResume, and clears that registration before navigating away or on back press. When the
 * activity reports the passenger-journey state, the fragment swaps itself for
 * RideInProgressFooterFragment. A user who is not logged in is sent to LoginActivity, and any
 * result from it removes this footer.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.StationStatus;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;

public class MapFooterFragment extends Fragment implements HomeActivity.EstacoesActivityListener {
    private View mMapFooter;
    private TextView mTextViewAvailableVehicle, mTextViewVehicleLabel, mTextViewStationNumber, mTextViewStationAddress, mTextViewStationName;
    /**
     * Built from the runtime class's simple name and used only to tag the debug log in
     * onBackPressed.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreateView and read later by the button's click listener, which forwards it to
     * the pickup screen.
     */
    private Estacao estacao = null;

    /**
     * Registering here and again in onResume lets HomeActivity route back presses and
     * journey-state changes to this fragment. The cast requires the host to be a HomeActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity)getActivity()).setmEstacoesActivityListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // The rest of the method dereferences estacao directly, so the arguments must carry a
        // parcelable under "estacao".
        if (bundle.containsKey("estacao")) {
            estacao = bundle.getParcelable("estacao");
        }

        final View view = inflater.inflate(R.layout.map_footer, container, false);
        // Read once here; it drives both the plural label and the enabling of the button below.
        final long availableVehicles = estacao.getQtdCarDisponiveisEstacao();
        // Writes EstacoesFragment's shared static status, so any code reading it sees
        // CHOOSEOPTIONS once this footer is built.
        EstacoesFragment.status = StationStatus.CHOOSEOPTIONS;
        mTextViewVehicleLabel = (TextView) view.findViewById(R.id.textView_vehicle);
        mTextViewStationNumber = (TextView) view.findViewById(R.id.textView_station_number);
        mTextViewStationAddress = (TextView) view.findViewById(R.id.textView_station_address);
        mTextViewStationName = (TextView) view.findViewById(R.id.textView_station_name);
        mTextViewAvailableVehicle = (TextView) view.findViewById(R.id.textView_vehicle_number);

        setFragmentTitle();

        final Button btnVehicle = (Button) view.findViewById(R.id.btn_vehicle);
        btnVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes: logged in with a current pass goes to pickup, logged
                // in without one gets a no-access dialog, and not logged in goes to login.
                if (AppSession.sharedPreferencesApp.isLogado()) {
                    //	verifica se já existe um passe (agendamento passes)
                    if (AppSession.passeAtual != null) {
                        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                        // The listener was cleared just before, so the activity stops routing
                        // callbacks here. The bundle passes the station plus retirarVeiculo=true
                        // to RetiradaAgendamentoFragment.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("estacao", estacao);
                        bundle.putBoolean("retirarVeiculo", true);

                        ControllerFragment.changeFragment((AppCompatActivity)getActivity(), R.id.container, RetiradaAgendamentoFragment.class, bundle, true);
                    } else {

                        Util.showDialogWithMessage(getResources().getString(R.string.dialog_message_no_access), getFragmentManager(), true);
                    }

                } else {
                    callLoginActivity();
                }
            }
        });
        mTextViewStationNumber.setText(estacao.getIdEstacao());
        mTextViewStationAddress.setText(estacao.getEndereco());
        mTextViewStationName.setText(estacao.getNome());
        mTextViewAvailableVehicle.setText(String.valueOf(estacao.getQtdCarDisponiveisEstacao()));
        // Simple pluralisation: 2 cars gives the label plus "s", while 1 or 0 keeps the singular
        // label.
        if(availableVehicles > 1){
            mTextViewVehicleLabel.setText(getActivity().getResources().getString(R.string.textview_label_vehicle) + "s");
        } else{
            mTextViewVehicleLabel.setText(getActivity().getResources().getString(R.string.textview_label_vehicle));
        }
        // For example, 3 cars with a status other than "EO" still disables the button. The alpha
        // of 0.5 greys it out as a visual cue.
        if(availableVehicles < 1 || !estacao.getStatusOperacao().equals("EO")){
            btnVehicle.setEnabled(false);
            btnVehicle.setAlpha(0.5f);
        }else{
            btnVehicle.setEnabled(true);
            btnVehicle.setAlpha(1.0f);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).setmEstacoesActivityListener(this);

    }

    /**
     * Clears the stored session preferences and any open dialog before starting LoginActivity for
     * a result with request code 0 and the "useBackStation" extra.
     */
    private void callLoginActivity() {
        AppSession.sharedPreferencesApp.clear();
        Util.closeDialog();
        Intent i = new Intent(getActivity(), LoginActivity.class);
        i.putExtra("useBackStation", "useBackStation");
        startActivityForResult(i, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), MapFooterFragment.class);
    }

    @Override
    public void updateScreenToPassengerJorneyState() {
        ControllerFragment.addFragment((AppCompatActivity)getActivity(), R.id.container, RideInProgressFooterFragment.class, null, false);
        ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), MapFooterFragment.class);
    }

    /**
     *
     * Metodo que controla a mudança para o mapa quando o botão voltar é pressionado
     *
     * */
    @Override
    public void onBackPressed() {
        //remover fragmento
        try{
            // If the fragment is detached or the host is not a HomeActivity, the exception is only
            // logged and the back press does nothing more here.
            HomeActivity activity = ((HomeActivity) getActivity());
            activity.setmEstacoesActivityListener(null);
            ControllerFragment.removeFragmentByClass(activity, MapFooterFragment.class);
        }catch (Exception e){
            LogUtil.d(TAG, " -> onBackPressed() -> Exception = " + e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the logo, shows the menu icon as the up indicator and hides the text title.
     */
    private void setFragmentTitle(){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
