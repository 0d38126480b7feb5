/*
 * Runs the footer screen for requesting a vehicle at one origin station. It fills a disabled
 * origin spinner from AppSession.listaEstacoes and preselects the station passed in the arguments.
 * On every resume it fetches the vehicles with a schedule, and the list arrives in
 * retornoVolleyCallback. A vehicle is chosen through a SelectVehicleFragment dialog. On confirm,
 * validarForm runs and car details are requested; a successful reply opens VehicleDetailFragment.
 * State is shared through static AppSession fields, chiefly mSelectedVehicle,
 * mSelectedOriginStation, mAvailableVehicleList and dialogFragment.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.ItemSolicitation;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.StationStatus;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.util.Validacao;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.SelectVehicleFragment;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own web-service callback, vehicle dialog listener, spinner listener, activity
 * listener, back-stack listener and click listener for the confirm button.
 */
public class RequestVehicleFooterFragment extends Fragment implements VolleyCallback, SelectVehicleFragment.SelectVehicleFragmentListener,
        AdapterView.OnItemSelectedListener, HomeActivity.EstacoesActivityListener,
        FragmentManager.OnBackStackChangedListener, View.OnClickListener {

    private Spinner mSpinnerOrigin;
    private Spinner mSpinnerSelectVehicle;
    private Button mConfirmButton;
    private View mVehicleAreaSelectable;
    private View mVehicleAreaSelected;
    private TextView mTextViewCheckboxRideDescription;
    private TextView mTextViewAvailableVehicleOrigin;
    /**
     * Spinner labels in the form "id - name", built in the same loop and order as stationList.
     */
    private List<CharSequence> mOriginList;
    private ArrayAdapter<CharSequence> mAdapterOrigin;
    /**
     * Holds only the placeholder title added in onCreateView; the real vehicles live in
     * AppSession.mAvailableVehicleList.
     */
    private List<CharSequence> mVehicleList;
    /**
     * Same order as AppSession.listaEstacoes when populateLists ran, so an index here is also a
     * spinner position.
     */
    private List<Estacao> stationList;
    private ArrayAdapter<CharSequence> mVehiclesAdapter;
    /**
     * Built in onClick before the details request, then passed on in a bundle when the details
     * reply arrives.
     */
    private ItemSolicitation itemSolicitation;
    /**
     * Set by validarForm: true only when validation returned -1. onClick reads it right after
     * calling validarForm.
     */
    private boolean isEntra = false;
    /**
     * Station read from the "estacao" argument; also stored as the session's origin station.
     */
    private Estacao estacao;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_vehicle_footer, container, false);
        // Clears selections left in the session by an earlier request. onDialogPositiveClick shows
        // the selected-vehicle area only while mSelectedVehicle is non-null.
        AppSession.mSelectedVehicle = null; //Resetando veículo selecionado
        AppSession.mSelectedOriginStation = null;
        AppSession.isRider = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            estacao = bundle.getParcelable("estacao");
            AppSession.mSelectedOriginStation = estacao;
        }
        ((HomeActivity) getActivity()).getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Puts the shared EstacoesFragment status into the request-vehicle flow.
        EstacoesFragment.status = StationStatus.REQUESTVEHICLE;

        /* Views para manipular escolha de ride sharing */
        mTextViewCheckboxRideDescription = (TextView) view.findViewById(R.id.offer_ride_description);
        mConfirmButton = (Button) view.findViewById(R.id.request_vehicle_confirm);
        TextView textView = (TextView) view.findViewById(R.id.select_vehicle_description);
        mConfirmButton.setOnClickListener(this);

        mSpinnerOrigin = (Spinner) view.findViewById(R.id.spinner_origin);
        // The origin stays fixed to the station chosen below; the user cannot change it here.
        mSpinnerOrigin.setEnabled(false);

        mSpinnerSelectVehicle = (Spinner) view.findViewById(R.id.spinner_select_vehicle);
        mTextViewAvailableVehicleOrigin = (TextView) view.findViewById(R.id.textView_available_vehicles);

        mVehicleAreaSelected = view.findViewById(R.id.vehicle_area_selected);
        mVehicleAreaSelectable = view.findViewById(R.id.vehicle_area_selectable);

        /* Para popular as Strings */
        populateLists();

        // populateLists must run first because it creates mVehicleList, mOriginList and
        // stationList. The vehicle spinner shows only this title entry.
        mVehicleList.add(getActivity().getString(R.string.textview_select_car_title));

        /* Criando referências para os Adapters */
        mAdapterOrigin = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mOriginList);
        // The origin spinner uses the platform dropdown layout, while the vehicle spinner uses the
        // app's own layout.
        mVehiclesAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_spinner_dropdown_item, mVehicleList);

        /* Setando Adapters */
        mSpinnerOrigin.setAdapter(mAdapterOrigin);
        mSpinnerSelectVehicle.setAdapter(mVehiclesAdapter);

        /* Setando TAGs */
        mSpinnerOrigin.setTag(ConstantesApp.SPINNER_ORIGIN_TAG);
        mSpinnerSelectVehicle.setTag(ConstantesApp.SPINNER_SELECT_VEHICLE_TAG);

        // Listener para a ação de toque do Spinner Select Vehicle
        setTouchListener(mSpinnerSelectVehicle);

        /* Set Listeners */
        mSpinnerOrigin.setOnItemSelectedListener(this);

        /* DialogFragment de seleção de veículo */
        textView.setOnClickListener(v -> getSelectVehicle());

        // Empties the shared list so that a tap before the first reply arrives shows the
        // no-vehicles message instead of another station's vehicles.
        AppSession.mAvailableVehicleList.clear();

        //seleciona a estação recebida nos argumentos
        int position = getPositionStation(estacao);
        // The item listener is already attached, so this selection reaches onItemSelected, which
        // fills the available-vehicle count text.
        mSpinnerOrigin.setSelection(position);

        //Alterando estado do menu para bloqueado
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // The navigation drawer is kept closed and cannot be swiped open while this footer is
        // shown.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Util.setTitle(getActivity(), getSupportActionBar(), R.string.btn_label_vehicle);

        return view;
    }

    /**
     * Abre o diálogo de seleção de veículo, ou mostra erro se não há veículos disponíveis.
     */
    private void getSelectVehicle() {

        // A null list and an empty list both lead to the error message. The dialog opens only when
        // at least one vehicle was parsed.
        if (AppSession.mAvailableVehicleList != null && AppSession.mAvailableVehicleList.size() > 0) {
            SelectVehicleFragment dialog = SelectVehicleFragment.newInstance(this);
            // Uses the activity's platform fragment manager, because the listener callback
            // receives an android.app.DialogFragment.
            dialog.show(getActivity().getFragmentManager(), "SelectVehicleFragment");
        } else {

            showErrorMessage(getString(R.string.erro_nao_existem_veiculos));
        }
    }

    /**
     * Finds the station by a linear search on its id and returns the first match's index in
     * stationList. Falls back to 0 when nothing matches or the list is empty. For example, with
     * ids "12", "7", "30", searching for "7" returns 1.
     */
    private int getPositionStation(Estacao estacao) {

        int contador = 0;
        for (Estacao estacaoLista : stationList) {
            if (estacao.getIdEstacao().equals(estacaoLista.getIdEstacao())) {
                return contador;
            }
            contador++;
        }

        return 0;
    }


    private void setTouchListener(final Spinner spinner) {
        spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getSelectVehicle();
                }
                // Returning true consumes every touch, so the spinner's own dropdown never opens.
                // Acting only on ACTION_UP opens one dialog per tap rather than one per touch
                // event.
                return true;
            }
        });
    }

    /**
     * Starts the loading indicator, which the callbacks close. The parameter order is: user global
     * id, origin station id, pass id, an empty slot, destination station id, destination
     * hour-minute. The station and time values come from mapRetiradaDevolucao. The reply is
     * handled under the RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA tag.
     */
    public void recuperarVeiculosComAgenda(Activity auxActivity) {
        Util.startLoading(getActivity().getSupportFragmentManager());
        String[] params = {
                AppSession.usuarioLogado.getGlobalId(),
                AppSession.mapRetiradaDevolucao.get("idEstacaoOrigem"),
                String.valueOf(AppSession.passeAtual.getIdPasse()),
                "",
                AppSession.mapRetiradaDevolucao.get("idEstacaoDestino"),
                AppSession.mapRetiradaDevolucao.get("horaMinutoDestino")
        };
        AppSession.controllerWebService.recuperarVeiculosComAgenda(params, this, auxActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
        /* Habilita o spinner de seleção de veículo */
        mSpinnerSelectVehicle.setEnabled(true);
        // Refetches the vehicle list each time the fragment resumes.
        recuperarVeiculosComAgenda(getActivity());
        mVehiclesAdapter.notifyDataSetChanged();
    }


    /*Listeing Dialog Fragment e Spinner Select Car*/
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        /*Aqui deve atualizar a view com os dados que o usuário optou*/
        if (AppSession.mSelectedVehicle != null) {
            // Swaps the placeholder area for the summary of the chosen vehicle.
            mVehicleAreaSelectable.setVisibility(View.GONE);
            mVehicleAreaSelected.setVisibility(View.VISIBLE);
            ImageView ico_car_small = (ImageView) mVehicleAreaSelected.findViewById(R.id.ico_car_small);

            // The car picture is picked from the vehicle's brand, with surrounding spaces trimmed.
            ico_car_small.setImageResource(Util.getImagemDoVeiculoStation(
                    AppSession.mSelectedVehicle.getMarca().trim()));

            TextView txtViewPosition = (TextView) mVehicleAreaSelected.findViewById(R.id.title_position_car_selected);

            txtViewPosition.setText(getString(R.string.title_position_car_selected) + " " + AppSession.mSelectedVehicle.getPosicao());
            TextView txtViewPlate = (TextView) mVehicleAreaSelected.findViewById(R.id.plate_car_selected);
            txtViewPlate.setText(AppSession.mSelectedVehicle.getPlaca());

            // Tapping the summary reopens the dialog directly, without the empty-list check done
            // in getSelectVehicle.
            mVehicleAreaSelected.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelectVehicleFragment dialog = SelectVehicleFragment.newInstance(RequestVehicleFooterFragment.this);
                    dialog.show(getActivity().getFragmentManager(), "SelectVehicleFragment");
                }
            });
        } else {

            // With no vehicle in the session, the placeholder area shows again.
            mVehicleAreaSelectable.setVisibility(View.VISIBLE);
            mVehicleAreaSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Tratando a seleção de item do spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        boolean isOriginRequestVehicle = false;
        boolean isDestinationRequestVehicle = false;
        long mAvailableVehicle = 0;

        // Only the origin spinner gets this listener in onCreateView, so in practice the origin
        // branch runs.
        if (parent.getId() == R.id.spinner_origin) {
            isOriginRequestVehicle = true;
            //resetando veículo selecionado
            AppSession.mSelectedVehicle = null;
            mVehicleAreaSelectable.setVisibility(View.VISIBLE);
            mVehicleAreaSelected.setVisibility(View.GONE);

        } else if (parent.getId() == R.id.spinner_destination) {
            isDestinationRequestVehicle = true;
        }

        if (isOriginRequestVehicle) {

            Integer qtdEstacoes = AppSession.listaEstacoes.size();

            if (qtdEstacoes >= position) {
                // The spinner position indexes AppSession.listaEstacoes directly, relying on
                // populateLists having kept the same order.
                mAvailableVehicle = AppSession.listaEstacoes.get(position).getQtdCarDisponiveisEstacao();
            }

            if (isOriginRequestVehicle) {
                mTextViewAvailableVehicleOrigin.setVisibility(View.VISIBLE);
            }
        }

        if (isDestinationRequestVehicle) {
            for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {

                if (position == Integer.parseInt(AppSession.listaEstacoes.get(i).getIdEstacao())) {

                    AppSession.listaEstacoes.get(i).getQtdPosicaoLivre();
                }
            }
            if (isDestinationRequestVehicle) {

                String originStation = "";
                getOriginStationNameSelected(originStation);

                getResources().getColor(R.color.warm_grey_four);
            }
        }
        if (isOriginRequestVehicle) {
            // Picks the plural string only for counts above 1. For example, 3 gives
            // available_vehicles with "3", while 1 or 0 gives available_vehicle.
            int recurso = (mAvailableVehicle > 1 ?
                    R.string.available_vehicles : R.string.available_vehicle);
            // The count is passed as a String format argument.
            mTextViewAvailableVehicleOrigin.setText(getResources().getString(recurso, mAvailableVehicle + ""));
        }
    }

    /**
     * Método de callback acionado quando o parceiro NÃO seleciona
     * uma opção, implementado com o intuito de atender as expec-
     * tativas quanto ao Listener da classe Spinner.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Método intermediário para popular as listas da estação de origem e de veículos.
     **/
    private void populateLists() {
        // Copies every session station into stationList and adds a label to mOriginList; for
        // example, id "12" with name "Centro" becomes "12 - Centro". mVehicleList starts empty.
        int i = 0;
        mOriginList = new ArrayList<>();
        stationList = new ArrayList<>();
        mVehicleList = new ArrayList<>();

        for (i = 0; i < AppSession.listaEstacoes.size(); i++) {
            String item = AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();
            mOriginList.add(item);
            stationList.add(AppSession.listaEstacoes.get(i));
        }
    }

    private ActionBar getSupportActionBar() {

        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
        // Registers itself again as the activity listener, then pops the top back-stack entry.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;
        switch (item.getItemId()) {
            // The request action is reported as handled but does nothing here.
            case R.id.action_solicitar:

                break;
            case android.R.id.home:
                onBackPressed();
                toReturn = true;
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }

    private int validarForm() {

        String origem = "";
        String veiculo = "";
        // Passes "" so that origem stays empty when the origin spinner has no selection.
        origem = getOriginStationNameSelected(origem);
        if (AppSession.mSelectedVehicle != null) {
            // Reads the vehicle spinner's label only when the session holds a vehicle; otherwise
            // veiculo stays empty for the validation.
            veiculo = mSpinnerSelectVehicle.getSelectedItem().toString();
        }

        // A return of -1 means the form is valid. Any other value is used by msgErroFrom as an
        // index into the erro_solicitar_carro array.
        int retorno = Validacao.solicitarCarro(origem, veiculo);
        if (retorno == -1) {
            isEntra = true;
        } else {
            isEntra = false;
        }
        return retorno;
    }

    /**
     * Returns the argument unchanged when there is no spinner or no selected item; callers pass
     * "".
     */
    private String getOriginStationNameSelected(String origem) {
        if (mSpinnerOrigin != null && mSpinnerOrigin.getSelectedItem() != null) {
            origem = mSpinnerOrigin.getSelectedItem().toString();
        }
        return origem;
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(this.getClass().getSimpleName(), " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        if (tag.equalsIgnoreCase(MethodTagEnum.DETALHES_CARRO.getDescription())) {
            Util.closeDialog();

            // The parser fills the session; preReservaCarro is checked next to decide between
            // navigation and the generic error.
            AppSession.parserJsonWs.detalhesDoCarro(retorno);
            // Dismisses any dialog still shown and drops the shared reference before the screen
            // changes.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }

            if (AppSession.preReservaCarro != null) {

            /* Passando objeto para visualização de dados do carro */
                Bundle bundle = new Bundle();
                bundle.putParcelable("itemSolicitation", itemSolicitation);
                bundle.putBoolean("fromRetirada", false);
                // Also stored in the session next to the bundle copy, so the detail screen can
                // reach it either way.
                AppSession.itemSolicitation = itemSolicitation;
                ControllerFragment.changeFragment(
                        (AppCompatActivity) getActivity(),
                        R.id.container,
                        VehicleDetailFragment.class,
                        bundle,
                        true);

            } else {
                Util.closeDialog();
                showErrorMessage(getString(R.string.erro_generico));
            }

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA.getDescription())) {
            Util.closeDialog();
            Log.d("Testeretorn", " retornoVolleyCallback retorno >>> " + retorno + tag);
            // The old list is emptied and then replaced by the newly parsed one, so a station's
            // stale vehicles do not linger.
            if(AppSession.mAvailableVehicleList != null) {
                AppSession.mAvailableVehicleList.clear();
            }
            AppSession.mAvailableVehicleList = AppSession.parserJsonWs.parseCarsFromStation(retorno);
            // Redraws both spinners; the vehicle choices themselves come from the session list
            // when the dialog opens.
            mSpinnerSelectVehicle.invalidate();
            mSpinnerOrigin.invalidate();

        } else {
            Util.closeDialog();
            LogUtil.d(this.getClass().getSimpleName(), " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);

            // For any other tag, the raw reply text is shown as the message.
            showErrorMessage(retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(this.getClass().getSimpleName(), " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);
        Util.closeDialog();
        // On a gateway failure, stored preferences are cleared and a new session is started before
        // anything is resent.
        if(erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The type is taken from the current value's getClass, so
                    // sessionGatewayMethods must be non-null when this runs.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    // Only the ESTACOES and DETALHES_CARRO tags are resent after the new session;
                    // for any other stored tag nothing is sent again.
                    if(AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
                        AppSession.controllerWebService.getEstacoes(parametros, RequestVehicleFooterFragment.this, getActivity());
                    }else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        // Reuses the parameters the web-service controller kept from the failed
                        // call.
                        AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), RequestVehicleFooterFragment.this, getActivity());
                    }
                }
                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, getActivity());
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA.getDescription())) {

            // A vehicle-list error only closes the loading indicator with no message, so the
            // session list keeps its earlier contents.
            Log.d("Testeretorn", " retornoVolleyCallback erro >>> " + erro + tag);
            Util.closeDialog();
        }else {
            Util.closeDialog(); // Fechando dialog de loading
            // Clears the shared dialog first, so the error dialog does not stack on top of a
            // visible one.
            if (AppSession.dialogFragment != null){
                if(AppSession.dialogFragment.isVisible()){
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            showErrorMessage(erro);
        }
    }

    private void msgErroFrom(int retorno) {
        // The validation code indexes the string array directly; onClick calls this only when the
        // code is not -1.
        String msg = getResources().getStringArray(R.array.erro_solicitar_carro)[retorno];
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            }
            AppSession.dialogFragment = null;
        }
        // The new alert replaces the shared reference after any visible one has been dismissed.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(getFragmentManager(), "");

    }

    public void showErrorMessage(String erro) {
        LogUtil.d(this.getClass().getSimpleName(), " -> showErrorMessage()");
        // Unlike msgErroFrom, this overwrites the shared reference without dismissing a dialog
        // that may already be visible.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Restores the app logo and menu icon and hides the title text on the action bar.
     */
    private void resetToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds this listener again.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.request_vehicle_confirm:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                int retorno = validarForm();
                // isEntra was just set by validarForm above, so the call order matters.
                if (isEntra) {

                    int positionOrigem = -1; //Estação Origem
                    Estacao estacaoOrigem = null;
                    String origem = "",
                            origemDescricao = "";

                    // positionOrigem stays -1 when nothing is selected, which leaves origem and
                    // its description empty.
                    if (mSpinnerOrigin != null && mSpinnerOrigin.getSelectedItem() != null) {
                        positionOrigem = mSpinnerOrigin.getSelectedItemPosition();
                    }

                    if (positionOrigem != -1) {
                        // The spinner position indexes AppSession.listaEstacoes, as in
                        // onItemSelected.
                        estacaoOrigem = AppSession.listaEstacoes.get(positionOrigem);
                    }

                    if (estacaoOrigem != null) {
                        origem = estacaoOrigem.getIdEstacao();
                        origemDescricao = estacaoOrigem.getIdEstacao() + " - " + estacaoOrigem.getNome();
                    }
                    String reservaCaronaOuMotorista;

                    // Always requests a driver reservation, which matches the "N" ride flag set
                    // below.
                    reservaCaronaOuMotorista = "MOTORISTA";

                    itemSolicitation = new ItemSolicitation();
                    itemSolicitation.setGlobalId(AppSession.usuarioLogado.getGlobalId());
                    itemSolicitation.setOrigen(origem);
                    itemSolicitation.setOridenDescription(origemDescricao);
                    itemSolicitation.setPosition(positionOrigem);
                    // The destination text comes from mapRetiradaDevolucao, not from a spinner on
                    // this screen.
                    itemSolicitation.setDestinationDescription(AppSession.mapRetiradaDevolucao.get("estacaoDestino"));
                    itemSolicitation.setCarona("N");
                    // The parameter order is: user global id, origin station id, pass id, fixed
                    // hour-minute value, reservation type.
                    String[] parametro = {
                            String.valueOf(AppSession.usuarioLogado.getGlobalId()),
                            origem,/*IdEstacao origem*/
                            String.valueOf(AppSession.passeAtual.getIdPasse()),/*IdPasse*/
                            "00_00",/*hora_min*/
                            reservaCaronaOuMotorista
                    };
                    Util.startLoading(fragmentManager);
                    // The reply arrives in retornoVolleyCallback under the DETALHES_CARRO tag,
                    // which then opens the detail screen.
                    AppSession.controllerWebService.getDetalhesDoCarro(parametro, this, getActivity());

                } else {
                    msgErroFrom(retorno);
                }
                break;
            default:
                break;
        }
    }


}
