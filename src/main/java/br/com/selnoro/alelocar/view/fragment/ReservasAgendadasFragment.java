/*
 * Lists the logged-in user's scheduled reservations, with swipe-to-refresh and a per-row cancel
 * action. Loading and cancelling both go through the shared web-service controller, with this
 * fragment as the callback. Replies come back to retornoVolleyCallback and are dispatched by tag:
 * a reservations reply rebuilds the adapter from AppSession.listaReservas, and a cancel reply
 * shows a dialog whose callback reloads the list. On a gateway-session error, erroVolleyCallback
 * starts a new session and repeats the fetch. The views are bound in onCreateView, so onVisible
 * and onRefresh depend on it having run.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.ReservaAdapter;
import br.com.selnoro.alelocar.model.Reserva;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.IReservaCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ReservasAgendadasFragment extends BaseFragment implements IReservaCallback, VolleyCallback,
        SwipeRefreshLayout.OnRefreshListener, TabMainFragment.OnFragmentVisibleCallback {

    private static final String TAG = "Reservas";

    @Bind(R.id.lv_reserva)
    ListView lvReserva;
    @Bind(R.id.emptyMsg)
    TextView emptyMsg;
    @Bind(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @Bind(R.id.progressBar2)
    ProgressBar progressBar;

    private List<Reserva> reservas;
    private ReservaAdapter reservaAdapter;
    DialogFragment dialogFragmentLocal = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservas_caronas, container, false);
        // swipeRefresh is one of the @Bind fields, so the listener can only be attached after
        // binding.
        bind(view);
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void cancelarCarona(final Reserva reserva) {
        // The spinner stays on until a reply or an error arrives. The parameters are the
        // reservation id followed by the user's global id.
        Util.progressBar(progressBar, true);
        String[] parametros = {reserva.getIdReserva(), AppSession.usuarioLogado.getGlobalId()};
        AppSession.controllerWebService.cancelarReserva(parametros, this, getActivity());
    }

    public void loadReservas(){
        Util.progressBar(progressBar, true);
        // The only parameter is the user's global id. The reply returns tagged RECUPERAR_RESERVAS.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
        AppSession.controllerWebService.getReservas(parametros, this, getActivity());
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // A reply that comes back after the user has left this screen is dropped.
        if (!isAdded()) return;
        Util.progressBar(progressBar, false);
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        // Tags are matched case-insensitively against each enum's description.
        if (tag.equalsIgnoreCase(MethodTagEnum.CANCELAR_RESERVA_AGENDAMENTO.getDescription())) {
            // The dialog text is the parsed reply. When the dialog calls back, the list is
            // reloaded so the cancelled reservation drops out.
            AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, AppSession.parserJsonWs.parseRetorno(retorno));
            ((DialogOk) AppSession.dialogFragment).setCadastroCallback(new CadastroCallback() {
                @Override
                public void cadastroCallback(String retorno, int tipo) {
                    loadReservas();
                }
            });
            AppSession.dialogFragment.show(getActivity().getSupportFragmentManager(), "");

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_RESERVAS.getDescription())) {
            AppSession.parserJsonWs.parseReservas(retorno);
            // setListaReservas reads AppSession.listaReservas, so it must run after the parse.
            setListaReservas();
        }
        else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")){
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            // Any other reply is shown to the user as-is.
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    private void setListaReservas() {

        // The adapter is rebuilt on every call. With zero reservations it gets this fresh empty
        // list and the empty message is shown. Otherwise it gets AppSession.listaReservas itself,
        // not a copy.
        reservas = new ArrayList<>();

        /* Se não houver reservas cadastradas exibe msg vazia */
        if (AppSession.listaReservas.size() == 0) {
            emptyMsg.setVisibility(View.VISIBLE);
        } else {

            reservas = AppSession.listaReservas;
            emptyMsg.setVisibility(View.GONE);
        }

        reservaAdapter = new ReservaAdapter(getActivity(), reservas, this);
        lvReserva.setAdapter(reservaAdapter);
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {

        /* se a sessão do gateway falhar, renova a sessão */
        if (erro.contains("WSGATEWAY-REQUEST-FAIL")){
            // The stored preferences are wiped before a new session is requested.
            AppSession.sharedPreferencesApp.clear(); /* apaga a sessão anterior */
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The reply is parsed into the runtime class of the current
                    // sessionGatewayMethods, so that field must already be non-null.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    /* se a chamada que continha erro de sessão era para buscar as reservas, atualiza a lista */
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_RESERVAS.getDescription())){
                        loadReservas();
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }
            }, getActivity());
        }
        else if(tag.equals(MethodTagEnum.RECUPERAR_RESERVAS.toString())){
            setListaReservas();
        } else if(tag.equals(MethodTagEnum.CANCELAR_RESERVA_AGENDAMENTO.toString())){
            setListaReservas();
        }

        // Runs after every branch above, so the error text replaces the empty message even when
        // the list was just rebuilt or a session renewal is still pending.
        Util.progressBar(progressBar, false);
        emptyMsg.setVisibility(View.VISIBLE);
        emptyMsg.setText(erro);
    }

    @Override
    public void onRefresh() {
        // Handler para atrasar o refreshing...
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                emptyMsg.setVisibility(View.GONE);
                loadReservas();
            }
        }, 2000);
    }

    @Override
    public void onVisible() {
        // Called each time the tab becomes visible, so the list is re-fetched on every visit.
        emptyMsg.setVisibility(View.GONE);
        loadReservas();
    }
}
