/*
 * Shows the ride requests (PedidoCarona) for the origin station and time held in
 * AppSession.mapPedidoSolicitarCarona, and lets the user request one of them. onResume switches
 * the toolbar to a back icon, registers the fragment with HomeActivity and calls loadPedidos,
 * which sends a web-service call with this fragment as callback. retornoVolleyCallback dispatches
 * on the reply tag: a list reply is parsed and shown by setListaReservas, while a request reply
 * opens a dialog whose confirmation reloads the list. erroVolleyCallback starts a new session when
 * the error carries the gateway marker. onBackPressed undoes the toolbar and listener changes and
 * pops the back stack.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.PedidoCaronaAdapter;
import br.com.selnoro.alelocar.model.PedidoCarona;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.IPedidoCaronaCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PedidoCaronaFragment extends BaseFragment implements IPedidoCaronaCallback, VolleyCallback, HomeActivity.EstacoesActivityListener {

    private static final String TAG = "Reservas";

    @Bind(R.id.lv_solicitar_carona)
    ListView lvReserva;

    @Bind(R.id.emptyMsg)
    TextView emptyMsg;

    DialogFragment dialogFragmentLocal = null;

    /**
     * After each load this refers to the same object as AppSession.listaPedidoCarona, not a copy.
     */
    private List<PedidoCarona> pedidoCaronas;
    private PedidoCaronaAdapter pedidoCaronaAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_solicitar_carona, container, false);
        bind(view);

        // Starting with an empty list lets onBackPressed's size check run even if the user leaves
        // before any reply arrives.
        pedidoCaronas = new ArrayList<>();

        return view;
    }

    /**
     * Define titulo da pagina
     */
    private void setFragmentTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        // Html.fromHtml turns the font tag into a colored span around the localized title string.
        actionBar.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">"+getActivity().getResources().getString(R.string.button_solicitar_carona)+"</font>"));
    }

    /**
     * The loading dialog opened here is closed by Util.closeDialog in the callbacks. The three
     * parameters are the user's global id and the origin station id and hour-minute from the
     * session map, so that map must be filled before this fragment resumes.
     */
    private void loadPedidos(){
        Util.startLoading(getFragmentManager());

        String[] parametros = new String[3];
        parametros[0] = AppSession.usuarioLogado.getGlobalId();
        parametros[1] = AppSession.mapPedidoSolicitarCarona.get("idEstacaoOrigem");
        parametros[2] = AppSession.mapPedidoSolicitarCarona.get("horaMinutoOrigem");

        AppSession.controllerWebService.getPedidoCarona(parametros, this, getActivity());
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Closing first means every branch below starts with the loading dialog dismissed.
        Util.closeDialog();
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);
        if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_CARONA.getDescription())) {
            // The dialog text is the parsed reply, and confirming it calls loadPedidos, so the
            // list is fetched again after each request.
            DialogOk dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog, AppSession.parserJsonWs.parseRetorno(retorno));
            dialogOk.setCadastroCallback(new CadastroCallback() {
                @Override
                public void cadastroCallback(String retorno, int tipo) {
                    loadPedidos();
                }
            });
            AppSession.dialogFragment = dialogOk;
            AppSession.dialogFragment.show(getActivity().getSupportFragmentManager(), "");
        } else if (tag.equalsIgnoreCase(MethodTagEnum.PEDIDO_CARONA.getDescription())) {
            // setListaReservas reads AppSession.listaPedidoCarona rather than a return value, so
            // this parse call has to come before it.
            AppSession.parserJsonWs.parseSolicitarReservas(retorno);
            setListaReservas();
        } else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    /**
     * Builds a new adapter on every load instead of updating the old one, passing this fragment,
     * whose pedidoCarona sends the request. An empty session list shows emptyMsg, and a non-empty
     * one hides it.
     */
    private void setListaReservas() {
        pedidoCaronas = AppSession.listaPedidoCarona;
        if (AppSession.listaPedidoCarona.size() == 0) {
            emptyMsg.setVisibility(View.VISIBLE);
        } else {
            emptyMsg.setVisibility(View.GONE);
        }
        pedidoCaronaAdapter = new PedidoCaronaAdapter(getActivity(), pedidoCaronas, this);
        lvReserva.setAdapter(pedidoCaronaAdapter);
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        //Session Expired
        if (erro.contains("WSGATEWAY-REQUEST-FAIL")) {
            // On this marker the stored preferences are cleared and a new session is started, and
            // its callbacks replace this fragment's handling.
            AppSession.sharedPreferencesApp.clear();

            // The reply is deserialized into the class of the current
            // AppSession.sessionGatewayMethods, so that field must be non-null before the session
            // restarts.
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    //converte response json para SessionGatewayMethods
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    // The list is reloaded only when the call that hit the expired session was
                    // PEDIDO_CARONA.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.PEDIDO_CARONA.getDescription())) {
                        loadPedidos();
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }
            }, getActivity());
        } else if (tag.equals(MethodTagEnum.PEDIDO_CARONA.toString())){
            Util.closeDialog();
            Util.showMessage(getActivity(), erro);
            onBackPressed();
        } else if (tag.equals(MethodTagEnum.SOLICITAR_CARONA.toString())){
            Util.closeDialog();
            Util.showMessage(getActivity(), erro);
        }
    }

    /**
     * Restores the home toolbar (logo, menu icon, no title) that changeToolbar and the title setup
     * replace.
     */
    public void resetToolbar(){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void pedidoCarona(PedidoCarona solicitarCarona) {
        // The parameters are the chosen reservation id followed by the user's global id, and the
        // replies come back to this fragment's callbacks.
        String[] parametros = new String[2];
        parametros[0] = solicitarCarona.getIdReserva();
        parametros[1] = AppSession.usuarioLogado.getGlobalId();

        AppSession.controllerWebService.solicitarCarona(parametros, this, getActivity());
    }

    @Override
    public void updateScreenToPassengerJorneyState() {
    }
    
    @Override
    public void onBackPressed() {
        // The session map is cleared only when the list had entries, so with an empty list the
        // origin station and time stay in AppSession.mapPedidoSolicitarCarona.
        if (pedidoCaronas.size() > 0) {
                AppSession.mapPedidoSolicitarCarona.clear();
        }
        // The toolbar and the HomeActivity listener are undone before the pop, reversing what
        // onResume set.
        resetToolbar();
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeToolbar(getActivity());
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
        // Because this runs on every resume, the list is fetched again each time the fragment
        // becomes visible.
        loadPedidos();
    }

    /**
     *
     * Troca o icone de navegacao da toolbar para o de voltar;
     * @param activity: instancia da activity
     */
    public void changeToolbar(Context activity){
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = true;
        switch (item.getItemId()) {

            // The toolbar's up button behaves like back.
            case android.R.id.home:
                onBackPressed();
                break;

            // action_solicitar is consumed without any action and returns true.
            case R.id.action_solicitar:
                break;

            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }
}
