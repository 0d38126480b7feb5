/*
 * Shows the summary of a vehicle request and sends it to the web service when the user confirms.
 * It takes the origin and destination from itemSolicitation, the times and station ids from
 * AppSession.mapRetiradaDevolucao, and the vehicle from AppSession.mSelectedVehicle. The
 * "retirarVeiculo" argument switches between scheduling mode and pickup mode; only pickup mode
 * shows the report-issues button. Replies come back through retornoVolleyCallback by tag: after a
 * reservation or a passes reload, the screen moves to ControleCarroFragment when a current journey
 * exists, and otherwise clears the back stack. A gateway failure starts a new session and repeats
 * one of three earlier calls.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.ItemSolicitation;
import br.com.selnoro.alelocar.model.entity.Veiculo;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.ReportCarIssueActivity;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDetailFragment extends BaseFragment implements VolleyCallback, HomeActivity.EstacoesActivityListener, View.OnClickListener {

    /**
     * Static, so the last callback passed to newInstance is shared by every instance.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
    /**
     * Kept across onCreateView calls; the old view is detached from its parent before a new one is
     * inflated.
     */
    private View view;
    private Button mConfirmButton;
    private Button mReportIssues;

    private TextView lblSolicitationDetail,lblOrigen, lblDestiny;
    private TextView lblCarName, lblCarSelectPlate, lblCarAutonomia, lblRaceValue, lblCarPosition;
    private TextView lblArCond, lblDirecao;
    private ImageView ico_car_medium;
    private TextView datePickup, dateReturn;
    private String isCarona = "";
    /**
     * Looks up the same bt_confirmar button as mConfirmButton.
     */
    private Button confirmar;
    private MenuItem actionSolicitar;
    /**
     * Set directly by newInstance; onCreateView replaces it with the "itemSolicitation" parcelable
     * whenever arguments exist, which gives null if that key is missing.
     */
    private ItemSolicitation itemSolicitation;

    /**
     * True only when the arguments carry retirarVeiculo set to true; otherwise the screen is in
     * scheduling mode.
     */
    private boolean isRetirarVeiculo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static VehicleDetailFragment newInstance(NavigationDrawerFragment.NavigationDrawerCallbacks callBack, ItemSolicitation itemSolicitation) {

        mCallbacks = callBack;
        VehicleDetailFragment fragment = new VehicleDetailFragment();
        fragment.itemSolicitation = itemSolicitation;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null)
            itemSolicitation = bundle.getParcelable("itemSolicitation");
        if (bundle != null) {
            if (bundle.containsKey("retirarVeiculo"))
                isRetirarVeiculo = bundle.getBoolean("retirarVeiculo", false);
        }

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        // Only InflateException is caught; if inflating fails, view keeps its previous value,
        // which may be null.
        try {
            view = inflater.inflate(R.layout.fragment_vehicle_detail_agendar, container, false);

            mConfirmButton = (Button) view.findViewById(R.id.bt_confirmar);
            mConfirmButton.setOnClickListener(this);

            mReportIssues = (Button) view.findViewById(R.id.bt_reportar_problemas);
            mReportIssues.setOnClickListener(this);

            confirmar = (Button) view.findViewById(R.id.bt_confirmar);
            // Scheduling mode hides the report button and labels the confirm button for
            // scheduling; pickup mode keeps the button and uses the pickup label.
            if (!isRetirarVeiculo) {
                mReportIssues.setVisibility(View.GONE);
                confirmar.setText(getString(R.string.confirmar_agendamento));
            } else {
                confirmar.setText(getString(R.string.confirmar_retirada));
            }

            lblOrigen = (TextView) view.findViewById(R.id.tv_origem);
            lblOrigen.setText(itemSolicitation.getOridenDescription());

            lblDestiny = (TextView) view.findViewById(R.id.tv_destino);
            lblDestiny.setText(itemSolicitation.getDestinationDescription());

            lblCarSelectPlate = (TextView) view.findViewById(R.id.car_plate);
            lblArCond = (TextView) view.findViewById(R.id.tv_ar_condicionado);
            lblDirecao = (TextView) view.findViewById(R.id.tv_direcao);
            lblCarName = (TextView) view.findViewById(R.id.tv_nome);

            datePickup = (TextView) view.findViewById(R.id.dataRetirada);
            // Html.fromHtml renders the markup of the string resource, with the stored time filled
            // in.
            datePickup.setText(Html.fromHtml(getString(R.string.retirada_data,AppSession.mapRetiradaDevolucao.get("horaMinutoOrigem"))));

            dateReturn = (TextView) view.findViewById(R.id.dataDevolucao);
            dateReturn.setText(Html.fromHtml(getString(R.string.devolucao_data,AppSession.mapRetiradaDevolucao.get("horaMinutoDestino"))));

            ico_car_medium = (ImageView) view.findViewById(R.id.fotoCarro);
            // The image is set only when both the vehicle and its brand exist; the brand is
            // trimmed before the lookup.
            if (AppSession.mSelectedVehicle != null && AppSession.mSelectedVehicle.getMarca() != null)
                ico_car_medium.setImageResource(Util.getImagemDoVeiculo(AppSession.mSelectedVehicle.getMarca().trim()));

            Util.setTitle(getActivity(), getSupportActionBar(), R.string.resumo_da_solicitacao);

            // Without a selected vehicle the plate is cleared, but the name keeps whatever the
            // layout holds.
            if (AppSession.mSelectedVehicle != null) {
                Veiculo carro = AppSession.mSelectedVehicle;
                lblCarSelectPlate.setText(carro.getPlaca());
                lblCarName.setText(carro.getModelo());
            } else {
                lblCarSelectPlate.setText("");
            }

        } catch (InflateException e) {
            LogUtil.e(getClass().getSimpleName()," -> onCreateView() -> InflateException: " + e.getStackTrace()+" "+e.getMessage());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((HomeActivity)getActivity()).setmEstacoesActivityListener(this);

        // fromSendReport turns the report button into a grey "choose another vehicle" button;
        // onClick reads the same flag to decide what the button does.
        if (AppSession.fromSendReport) {
            mReportIssues.setText(R.string.choose_another_vehicle);
            mReportIssues.setBackgroundResource(R.drawable.rounded_corner_btn_grey);
        } else {
            mReportIssues.setText(R.string.title_activity_reportar_problemas);
            mReportIssues.setBackgroundResource(R.drawable.rounded_corner_btn_red);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled;

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                onBackPressed();

                isHandled = true;

                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    /**
     * Puts the logo and menu icon back on the action bar; any IllegalStateException thrown inside
     * is caught, and the toolbar stays as far as it got.
     */
    public void resetToolbar() {
        try {
            if (getSupportActionBar() != null) {

                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

                actionBar.setLogo(R.drawable.vamo_topbar);
                actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

            }
        } catch (IllegalStateException e) {
        }

    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Closes the loading dialog opened in onClick before any branch runs.
        Util.closeDialog();

        if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_RESERVA_AGENDAMENTO.getDescription())) {

            // The dialog text is RespostaSolicitacao.msgUsuario from the reply, and closing the
            // dialog through its callback resets the toolbar.
            DialogOk dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog, this.parseMessage(retorno));
            dialogOk.setCadastroCallback(new CadastroCallback() {
                @Override
                public void cadastroCallback(String retorno, int tipo) {
                    resetToolbar();
                }
            });

            // The passes and journeys in the same reply decide where to go: to
            // ControleCarroFragment when a current journey now exists, otherwise the request data
            // is cleared, the listener removed and the whole back stack popped.
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            if (AppSession.jornadaAtual != null) {
                ControllerFragment.changeFragment((AppCompatActivity)getActivity(), R.id.container,
                        ControleCarroFragment.class, null);
            } else {
                AppSession.mapRetiradaDevolucao.clear();
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Stored in AppSession so later code can dismiss it.
            AppSession.dialogFragment = dialogOk;
            AppSession.dialogFragment.show(getFragmentManager(), "");

            Util.closeDialog();

        } else if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_CARONA.getDescription())) {

            AppSession.parserJsonWs.parseSolicitarCarona(retorno);

            // Adds the journey parsed just before, so this line must follow the parse.
            AppSession.listaJornadas.add(AppSession.jornadaAtual);
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            if (AppSession.jornadaAtual != null) {
                ControllerFragment.changeFragment((AppCompatActivity)getActivity(), R.id.container,
                        ControleCarroFragment.class, null);
            } else {
                AppSession.mapRetiradaDevolucao.clear();
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            // For any unknown tag, the raw reply body is shown as an error.
            showErrorMessage(retorno);
        }
    }

    /**
     * For {"RespostaSolicitacao":{"msgUsuario":"OK"}} this returns "OK"; if either key is missing,
     * the JSONException message is returned and shown instead.
     */
    public String parseMessage(String retorno) {
        String message = "";

        try {
            JSONObject json = new JSONObject(retorno);
            json = json.getJSONObject("RespostaSolicitacao");
            message = json.getString("msgUsuario");
        } catch (JSONException e) {
            LogUtil.e(getClass().getSimpleName(), "JSONException: " + e.getMessage());
            message = e.getMessage();
        }

        return message;
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {

        Util.closeDialog();

        // This code marks a gateway failure: stored preferences are cleared, a new session is
        // started, and its callback repeats the call recorded in tagBeforeSessionFail.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {

            AppSession.sharedPreferencesApp.clear();

            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {

                    // The target type is the runtime class of the current sessionGatewayMethods,
                    // so that field must already be non-null.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    // Only the CPS, BANDEIRA_CARTAOS and PLANOS tags are repeated; for any other
                    // tag the new session is stored and nothing more is sent.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.CPS.getDescription())) {
                        AppSession.controllerWebService.comprarPasse(AppSession.controllerWebService.getParams(),
                                VehicleDetailFragment.this, getActivity());
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.BANDEIRA_CARTAOS.getDescription())) {
                        AppSession.controllerWebService.getBandeiraCartaos(VehicleDetailFragment.this, getActivity());
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.PLANOS.getDescription())) {
                        AppSession.controllerWebService.getPlanos(AppSession.controllerWebService.getParams(),
                                VehicleDetailFragment.this, getActivity());
                    }

                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, getActivity());

        } else {
            // NAO_APROVADO becomes the localized purchase-not-approved message; any other error
            // text is shown as it is.
            showErrorMessage(erro.equalsIgnoreCase("NAO_APROVADO") ? getString(R.string.msg_compra_nao_aprovada) : erro);
        }
    }

    private void showErrorMessage(String erro) {
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getFragmentManager(), "");

        // Also removes the button's loading state, so the user can try again.
        Util.removerLoadBotao();
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {

        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
        // Re-registers this fragment with HomeActivity and then pops one back-stack entry.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.bt_confirmar:
                // The loading dialog stays open until a callback calls Util.closeDialog.
                Util.startLoading(getActivity().getSupportFragmentManager());

                String idPasse = "" + AppSession.passeAtual.getIdPasse();
                String idVeiculo = "" + AppSession.mSelectedVehicle.getIdVeiculo();
                // String concatenation turns a missing map key into the text "null" rather than
                // throwing.
                String idEstacaoOrigem = "" + AppSession.mapRetiradaDevolucao.get("idEstacaoOrigem");

                String horaMinutoOrigem = "";

                // Pickup mode sends an empty origin time; for example, with "08:30" stored,
                // scheduling sends "08:30" and pickup sends "".
                if(!isRetirarVeiculo) { horaMinutoOrigem = "" + AppSession.mapRetiradaDevolucao.get("horaMinutoOrigem"); }

                String idEstacaoDestino = "" + AppSession.mapRetiradaDevolucao.get("idEstacaoDestino");
                String horaMinutoDestino = "" + AppSession.mapRetiradaDevolucao.get("horaMinutoDestino");
                String percursoText = "" + AppSession.mapRetiradaDevolucao.get("percursoText");
                String globalId = "" + AppSession.usuarioLogado.getGlobalId();

                // The web service reads the values by position, so this order must be kept.
                String[] parametros = {idPasse, idVeiculo, idEstacaoOrigem, horaMinutoOrigem, idEstacaoDestino,
                        horaMinutoDestino, globalId, percursoText};

                AppSession.controllerWebService.confirmarReserva(parametros, this, getActivity());
                break;

            case R.id.bt_reportar_problemas:
                // When coming back from a sent report, the button clears the flag and goes back so
                // another vehicle can be chosen; otherwise it marks the origin screen and opens
                // the report screen.
                if (AppSession.fromSendReport) {
                    AppSession.fromSendReport = false;
                    onBackPressed();
                } else {
                    AppSession.fromFragmentVehicleDetail = true;
                    startActivity(new Intent(getActivity(), ReportCarIssueActivity.class));
                }

                break;
        }
    }

}
