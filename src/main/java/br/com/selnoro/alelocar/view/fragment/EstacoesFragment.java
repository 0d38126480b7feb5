/*
 * Shows rental stations as markers on a Google map, keeps them fresh by polling the web service,
 * and reacts to marker taps, map taps and location permissions. onCreateView inflates the layout
 * and, when Play Services is available, asks for the child map asynchronously. onMapReady then
 * stores the map, draws stations from AppSession, registers this fragment as click listener,
 * requests location permissions and centers the camera. Drawing markers also starts a static
 * 10-second timer whose ticks call the web service; each reply is parsed into AppSession and the
 * map is redrawn. Pause, stop, back and teardown cancel the timer, and onResume starts the cycle
 * again.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.StationStatus;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.callback.MapsCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * One instance receives web-service replies, map and marker events, location updates and
 * notifications from HomeActivity. Its state is split between instance fields and static fields,
 * and the static ones are shared by every instance.
 */
public class EstacoesFragment extends Fragment implements VolleyCallback,
        MapsCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, HomeActivity.EstacoesActivityListener,
        LocationListener, OnMapReadyCallback {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results for any
     * other code go to super.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final String TAG = getClass().getSimpleName();
    /**
     * Reassigned three times in setListaEstacoes, so after that call it holds the vehicles
     * adapter.
     */
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Static together with mTimerTask, so the guard in startPolling allows at most one polling
     * timer across all instances of this fragment.
     */
    private static Timer mTimer = null;
    private static TimerTask mTimerTask = null;
    /**
     * Kept across onCreateView calls so the previous view can be detached from its old parent
     * before a new layout is inflated.
     */
    private View view;
    private View rootView;
    /**
     * Null until onMapReady runs; updateStationMap checks it before drawing anything.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created on first use by updateUserMarker and moved on later calls.
     */
    private Marker userMarker;
    private SupportMapFragment mapFragment;
    /**
     * Assigned only in the Play Services branch of onCreateView; onDestroyView checks it for null
     * before removing updates.
     */
    private LocationManager locationManager;
    /**
     * Static, so it holds the section number from the most recent newInstance call, whichever
     * instance reads it.
     */
    public static int TIPO_ACESSO = 0;
    public static StationStatus status = StationStatus.STATION;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static EstacoesFragment newInstance(int sectionNumber) {
        // The number is written both to the shared static field and to the arguments bundle, which
        // the framework keeps when it recreates the fragment.
        TIPO_ACESSO = sectionNumber;
        EstacoesFragment fragment = new EstacoesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view from an earlier call may still be attached to a container; it is removed there
        // before a fresh layout replaces the field.
        if(view != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(view);
            }
        }

        try
        {
            // The action bar is set up before inflation, so it is configured even if inflation
            // fails.
            loadActionBar();
            view = inflater.inflate(R.layout.fragment_estacoes, container, false);
            rootView = view;

            int isAvailable = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(this.getActivity().getBaseContext());
            // When Play Services is missing or unusable, only the error dialog is shown;
            // getMapAsync is never called, so onMapReady and everything after it never run for
            // this view.
            if (isAvailable != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil
                        .getErrorDialog(isAvailable, this.getActivity(),
                                requestCode);
                dialog.show();

            } else {

                // The map is a child fragment declared in this layout, so it is found through the
                // child manager; the map arrives later in onMapReady.
                mapFragment = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.mapFragment);
                mapFragment.getMapAsync(this);
                locationManager = (LocationManager) this.getActivity()
                        .getSystemService(Context.LOCATION_SERVICE);

            }

            // The drawer is unlocked so the side menu can be opened from this screen.
            DrawerLayout mDrawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        catch(InflateException e) {
            // Only inflation errors are caught; the method then returns the previous view, or null
            // on the first call.
            LogUtil.e(TAG, " -> onCreateView() -> InflateException: " + e.getStackTrace() + " " + e.getMessage());
        }

        return view;
    }

    /**
     * Resets the top bar to this screen's icons; it is called again after marker and map taps so
     * the bar matches the screen once a footer changes.
     */
    private void loadActionBar() {
        Util.setUpFragmentActionBar(getSupportActionBar(), R.drawable.vamo_topbar,
                R.drawable.icon_menu, false, true, false, true, null);
    }

    // multiple permitions
    private void requestPermitions() {
        // Collects the location permissions not yet granted through addPermission. If any are
        // missing, it asks for them and the work resumes in onRequestPermissionsResult. Otherwise
        // it reads the last known location and subscribes to updates straight away.
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("Location");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        } else {

            // An empty Criteria with enabledOnly true yields the best enabled provider, or null
            // when none is enabled.
            final Criteria criteria = new Criteria();
            final String bestProvider = locationManager.getBestProvider(
                    criteria, true);

            // Nothing is read or subscribed to unless a provider is enabled and at least one of the
            // two location permissions is granted.
            if (bestProvider == null || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // A cached fix, if one exists, is delivered at once, so the listener does not wait for
            // the first update interval.
            final Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                this.onLocationChanged(location);
            }

            // Updates come at most every 20 seconds (20000 ms) with no minimum distance;
            // onDestroyView removes them.
            locationManager.requestLocationUpdates(bestProvider, 20000,
                    0.0f, this);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Both permissions start as granted, so one that was not part of this request
                // because it was granted earlier does not fail the check; only results actually
                // returned can override them.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // Same steps as the already-granted branch of requestPermitions: best enabled
                    // provider, cached fix, then updates every 20 seconds.
                    final Criteria criteria = new Criteria();
                    final String bestProvider = locationManager.getBestProvider(
                            criteria, true);

                    if (bestProvider == null || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    final Location location = locationManager.getLastKnownLocation(bestProvider);
                    if (location != null) {
                        this.onLocationChanged(location);
                    }

                    locationManager.requestLocationUpdates(bestProvider, 20000,
                            0.0f, this);

                } else {
                    // If either permission is denied, only a toast is shown and no location
                    // updates are requested.
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns false only on API 23 or later when the permission is not granted and no rationale
     * should be shown. A missing permission is added to the list whether or not a rationale
     * applies. Below API 23 nothing is added and it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23)
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    private void startPolling() {
        LogUtil.d(TAG, " -> startPolling()");

        // Both static fields must be null, so the repeated calls from each map redraw after a poll
        // reply do not stack extra timers.
        if (mTimer == null && mTimerTask == null) { // ONLY IF NOT POLLING

            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread; each tick fetches stations only
                    // while the fragment is added and is neither detached nor being removed.
                    if (isFragmentUIActive()) {
                        getStations();
                    }
                }
            };
            // The first run comes 10 seconds after start, then runs repeat every 10 seconds at a
            // fixed rate (both values are 10000 ms).
            mTimer.scheduleAtFixedRate(mTimerTask, TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(10));
        }
    }

    private void stopPolling() {
        LogUtil.d(TAG, " -> stopPolling()");

        // cancel stops future runs, and clearing both fields re-arms the guard in startPolling, so
        // the next map redraw can start a new timer.
        if (mTimer != null && mTimerTask != null) { // ONLY IF POLLING
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mTimerTask = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.d(TAG, " -> onStop()");

        // Polling stops whenever the fragment stops; onResume restarts it through
        // loadListaEstacoes and updateStationMap.
        stopPolling();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d(TAG, " -> onPause()");

        // Also stopped on pause, so no web-service calls are made while another screen is in
        // front.
        stopPolling();
    }

    private void updateLocationConfig() {
        // Animates to a fixed coordinate at zoom level 16, whatever the device's location is.
        LatLng latLng = new LatLng(-23.504477, -46.851155);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
        mGoogleMap.animateCamera(cameraUpdate);

    }

    private android.support.v7.app.ActionBar getSupportActionBar() {
        // The cast assumes the host is an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();


        // if not logged in, user is redirect to login screen

        ((HomeActivity) this.getActivity()).checkAcessLogin();

        // This redraws markers and restarts polling when both stations and the map are already
        // available, or sends the user to login when no stations are cached.
        loadListaEstacoes();

        // The pin info fragment is added to the activity's container only when this fragment is
        // currently visible.
        if (isVisible()) {
            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, PinInfoFragment.class, null, false);
        }
    }

    private void loadListaEstacoes() {
        // With no cached stations, the user goes back to login only if the session gateway methods
        // were loaded; otherwise nothing happens and the map stays empty.
        if(AppSession.listaEstacoes == null || 0 == AppSession.listaEstacoes.size()) {
            if(AppSession.sessionGatewaysMethodsWereLoaded()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // These flags start login in a new task and clear the old one, so Back cannot
                // return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        } else {
            // atualiza mapa com estações
            updateStationMap();
        }
    }

    private void updateStationMap() {
        // It needs the map from onMapReady and an active fragment; without them no markers are
        // drawn and polling does not start.
        if(mGoogleMap != null && isFragmentUIActive()) {
            setMarkers(mGoogleMap);

            if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                // inicia polling de obtenção de estações
                startPolling();
            }
        }
    }

    private void getStations() {
        LogUtil.d(TAG, " -> getStations()");

        // The only parameter is the logged-in user's global id; the reply comes back to
        // retornoVolleyCallback tagged ESTACOES.
        String[] parametros = new String[]{AppSession.usuarioLogado.getGlobalId()};

        AppSession.controllerWebService.getEstacoes(parametros,
                this, getActivity());
    }

    /**
     * Builds the origin and destination lists: a prompt string, then one "id - name" entry per
     * station. For example, station 12 named Centro becomes "12 - Centro". The vehicles list holds
     * only its prompt. Everything is skipped unless the fragment is added, since getString needs
     * its resources.
     */
    private void setListaEstacoes() {

        // SetListas
        List<CharSequence> listaOrigem = new ArrayList<>();
        List<CharSequence> listaDestino = new ArrayList<>();
        List<CharSequence> vehiclesList = new ArrayList<>();

        if (isAdded()) {
            listaOrigem.add(getString(R.string.textview_solicitar_carro_3));
            listaDestino.add(getString(R.string.textview_solicitar_carro_4));
            vehiclesList.add(getString(R.string.textview_select_car_title));

            for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
                String identEstacao = AppSession.listaEstacoes
                        .get(i).getIdEstacao()+" - "+AppSession.listaEstacoes.get(i).getNome();

                listaOrigem.add(identEstacao);
                listaDestino.add(identEstacao);
            }

            // ORIGEM
            adapter = new ArrayAdapter<CharSequence>(getActivity(),
                    android.R.layout.simple_spinner_item, listaOrigem);

            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            // DESTINO

            adapter = new ArrayAdapter<CharSequence>(getActivity(),
                    android.R.layout.simple_spinner_item, listaDestino);


            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


            // VEHICLES
            adapter = new ArrayAdapter<CharSequence>(getActivity(),
                    android.R.layout.simple_spinner_item, vehiclesList);


            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = "+tag+" | "+retorno);
        // Station replies, matched case-insensitively by tag, are parsed into
        // AppSession.listaEstacoes, which setListaEstacoes and setMarkers then read to rebuild the
        // lists and markers.
        if (tag.equalsIgnoreCase(MethodTagEnum.ESTACOES.getDescription()))
        {
            // Processa JSON de retorno
            AppSession.parserJsonWs.parseEstacoes(retorno);
            //Monta listaEstacoes para popular a lista de Origem e Destino
            setListaEstacoes();
            updateStationMap();
        }
        else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            // For any other tag with the reply ERRO_ESTACOES, result code 1007 is set on the host
            // activity.
            getActivity().setResult(1007);
        }
        else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = "+tag+" | "+retorno);

            // Any other reply is shown to the user as a dialog message.
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }

    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(TAG, " -> erroVolleyCallback() -> tag | erro = "+tag+" | "+erro);

        // On a gateway failure, stored preferences are cleared and a new session is started; the
        // request recorded in tagBeforeSessionFail is then repeated.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL"))
        {
            AppSession.sharedPreferencesApp.clear(); // REMOVE string retorno do start session

            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The reply is parsed into the runtime class of the current gateway-methods
                    // object, so that object must not be null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    // repete a requisição que falhou antes da nova sessão
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        getStations();
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        // Car details are requested again with the parameters the controller kept,
                        // and the reply is routed back to this fragment's callback.
                        AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), EstacoesFragment.this, getActivity());
                    }

                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }
            }, getActivity());
        }
        else
        {
            // Any other error first dismisses the shared dialog fragment if it is visible and
            // clears it, then shows the error text.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }

            Util.showDialogWithMessage(erro, getFragmentManager());
        }

    }

    @Override
    public void notificationMapsCallback() {
        // Reloads stations only while attached to an activity, because loadListaEstacoes needs a
        // context.
        if (getActivity() != null) {
            loadListaEstacoes();
        }
    }

    @Override
    public void clickMarkerMapsCallback(Marker marker) {
        // Only logs the marker's title.
        LogUtil.d(TAG, " -> clickMarkerMapsCallback() -> usuário selecionado: "+marker.getTitle());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The snippet holds the station id, set in setMarkers, and is used here to find the tapped
        // station.
        Estacao estacao = Util.getEstacaoById(marker.getSnippet());

        if(estacao != null) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("estacao", estacao);
            loadActionBar();
            // The existing footer is removed before a new one is added, so only one station footer
            // is shown at a time.
            ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), MapFooterFragment.class);
            ControllerFragment.addFragment((AppCompatActivity)getActivity(), R.id.container, MapFooterFragment.class, bundle, false); // Monta o footer
        }

        // Returning true consumes the tap, so the map's default behaviour of showing the info
        // window and centering the camera does not happen.
        return true; // TIRA BALÃO DE TEXTO DO MARKER!
    }

    @Override
    public void onMapClick(LatLng latLng) {
        loadActionBar();
        // Tapping empty map closes the station footer and restores the action bar.
        ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), MapFooterFragment.class);
    }

    private boolean isFragmentUIActive() {
        // True only while the fragment is added and is neither detached nor being removed; polling
        // and map updates depend on it.
        return isAdded() && ! isDetached() && ! isRemoving();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((HomeActivity)this.getActivity()).setmEstacoesActivityListener(null);

        // Polling stops here only once the fragment is no longer active; onDestroy and
        // onDestroyView repeat the same check.
        if(! isFragmentUIActive()) {
            stopPolling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(! isFragmentUIActive()) {
            stopPolling();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map's next onMapReady asks for location updates again.
        if (locationManager != null) locationManager.removeUpdates(this);

        try {
            // Looks up the map fragment through the activity's manager, not the child manager used
            // in onCreateView.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mapFragment);

            if(! isFragmentUIActive()) {
                stopPolling();
            }

            // The second lookup confirms the fragment is still registered before a remove
            // transaction is committed.
            if (fragment != null && getActivity().getSupportFragmentManager().findFragmentById(fragment.getId()) != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            // Any exception is logged, so teardown of the view carries on.
            LogUtil.e(TAG, " -> onDestroyView() -> Exception: " + e.getStackTrace() + " " + e.getMessage());
        }
    }

    @Override
    public void updateScreenToPassengerJorneyState() {
        // Only a current journey of type "Carona" changes the screen: the three footer variants
        // are removed and the ride-in-progress footer is added.
        if(AppSession.jornadaAtual != null && AppSession.jornadaAtual.getTipoJornada().equals("Carona")) { // CARONA
            ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), MapFooterFragment.class);
            ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), RequestVehicleFooterFragment.class);
            ControllerFragment.removeFragmentByClass((AppCompatActivity)getActivity(), RequestRideFooterFragment.class);
            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, RideInProgressFooterFragment.class, null, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Polling is stopped if the fragment is active, and then the whole host activity is
        // finished.
        if (isFragmentUIActive()) {
            stopPolling();
        }
        getActivity().finish();
    }

    private void setMarkers(GoogleMap googleMap) {
        // Removes every marker on the map before each station's marker is added again.
        googleMap.clear();

        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {

            Estacao estacao = AppSession.listaEstacoes.get(i);

            // Coordinates are stored as strings; a non-numeric value throws NumberFormatException
            // and aborts the loop.
            double latitude = Double.parseDouble(estacao.getLatitude());
            double longitude = Double.parseDouble(estacao.getLongitude());
            LatLng posicaoEstacao = new LatLng(latitude, longitude);

            // pin: sem carros > lotada > fora de operação ("EO") > normal
            BitmapDescriptor bitmapDescriptor;
            // Checks run in order: no available cars gives the empty pin even when the station is
            // also full. Otherwise no free positions gives the full pin. Otherwise status "EO"
            // gives ico_pin_map, and any other status the offline pin.
            if (estacao.getQtdCarDisponiveisEstacao() == 0) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_empty);
            }
            else
            {
                if (estacao.getQtdPosicaoLivre() == 0) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_full);
                } else {
                    if (estacao.getStatusOperacao().equals("EO"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_map);
                    else
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_offline);
                }
            }

            MarkerOptions opt = new MarkerOptions();
            // The station id goes into the snippet so that onMarkerClick can find the station
            // again.
            opt.position(posicaoEstacao).title(estacao.getNome())
                    .snippet(estacao.getIdEstacao())
                    .icon(bitmapDescriptor);

            Marker marker = googleMap.addMarker(opt);
            // Each station keeps a reference to its own marker.
            AppSession.listaEstacoes.get(i).setMarker(marker);

        }
    }

    private void updateUserMarker(LatLng latLng) {
        // The first call adds the marker, and later calls only move it.
        if (userMarker == null) {
            userMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(latLng));
        } else {
            userMarker.setPosition(latLng);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here the map is available to updateStationMap, so loading stations can draw
        // markers.
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {

            loadListaEstacoes();

            // The map fragment's view holds the my-location button that is repositioned.
            View mapView = mapFragment.getView();
            // Move my location button to bottom right of screen
            moveMyLocationButton(mapView);

            mGoogleMap.setOnMapClickListener(this);  // register OnMapClickListener
            mGoogleMap.setOnMarkerClickListener(this); // register OnMarkerClickListener

            // A permission request is answered asynchronously, so on a first run the check below
            // may still find no permission.
            requestPermitions();

            // The camera goes to the fixed coordinate after the permission request has been sent.
            updateLocationConfig();

            // For showing a move to my location button
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The my-location layer and its button are enabled when either location permission
                // is granted.
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }

    }


    // map button
    public void moveMyLocationButton(View mapView) {
        try {
            assert mapView != null;
            Log.d(TAG, "moveMyLocationButton()");

            // Get GoogleMap my location button
            View view = mapView.findViewWithTag("GoogleMapMyLocationButton");

            // Use Relative Layout Parameters
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the button at the bottom right of its parent with 20-pixel right and bottom
            // margins.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 20, 20);

            // Update GoogleMap my location button layout
            view.setLayoutParams(layoutParams);

        } catch (Exception ex) {
            // If no view carries that tag, setLayoutParams throws; the failure is logged here and
            // the button stays where it was.
            Log.e(TAG, "moveMyLocationButton() - failed: " + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

}
