/*
 * Shows the footer for the journey in progress stored in AppSession.jornadaAtual: its origin,
 * destination and creation time, plus a button that asks the web service to cancel the ride.
 * onCreateView wires the views, fills them, turns on the options menu and starts a Timer that asks
 * for the journey's participants. Each participant reply is parsed into AppSession. Once the
 * journey has participants, the menu icon changes and the timer stops; onDestroy stops it as well.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.ContatoDosUsuarioActivity;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RideInProgressFooterFragment extends Fragment implements HomeActivity.EstacoesActivityListener, VolleyCallback {
    private TextView mTxtOriginRide;
    private TextView mTxtDestinationRide;
    private TextView mTxtStartDateTimeRide;
    private Button mBtnCancelRide;

    /*Polling contact*/
    private Timer mTimer;
    /**
     * Both timer fields stay null until startPolling creates them, and startPolling runs only
     * while both are null.
     */
    private TimerTask mTimerTask;

    /**
     * Null until onCreateOptionsMenu runs, so the icon update has to check it before use.
     */
    private MenuItem mNotificationMenuItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ride_in_progress_footer, container, false);

        // Views are looked up only when a journey exists; fillDataRideFooter repeats the same
        // check before it touches them.
        if (AppSession.jornadaAtual != null) {
            mTxtOriginRide = (TextView) view.findViewById(R.id.txtOriginRide);
            mTxtDestinationRide = (TextView) view.findViewById(R.id.txtDestinationRide);
            mTxtStartDateTimeRide = (TextView) view.findViewById(R.id.txtStartDateTime);
            mBtnCancelRide = (Button) view.findViewById(R.id.btnCancelRide);

            mBtnCancelRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "" + prefix turns the numeric ids into strings. cancelarCarona reads the
                    // journey id first and the pass id second.
                    String idPasse = "" + AppSession.jornadaAtual.getPasse().getIdPasse();
                    String idJornada = "" + AppSession.jornadaAtual.getIdJornada();
                    String placa = AppSession.jornadaAtual.getVeiculo().getPlaca();

                    String[] parametros = {idJornada,idPasse};

                    // The cancel reply goes to the host activity, cast to VolleyCallback, not to
                    // this fragment, so this fragment's callbacks never see it.
                    AppSession.controllerWebService.cancelarCarona(parametros,
                            (VolleyCallback)getActivity(), getActivity());

                }
            });
        }

        fillDataRideFooter();

        setHasOptionsMenu(true);

        // Runs on every view creation, but the null check in startPolling keeps a second timer
        // from starting.
        startPolling();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.utilizar, menu);

        mNotificationMenuItem = menu.findItem(R.id.actionbar_usuarios_carona);
    }

    public void fillDataRideFooter() {
        if (AppSession.jornadaAtual != null) {
            mTxtOriginRide.setText(AppSession.jornadaAtual.getEstacaoOrigem().getNome());
            mTxtDestinationRide.setText(AppSession.jornadaAtual.getEstacaoDestino().getNome());
            mTxtStartDateTimeRide.setText(AppSession.jornadaAtual.getDataHoraCriacao());
        }
    }

    @Override
    public void onResume() {
        // Re-registers with HomeActivity on every resume; the cast requires the host to be a
        // HomeActivity.
        super.onResume();

        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no participant requests are sent after the fragment is destroyed.
        stopPolling();
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.actionbar_usuarios_carona:

                Intent intent = new Intent(getActivity(), ContatoDosUsuarioActivity.class);
                // NO_HISTORY drops the contacts screen from the stack once the user leaves it, and
                // EXCLUDE_FROM_RECENTS keeps it out of the recent-tasks list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);

                break;

        }

        // Returns false even for the handled item, so Android keeps offering the event to other
        // handlers.
        return false;
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Only the participants reply is handled here; any other tag just closes the dialog stored
        // in AppSession.
        if (tag.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {

            AppSession.parserJsonWs.parseDadosDosParticipantes(retorno);

            if(AppSession.journeyHasParticipants()) {
                updateJourneyParticipantsNotificationIcon();

                // Until participants appear, each timer tick sends the request again.
                stopPolling();
            }
        } else {
            // The reference is cleared even when the dialog was not visible, so later code sees no
            // pending dialog.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }

                AppSession.dialogFragment = null;
            }
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // A reply that arrives after the footer has left its activity is not shown.
        if (isAdded()) {
            showMessage(erro);
        }
    }

    private void startPolling() {
        if(mTimer==null && mTimerTask==null) {
            // The first request goes out 15000 ms after start, then one every 30000 ms, at 45 s,
            // 75 s and so on.
            final int delay = 15;
            int interval = 30;

            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not on the UI thread.
                    recuperarContatosParticipantes();
                }
            };

            mTimer.scheduleAtFixedRate(mTimerTask, TimeUnit.SECONDS.toMillis(delay),
                    TimeUnit.SECONDS.toMillis(interval));
        }
    }

    private void stopPolling() {
        if(mTimer!=null) {
            mTimer.cancel();
            // purge removes the cancelled task from the timer's queue.
            mTimer.purge();
        }
    }

    private void recuperarContatosParticipantes() {
        // Skipped when there is no current journey, so a tick then sends nothing.
        if(AppSession.checkCurrentJourneyIsNotNull()) {
            AppSession.controllerWebService.recuperarDadosParticipantes(this, getActivity());
        }
    }

    private void updateJourneyParticipantsNotificationIcon() {
        // A reply that arrives after the footer has left its activity has no resources to use.
        if(mNotificationMenuItem!=null && isAdded()) {
            mNotificationMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.icon_notification, null));
        }
    }

    private void showMessage(String msg) {
        // The dialog shown before is closed, and this one is stored in AppSession so a later
        // callback can dismiss it.
        Util.closeDialog();
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }
}
