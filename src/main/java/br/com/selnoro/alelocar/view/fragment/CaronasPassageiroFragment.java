/*
 * Shows the passenger-side ride list for the logged-in user. Becoming visible or a swipe refresh
 * calls loadPassageiros, which shows the progress bar and requests the list with flag "N" and this
 * fragment as the callback. retornoVolleyCallback parses a list reply into
 * AppSession.listaPassageiros, and setListaPassageiros then shows it through a new
 * PassageiroAdapter. The adapter's confirm, reject and cancel callbacks only show toasts here.
 * Errors show their text in emptyMsg and may restart the gateway session.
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
import android.widget.Toast;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.PassageiroAdapter;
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

/**
 * Classe - CaronasPassageiroFragment
 *
 *
 * Fragment com listagem dos Passageiros
 *
 */
public class CaronasPassageiroFragment extends BaseFragment implements IPassageiroCallback, VolleyCallback,
        SwipeRefreshLayout.OnRefreshListener, TabMainFragment.OnFragmentVisibleCallback {
    private static final String TAG = "Passageiro";

    @Bind(R.id.lv_passageiro)
    ListView lvPassageiro;

    @Bind(R.id.emptyMsg)
    TextView emptyMsg;

    @Bind(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    @Bind(R.id.progressBar2)
    ProgressBar progressBar;

    DialogFragment dialogFragmentLocal = null;
    private PassageiroAdapter passageiroAdapter;
    /**
     * Refers either to a fresh empty list or to the AppSession.listaPassageiros instance itself.
     */
    private List<Passageiro> passageirosCaronas;

    public CaronasPassageiroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_caronas_passageiro, container, false);
        // Must come before the listener is set, because swipeRefresh stays null until the binder
        // fills it.
        super.bind(view);
        swipeRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void cancelarCarona(Passageiro m) {
        // Each of the three adapter callbacks in this fragment only toasts the requester's name,
        // and none of them sends a request.
        Toast.makeText(getActivity(), "" + m.getNomeSolicitado(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void confirmarCarona(Passageiro m) {
        Toast.makeText(getActivity(), "" + m.getNomeSolicitado(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void rejeitarCarona(Passageiro m) {
        Toast.makeText(getActivity(), "" + m.getNomeSolicitado(), Toast.LENGTH_SHORT).show();
    }

    public void loadPassageiros() {
        Util.progressBar(progressBar, true);
        // "N" asks for the passenger list. The third element is the tag description that
        // retornoVolleyCallback matches on.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), "N", MethodTagEnum.RECUPERAR_PASSAGEIRO_CARONA.getDescription()};
        AppSession.controllerWebService.getPassageiroOuMotoristaCarona(parametros, this, getActivity());
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Hidden before any branch runs, so no kind of reply leaves the progress bar spinning.
        Util.progressBar(progressBar, false);

        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSAGEIRO_CARONA.getDescription())) {
            // Parsing must precede setListaPassageiros, which reads AppSession.listaPassageiros.
            AppSession.parserJsonWs.parsePassageiroCarona(retorno);
            emptyMsg.setText(Util.parseRetorno(retorno));
            setListaPassageiros();
        } else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    private void setListaPassageiros() {
        passageirosCaronas = new ArrayList<>();
        // An empty session list gets a separate empty list and the message. Otherwise the adapter
        // shares the session list instance.
        if (AppSession.listaPassageiros.size() == 0) {
            emptyMsg.setVisibility(View.VISIBLE);
        } else {
            passageirosCaronas = AppSession.listaPassageiros;
            emptyMsg.setVisibility(View.GONE);
        }
        passageiroAdapter = new PassageiroAdapter(getActivity(), passageirosCaronas, this);
        lvPassageiro.setAdapter(passageiroAdapter);
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.progressBar(progressBar, false);

        // On a gateway failure, preferences are cleared and a new session is started. The parse at
        // 402 uses the class of the current sessionGatewayMethods, which must be non-null.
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

        // Closes any open dialog before the error text is shown. This runs for every error.
        Util.closeDialog();
        emptyMsg.setVisibility(View.VISIBLE);
        emptyMsg.setText(erro);
    }

    //---------------------SwipeToRefresh---------------//

    @Override
    public void onRefresh() {
        // After 2000 ms, stops the swipe spinner and reloads, and progressBar then shows the
        // request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                emptyMsg.setVisibility(View.GONE);
                loadPassageiros();
            }
        }, 2000); // 2 seg
    }

    @Override
    public void onVisible() {
        // Clears any old message and reloads each time the tab reports it is visible.
        emptyMsg.setVisibility(View.GONE);
        loadPassageiros();
    }
}
