/*
 * Shows the ride-request footer, with an origin spinner fixed to the station passed in the
 * arguments and a destination spinner that opens a station search screen when tapped, the search
 * result choosing the destination. Confirm sends a car-details request with the user, origin,
 * destination and pass, and the Volley callback either shows an error dialog or, for a
 * ride-request response, parses the journey and replaces the footers with the ride-in-progress
 * one. State is shared through static AppSession fields: the station list, logged user, current
 * pass, pre-reservation and the open dialog. The toolbar and drawer are changed on creation and
 * restored on back, up or detach, and the activity listener and back-stack listener are registered
 * on creation or resume and removed on those same exits.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.StationStatus;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.SearchStationActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles selections on both spinners, clicks on the confirm button, back-stack
 * changes and web service responses.
 */
public class RequestRideFooterFragment extends Fragment implements AdapterView.OnItemSelectedListener, HomeActivity.EstacoesActivityListener, FragmentManager.OnBackStackChangedListener, VolleyCallback, View.OnClickListener {

    private Spinner mSpinnerRideOrigin;
    private Spinner mSpinnerRideDestination;
    /**
     * One label per station, in AppSession.listaEstacoes order, so an origin position equals a
     * station list index.
     */
    private List<CharSequence> mOriginList;
    /**
     * Same labels with a "Destino" placeholder at index 0, so a destination position is one more
     * than the station list index.
     */
    private List<CharSequence> mDestinationList;
    private List<CharSequence> mVehicleList;
    private ArrayAdapter<CharSequence> mAdapterRideOrigin;
    private ArrayAdapter<CharSequence> mAdapterRideDestination;
    private Button mConfirmButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The caller must put a Parcelable "estacao" in the arguments; it is dereferenced when the
        // origin selection is set further down.
        Estacao estacao = getArguments().getParcelable("estacao");
        // Flags the session as rider mode and sets the shared station status to RIDE before the
        // view is built.
        AppSession.isRider = true;
        View view = inflater.inflate(R.layout.request_ride_footer, container, false);
        EstacoesFragment.status = StationStatus.RIDE;

        mConfirmButton = (Button) view.findViewById(R.id.request_ride_confirm);
        mConfirmButton.setOnClickListener(this);
        mSpinnerRideOrigin = (Spinner) view.findViewById(R.id.spinner_ride_origin);
        // The origin is fixed to the station passed in, so the user cannot change it.
        mSpinnerRideOrigin.setEnabled(false);

        mSpinnerRideDestination = (Spinner) view.findViewById(R.id.spinner_ride_destination);
        // The tag lets the touch listener recognise this spinner and is also the request code
        // checked in onActivityResult.
        mSpinnerRideDestination.setTag(ConstantesApp.SPINNER_DESTINATION_TAG);

        setTouchListener(mSpinnerRideDestination);

        // Must run before the adapters are created, since they wrap these lists.
        populateLists();

