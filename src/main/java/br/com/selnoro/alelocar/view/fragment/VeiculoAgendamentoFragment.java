/*
 * Lets the user pick a vehicle for a scheduled trip. onCreateView clears the shared selection,
 * locks the drawer and asks the web service for vehicles using the origin, destination and times
 * stored in AppSession. Replies come back through retornoVolleyCallback and erroVolleyCallback,
 * which branch on the request tag; the vehicle-list reply fills the pager, whose page listener
 * writes AppSession.mSelectedVehicle. Tapping confirm reads that selection, builds an
 * ItemSolicitation and opens VehicleDetailFragment. State is shared through AppSession static
 * fields, including the single dialogFragment slot that the error paths show into and dismiss.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.ItemSolicitation;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.StationStatus;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.CarSelectPagerAdapter;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;

import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class VeiculoAgendamentoFragment extends BaseFragment
        implements VolleyCallback, AdapterView.OnItemSelectedListener,
        HomeActivity.EstacoesActivityListener,View.OnClickListener {

    Estacao estacao;
    @Bind(R.id.request_vehicle_confirm)
    Button mConfirmButton;

    /**
     * Set by validarForm once AppSession.mSelectedVehicle is non-null and not cleared anywhere in
     * this class, so after one successful check every later tap passes.
     */
    private boolean carroEscolhido = false;
    /**
     * Read from the retirarVeiculo argument, false when that key is absent, and forwarded
     * unchanged in the bundle passed to VehicleDetailFragment.
     */
    private boolean isRetirarVeiculo;
    private AlertDialog mDialog;
    private ArrayAdapter<CharSequence> mVehiclesAdapter;
    private List<CharSequence> mVehicleList;
    private List<CharSequence> mOriginList;
    private List<Estacao> stationList;
    private ViewPager mViewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Built in onClick and also put in the bundle by the vehicle-details reply branch; until the
     * first confirm it is null.
     */
    private ItemSolicitation itemSolicitation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clearing the shared selection makes validarForm fail until a page in this screen's pager
        // sets a vehicle, so a pick from an earlier screen does not carry over.
        AppSession.mSelectedVehicle = null;
        AppSession.isRider = false;
        Bundle bundle = this.getArguments();

        // Arguments may be missing; estacao then stays null and isRetirarVeiculo keeps its default
        // false.
        if (bundle != null) estacao = bundle.getParcelable("estacao");
        if (bundle != null && bundle.containsKey("retirarVeiculo")) {
            isRetirarVeiculo = bundle.getBoolean("retirarVeiculo", false);
        }

        View view = inflater.inflate(R.layout.fragment_select_vehicle_agendamento, container, false);
        // mConfirmButton is filled by the ButterKnife binder, so setting its listener has to come
        // after this call.
        bind(view);

        EstacoesFragment.status = StationStatus.REQUESTVEHICLE;
        mConfirmButton.setOnClickListener(this);

        // The drawer stays locked closed while this view exists; onDestroyView unlocks it again.
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The request is sent before the pager and indicator fields are looked up; the
        // vehicle-list branch of retornoVolleyCallback uses both fields.
        recuperarVeiculosComAgenda(getActivity());

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_select_car);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circlePageIndicator);

        return view;

    }

    /**
     * Shows the loading dialog and sends seven positional parameters in this order: user global
     * id, origin station id, pass id, origin time, destination station id, destination time and
     * route text. The loading dialog uses this fragment's own activity, while the request gets the
     * activity argument.
     */
    public void recuperarVeiculosComAgenda(Activity activity) {

        Util.startLoading(getActivity().getSupportFragmentManager());

        String[] params = new String[]{
                AppSession.usuarioLogado.getGlobalId(),
                AppSession.mapRetiradaDevolucao.get("idEstacaoOrigem"),
                String.valueOf(AppSession.passeAtual.getIdPasse()),
                AppSession.mapRetiradaDevolucao.get("horaMinutoOrigem"),
                AppSession.mapRetiradaDevolucao.get("idEstacaoDestino"),
                AppSession.mapRetiradaDevolucao.get("horaMinutoDestino"),
                AppSession.mapRetiradaDevolucao.get("percursoText")
        };

        // This fragment is the callback, so the answer arrives at retornoVolleyCallback or
        // erroVolleyCallback together with the request's tag.
        AppSession.controllerWebService.recuperarVeiculosComAgenda(params, this, activity);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onResume() {
        // Registers as the activity's stations listener each time the fragment resumes; the home
        // and back paths clear it again before popping.
        super.onResume();
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    /**
     * Home unregisters the listener and pops this fragment, action_solicitar is consumed without
     * doing anything, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status;

        switch (item.getItemId()) {
            case android.R.id.home:
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                getFragmentManager().popBackStack();
                status = true;
                break;
            case R.id.action_solicitar:
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    private void validarForm() {

        if (AppSession.mSelectedVehicle != null){
            carroEscolhido = true;
        }

    }

    /**
     * Dispatches by tag, compared ignoring case: vehicle details open VehicleDetailFragment, the
     * scheduled-vehicle list fills the pager, and any other tag shows retorno itself as the error
     * text.
     */
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        LogUtil.d(this.getClass().getSimpleName(), " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        //RETORNO DETALHES DO CARRO
        if (tag.equalsIgnoreCase(MethodTagEnum.DETALHES_CARRO.getDescription())) {
			
            Util.closeDialog();
            // Success is judged by AppSession.preReservaCarro being non-null after this parse, not
            // by a value returned here.
            AppSession.parserJsonWs.detalhesDoCarro(retorno);

            // An open dialog is dismissed and the shared slot cleared before navigating or showing
            // a new message.
            if (AppSession.dialogFragment != null) {

                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }

                AppSession.dialogFragment = null;

            }

            if (AppSession.preReservaCarro != null) {

                Bundle bundle = new Bundle();
                bundle.putParcelable("itemSolicitation", itemSolicitation);
                bundle.putBoolean("retirarVeiculo", isRetirarVeiculo);
                // The solicitation goes both into the bundle and into AppSession, so the next
                // screen can read it either way.
                AppSession.itemSolicitation = itemSolicitation;

                ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, VehicleDetailFragment.class, bundle, true);

            } else {
                Util.closeDialog();
                showErrorMessage(getString(R.string.erro_generico));
            }

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA.getDescription())) {

            if (AppSession.dialogFragment != null) {
                Util.closeDialog();
            }

            Log.d("Testeretorn", " retornoVolleyCallback retorno >>> " + retorno + tag);

            // PARSE O JSON
            if(AppSession.mAvailableVehicleList != null){
                AppSession.mAvailableVehicleList.clear();
            }
            AppSession.mAvailableVehicleList = AppSession.parserJsonWs.parseCarsFromStation(retorno);

            // With no vehicles the user gets the message and the back stack is popped.
            if(AppSession.mAvailableVehicleList.isEmpty()){
                showErrorMessage("Não há carros disponíveis no período escolhido!");
                onBackPressed();
            }

            // Set the View Pager adapter
            mViewPager.setAdapter(new CarSelectPagerAdapter(getActivity()));
            mViewPager.getAdapter().notifyDataSetChanged();

            // Connect with the Circle Indicator
            circlePageIndicator.setViewPager(mViewPager);
            circlePageIndicator.setSnap(true);

            // The listener is set on the indicator rather than the pager because the indicator was
            // just attached with setViewPager and receives the pager's page events.
            circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    // position indexes the vehicle list directly: settling on page 2 selects
                    // mAvailableVehicleList.get(2).
                    if (AppSession.mAvailableVehicleList != null && AppSession.mAvailableVehicleList.isEmpty() == false){
                        AppSession.mSelectedVehicle = AppSession.mAvailableVehicleList.get(position);
                    }

                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled reports the leftmost page in view, so in a swipe from page 1
                    // to page 2 the selection stays on vehicle 1 until the scroll ends at position
                    // 2.
                    if (AppSession.mAvailableVehicleList != null && AppSession.mAvailableVehicleList.isEmpty() == false){
                        AppSession.mSelectedVehicle = AppSession.mAvailableVehicleList.get(position);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        } else {

            Util.closeDialog();

            LogUtil.d(this.getClass().getSimpleName(), " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);

            // For an unknown tag the raw reply text is what the user sees as the message.
            showErrorMessage(retorno);

        }

    }

    /**
     * Does nothing when tag is null. A gateway failure starts a new session and replays the failed
     * request; the scheduled-list tag only closes the loading dialog and logs; any other tag
     * dismisses the shared dialog and shows erro.
     */
    @Override
    public void erroVolleyCallback(String erro, String tag) {

        LogUtil.d(this.getClass().getSimpleName(), " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);

        Util.closeDialog();

        if (tag != null) {
            if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
                // Stored preferences are cleared before the new session is started.
                AppSession.sharedPreferencesApp.clear();
                AppSession.controllerWebService.startSession(new VolleyCallback() {
                    @Override
                    public void retornoVolleyCallback(String tag, String retorno) {

                        // The reply is parsed into the runtime class of the current
                        // sessionGatewayMethods, so that field must already hold an instance.
                        AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                        // Only the stations and car-details requests are resent, chosen by
                        // AppSession.tagBeforeSessionFail; for any other tag the session is
                        // restarted and nothing else is sent.
                        if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                            String params[] = {AppSession.usuarioLogado.getGlobalId()};
                            AppSession.controllerWebService.getEstacoes(params, VeiculoAgendamentoFragment.this, getActivity());
                        } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                            AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), VeiculoAgendamentoFragment.this, getActivity());
                        }

                    }

                    @Override
                    public void erroVolleyCallback(String erro, String tag) {

                        showErrorMessage(erro);

                    }
                }, getActivity());
            } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA.getDescription())) {

                // No message is shown here, so a failed vehicle-list request leaves the pager
                // without an adapter and only a log line.
                Util.closeDialog();
                Log.d("Testeretorn", " retornoVolleyCallback erro >>> " + erro + tag);

            } else {

                Util.closeDialog();

                if (AppSession.dialogFragment != null) {

                    if (AppSession.dialogFragment.isVisible()) {
                        AppSession.dialogFragment.dismiss();
                    }

                    AppSession.dialogFragment = null;

                }

                showErrorMessage(erro);
            }
        }
    }

    /**
     * Shows the no-vehicle-selected alert, first dismissing and clearing whatever
     * AppSession.dialogFragment holds so the slot refers only to the new dialog.
     */
    private void msgErroFrom() {

        String msg = null;

        msg = getResources().getString(R.string.erro_nao_selecionou_veiculo);

        if (AppSession.dialogFragment != null) {

            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            }

            AppSession.dialogFragment = null;
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Unlike msgErroFrom, this overwrites AppSession.dialogFragment without dismissing a dialog
     * already there; the slot then points only at the new one.
     */
    public void showErrorMessage(String erro) {

        LogUtil.d(this.getClass().getSimpleName(), " -> showErrorMessage()");

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getFragmentManager(), "");

    }

    /**
     * Used for the empty-list case as well as back navigation; it unregisters the listener and
     * pops this fragment.
     */
    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.request_vehicle_confirm:
                getActivity().getSupportFragmentManager();

                // The check reads AppSession.mSelectedVehicle, which after onCreateView cleared it
                // is set only by the pager listener.
                validarForm();

                if (carroEscolhido){

                    // Origin and destination ids and names come from
                    // AppSession.mapRetiradaDevolucao, the same map the vehicle request used;
                    // carona is fixed to "N".
                    itemSolicitation = new ItemSolicitation();

                    itemSolicitation.setGlobalId(AppSession.usuarioLogado.getGlobalId());
                    itemSolicitation.setOrigen(AppSession.mapRetiradaDevolucao.get("idEstacaoOrigem"));
                    itemSolicitation.setOridenDescription(AppSession.mapRetiradaDevolucao.get("estacaoOrigem"));
                    itemSolicitation.setDestination(AppSession.mapRetiradaDevolucao.get("idEstacaoDestino"));
                    itemSolicitation.setDestinationDescription(AppSession.mapRetiradaDevolucao.get("estacaoDestino"));
                    itemSolicitation.setCarona("N");

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("itemSolicitation", itemSolicitation);
                    bundle.putBoolean("retirarVeiculo", isRetirarVeiculo);
                    AppSession.itemSolicitation = itemSolicitation;

                    ControllerFragment.changeFragment((AppCompatActivity) getActivity(),
                            R.id.container, VehicleDetailFragment.class, bundle, true);

                }else{
                    msgErroFrom();
                }

                break;

        }

    }
}
