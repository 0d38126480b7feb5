/*
 * Shows the driver-side ride list for the logged-in user and lets the user answer each entry.
 * Becoming visible or a swipe refresh calls loadMotorista, which shows the progress bar and asks
 * AppSession.controllerWebService for data, with this fragment as the callback.
 * retornoVolleyCallback then dispatches on the tag. A list reply is parsed into
 * AppSession.listaMotoristas and shown through a new MotoristaAdapter, and an answer reply shows a
 * dialog and reloads. The adapter calls confirmarCarona or rejeitarCarona, which send "S" or "N"
 * for the entry's alert id. Errors show their text in emptyMsg.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.MotoristaAdapter;
import br.com.selnoro.alelocar.model.Passageiro;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.IPassageiroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe - CaronasMotoristaFragment
 *
 *
 * Fragment com listagem dos Motoristas
 *
 */
public class CaronasMotoristaFragment extends BaseFragment implements IPassageiroCallback, VolleyCallback,
        SwipeRefreshLayout.OnRefreshListener, TabMainFragment.OnFragmentVisibleCallback {

    private static final String TAG = "Motorista";

    @Bind(R.id.lv_motorista)
    ListView lvMotorista;

    @Bind(R.id.progressBar2)
    ProgressBar progressBar;

    @Bind(R.id.emptyMsg)
    TextView emptyMsg;

    @Bind(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    private MotoristaAdapter motoristaAdapter;
    /**
     * Refers either to a fresh empty list or to the AppSession.listaMotoristas instance itself, as
     * chosen in setListaMotoristas.
     */
    private List<Passageiro> motoristas;

    public CaronasMotoristaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_caronas_motorista, container, false);
        // Must come before the listener is set, because swipeRefresh stays null until the binder
        // fills it.
        super.bind(view);
        swipeRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void cancelarCarona(Passageiro m) {
        // Only shows a toast, and no request is sent. The concatenation shows a null name as
        // "null" instead of passing null.
        Toast.makeText(getActivity(), "" + m.getNomeSolicitado(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void confirmarCarona(Passageiro m) {
        String respostaUsuario = "S";
        // Parameter order is user global id, alert id, answer. The reply is handled by the
        // ENVIA_RESPOSTA_ALERTA branch of retornoVolleyCallback.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), m.getIdAlerta(), respostaUsuario};
        AppSession.controllerWebService.sendAlertAnswer(parametros, this, getActivity());
    }

    @Override
    public void rejeitarCarona(Passageiro m) {
        // Same request as confirmarCarona, differing only in the "N" answer.
        String respostaUsuario = "N";
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), m.getIdAlerta(), respostaUsuario};
        AppSession.controllerWebService.sendAlertAnswer(parametros, this, getActivity());
    }

    public void loadMotorista() {
        Util.progressBar(progressBar, true);
        // "S" asks for the driver list. The third element is the same tag description that
        // retornoVolleyCallback matches on.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), "S",
                MethodTagEnum.RECUPERAR_MOTORISTA_CARONA.getDescription()};
        AppSession.controllerWebService.getPassageiroOuMotoristaCarona(parametros, this, getActivity());
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        // Hidden before any branch runs, so no kind of reply leaves the progress bar spinning.
        Util.progressBar(progressBar, false);

        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_MOTORISTA_CARONA.getDescription())) {
            // Parsing must come before setListaMotoristas, which reads AppSession.listaMotoristas.
            AppSession.parserJsonWs.parseMotoristaCarona(retorno);
            // The message text is set on every list reply, but setListaMotoristas makes it visible
            // only when the list is empty.
            emptyMsg.setText(parseRetorno(retorno));
            setListaMotoristas();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.ENVIA_RESPOSTA_ALERTA.getDescription())) {
            Util.showDialogWithMessage(parseRetorno(retorno), getFragmentManager());
            // Reloads so that the list reflects the answer just sent.
            loadMotorista();
        } else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            // Runs only when the tag matches neither known tag and the body equals ERRO_ESTACOES,
            // ignoring case. It sets result code 1007 on the hosting activity.
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    /**
     * Reads RespostaSolicitacao.msgUsuario from the reply. For example,
     * {"RespostaSolicitacao":{"msgUsuario":"OK"}} yields "OK". Malformed JSON or a missing key
     * returns the exception message instead of throwing.
     */
    public String parseRetorno(String retorno) {

        String json = null;

        try {
            json = new JSONObject(retorno).getJSONObject("RespostaSolicitacao").getString("msgUsuario");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
            json = e.getMessage();
        }

        return json;
    }

    private void setListaMotoristas() {
        // An empty session list gets a separate empty list. Otherwise the adapter shares the
        // session list instance.
        motoristas = new ArrayList<>();

        if (AppSession.listaMotoristas.size() == 0) {
            emptyMsg.setVisibility(View.VISIBLE);
        } else {
            motoristas = AppSession.listaMotoristas;
            emptyMsg.setVisibility(View.GONE);
        }

        // A new adapter is built on each load, replacing the previous one.
        motoristaAdapter = new MotoristaAdapter(getActivity(), motoristas, this);
        lvMotorista.setAdapter(motoristaAdapter);
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {

        Util.progressBar(progressBar, false);

        if (erro.contains("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {

                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    Util.showMessageAndRedirectToEstacoesFragment(getActivity(), getString(R.string.expired_session));
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }

            }, getActivity());
        }

        // Runs for every error, including the gateway case, so the error text shows while the
        // session restarts.
        emptyMsg.setVisibility(View.VISIBLE);
        emptyMsg.setText(erro);
    }

    //--------------------------------------------------------Atualização

    @Override
    public void onRefresh() {
        // After 2000 ms, stops the swipe spinner before reloading. From then on, progressBar shows
        // the load instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                emptyMsg.setVisibility(View.GONE);
                loadMotorista();
            }
        }, 2000); // 2 seg
    }

    @Override
    public void onVisible() {
        // Clears any old message and reloads each time the tab reports it is visible.
        emptyMsg.setVisibility(View.GONE);
        loadMotorista();
    }

}