        mAdapterRideOrigin = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mOriginList);
        mSpinnerRideOrigin.setAdapter(mAdapterRideOrigin);

        mAdapterRideDestination = new ArrayAdapter<>(getActivity(), br.com.selnoro.alelocar.R.layout.simple_spinner_dropdown_item, mDestinationList);
        mSpinnerRideDestination.setAdapter(mAdapterRideDestination);

        // Listeners are attached after the adapters, so the origin selection set below goes
        // through onItemSelected.
        mSpinnerRideOrigin.setOnItemSelectedListener(this);
        mSpinnerRideDestination.setOnItemSelectedListener(this);

        changeToolbar();
        // Treats station ids as 1-based and contiguous: id "3" selects origin position 2.
        mSpinnerRideOrigin.setSelection(Integer.parseInt(estacao.getIdEstacao()) - 1);

        // Removed again in onBackPressed, the up action and onDetach.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);

        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // Keeps the drawer shut while this footer is shown; onDetach unlocks it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        return view;
    }

    private void setTouchListener(final Spinner spinner) {

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only on ACTION_UP so one tap starts one search, and returning true for
                // every event keeps the spinner from opening its own dropdown.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Class<?> selectableView = SearchStationActivity.class;
                    // Stays -1 for a spinner without the destination tag.
                    int tag = -1;
                    // getTag() returns an Object, so equals compares it with the boxed constant.
                    if (spinner.getTag().equals(ConstantesApp.SPINNER_DESTINATION_TAG)) {
                        // Records in the session that the destination spinner is the one being
                        // chosen.
                        AppSession.isSpinnerOrigin = false;
                        AppSession.isSpinnerDestionation = true;
                        tag = ConstantesApp.SPINNER_DESTINATION_TAG;
                    }

                    Intent intent = new Intent(getActivity(), selectableView);
                    // Marks that the search screen was opened from this footer.
                    intent.putExtra("isFromRequestRideFooterFragment", true);
                    startActivityForResult(intent, tag);
                }
                return true;
            }
        });
    }

    private void populateLists() {

        mOriginList = new ArrayList<>();

        // Anonymous subclass that seeds the destination list with its placeholder.
        mDestinationList = new ArrayList<CharSequence>() {{
            add("Destino");
        }};
        mVehicleList = new ArrayList<>();

        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
            // Label is "id - name": id "3" and name "X" give "3 - X".
            String item = AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();
            mOriginList.add(item);
            mDestinationList.add(item);
        }

    }

    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        boolean isOriginRequestVehicle = false;
        // Only the origin spinner passes this check; destination selections fall through.
        boolean isOriginRequestRide = (adapterView.getId() == R.id.spinner_ride_origin) ? true : false;

        if (isOriginRequestVehicle || isOriginRequestRide) {
            long carrosDisponiveis = 0;
            for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
                // Matches position + 1 against the station id, the same 1-based mapping used for
                // the origin: position 0 finds id 1.
                if ((position + 1) == Integer.parseInt(AppSession.listaEstacoes.get(i).getIdEstacao())) {
                    carrosDisponiveis = AppSession.listaEstacoes.get(i).getQtdCarDisponiveisEstacao();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is taken as a station list index and shifted past the placeholder:
        // result code 0 selects position 1, the first station.
        if (requestCode == ConstantesApp.SPINNER_DESTINATION_TAG) {
            mSpinnerRideDestination.setSelection(resultCode+1);
        }
    }

    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
        resetToolbar();
        ((HomeActivity) getActivity()).getSupportFragmentManager().removeOnBackStackChangedListener(this);

        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow tears down the footer the same way as back.
            case android.R.id.home:
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);

                resetToolbar();

                ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);

                result = true;

                break;

            // Consumed without any further action.
            case R.id.action_solicitar:
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reverses the drawer lock set in onCreateView and drops the listeners in case the
        // fragment left without back or up.
        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
    }

    private void resetToolbar() {
        ActionBar actionBar = getSupportActionBar();
        // Undoes changeToolbar: logo and menu icon back, title hidden.
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void changeToolbar() {
        // The title colour is applied through an HTML font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getActivity().getResources().getString(R.string.btn_label_ride) + "</font>"));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Callback method invoked when the fragment manager backstack changes.
     */
    @Override
    public void onBackStackChanged() {
        HomeActivity activity = (HomeActivity) getActivity();

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Either fragment on the stack means another screen owns the activity listener and
        // toolbar.
        VehicleDetailFragment vehicleDetailFragment = (VehicleDetailFragment) ControllerFragment.findFragmentByClass(fragmentManager, VehicleDetailFragment.class);

        MapFooterFragment mapFooterFragment = (MapFooterFragment) ControllerFragment.findFragmentByClass(fragmentManager, MapFooterFragment.class);

        //only set HomeActivity listener if VehicleDetailFragment and MapFooterFragment were not found
        if (vehicleDetailFragment == null && mapFooterFragment == null) {
            // When this footer is on top again, it takes back the listener and its toolbar.
            activity.setmEstacoesActivityListener(this);
            changeToolbar();
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        // Response tags are matched case-insensitively.
        if (tag.equalsIgnoreCase(MethodTagEnum.DETALHES_CARRO.getDescription())) {

            AppSession.parserJsonWs.detalhesDoCarro(retorno);
            // After parsing, the pre-reservation id is read back from the session.
            String idPreReserva = String.valueOf(AppSession.preReservaCarro.getIdPreReserva());

            // An empty or "0" id means no ride is on offer: id 0 becomes "0" and shows the error
            // dialog.
            if (!idPreReserva.equals("") && !idPreReserva.equals("0")) {
                String[] journeyParams = {String.valueOf(AppSession.preReservaCarro.getIdPreReserva()),
                        String.valueOf(AppSession.usuarioLogado.getGlobalId()),
                        AppSession.preReservaCarro.getEstacaoOrigem().getIdEstacao(),
                        AppSession.preReservaCarro.getEstacaoDestino().getIdEstacao(),
                        String.valueOf(AppSession.passeAtual.getIdPasse()),
                        AppSession.preReservaCarro.getVeiculo().getPlaca()};
            } else {
                showErrorMessage("Desculpe, mas não existe nenhuma carona sendo oferecida no momento.");
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_CARONA.getDescription())) {

            // A ride-request response parses the journey, restores the toolbar, removes the map,
            // vehicle and ride footers and adds the ride-in-progress footer to the container.
            AppSession.parserJsonWs.parseJourney(retorno);
            resetToolbar();

            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), MapFooterFragment.class);

            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestVehicleFooterFragment.class);
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);
            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, RideInProgressFooterFragment.class, null, false);

        } else {
            // Any other tag treats the response body as a message for the user.
            LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            showErrorMessage(retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(getClass().getSimpleName(), " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);

        // A gateway failure clears the stored preferences, starts a new session, and replays only
        // the stations or car-details request named by tagBeforeSessionFail.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // Gson uses the runtime class of the existing object, so sessionGatewayMethods
                    // must already be non-null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
                        AppSession.controllerWebService.getEstacoes(parametros, RequestRideFooterFragment.this, getActivity());
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), RequestRideFooterFragment.this, getActivity());
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, getActivity());

        } else {

            // Dismisses and drops any dialog still held by the session before showing the new
            // error.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }

            showErrorMessage(erro);
        }

    }

    public void showErrorMessage(String erro) {
        LogUtil.d(getClass().getSimpleName(), " -> showErrorMessage()");

        // The dialog is kept in the session so a later error can dismiss it.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.request_ride_confirm:
                int positionOrigem = -1;
                int positionDestino = -1;
                String origem = "";
                String destino = "";

                // Positions stay -1 when a spinner has no selection.
                if (mSpinnerRideOrigin != null && mSpinnerRideOrigin.getSelectedItem() != null) {
                    positionOrigem = mSpinnerRideOrigin.getSelectedItemPosition();
                }

                if (mSpinnerRideDestination != null && mSpinnerRideDestination.getSelectedItem() != null
                        && mSpinnerRideDestination.getSelectedItem() != "Destino") {
                    positionDestino = mSpinnerRideDestination.getSelectedItemPosition();
                }

                if (positionOrigem != -1) {
                    // The origin position is used directly as a station index: position 2 reads
                    // station index 2.
                    Estacao estacaoOrigem = AppSession.listaEstacoes.get(positionOrigem);
                    if (estacaoOrigem != null) {
                        origem = estacaoOrigem.getIdEstacao();
                    }
                }

                // destination list starts with the "Destino" placeholder, so shift by one
                if (positionDestino != -1) {
                    // Destination position 3 reads station index 2.
                    Estacao estacaoDestino = AppSession.listaEstacoes.get(positionDestino-1);
                    if (estacaoDestino != null) {
                        destino = estacaoDestino.getIdEstacao();
                    }
                }

                String reservaCaronaOuMotorista = "CARONA";

                // Order is user global id, origin id, destination id, pass id, "00_00", "N",
                // "CARONA"; an unselected station is sent as an empty string.
                String parametro[] = {String.valueOf(AppSession.usuarioLogado.getGlobalId()),origem , destino, String.valueOf(AppSession.passeAtual.getIdPasse())
                        , "00_00", "N", reservaCaronaOuMotorista};

                // Passing this as the callback routes the response to retornoVolleyCallback and
                // failures to erroVolleyCallback.
                AppSession.controllerWebService.getDetalhesDoCarro(parametro, this, getActivity());

                break;

            default:

                break;

        }
    }
}
