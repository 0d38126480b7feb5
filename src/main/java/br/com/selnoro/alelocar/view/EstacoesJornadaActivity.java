/*
 * Shows a map of stations for the journey flow. Once getMapAsync delivers the map, onMapReady
 * registers the click listeners, adds the PinInfoFragment legend and requests nearby stations.
 * When AppSession.listaEstacoes is empty it fetches the full station list first. Both replies come
 * back through retornoVolleyCallback, which makes the second request after parsing the first. With
 * the isRide intent extra, the camera goes to the car's position; otherwise the legend is added
 * again, the camera goes to a fixed point, and one marker is drawn per nearby station. Tapping a
 * marker opens MapFooterJornadaFragment for the station whose id is in the marker snippet, and
 * tapping the map closes it.
 */
package br.com.selnoro.alelocar.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.EspecificConstantsApp;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.fragment.MapFooterJornadaFragment;
import br.com.selnoro.alelocar.view.fragment.PinInfoFragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class EstacoesJornadaActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, VolleyCallback, OnMapReadyCallback {

    private GoogleMap mGoogleMap;
    private MapFragment mapFragment;
    /**
     * Arguments of the legend (PinInfoFragment), added later from asynchronous callbacks:
     * isJornada gives it the journey header.
     */
    private Bundle pinInfoArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estacoes_jornada);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        setActionBarProperties();
        // Built before getMapAsync so it is ready for both places that add the legend.
        this.pinInfoArgs = new Bundle();
        this.pinInfoArgs.putBoolean("isJornada", true);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
        // All map work waits for onMapReady, because mGoogleMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    private void setActionBarProperties() {
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getTitle() + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    /**
     * The camera centres at zoom 16 on the car's position when setMarkerCar is true, and drops an
     * origin icon there; otherwise it centres on a fixed coordinate.
     */
    private void updateLocationConfig(boolean setMarkerCar) {
        LatLng userLocation = setMarkerCar ? new LatLng(AppSession.latitudeCarro, AppSession.longitudeCarro)
                : new LatLng(EspecificConstantsApp.initialLatitude, EspecificConstantsApp.initialLongitude);

        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(userLocation, EspecificConstantsApp.initialZoom);
        mGoogleMap.animateCamera(location);

        // The origin marker is drawn on top of what is already on the map. In the isRide path
        // setMarkers is never called afterwards, so this marker is not cleared.
        if (setMarkerCar) {
            BitmapDescriptor bitmapDescriptorFactory = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_origin_location);

            // creating a marker
            MarkerOptions opt = new MarkerOptions();
            opt.position(userLocation).icon(bitmapDescriptorFactory);
            mGoogleMap.addMarker(opt);
        }
    }

    /**
     * Draws from AppSession.listaEstacoesProximas as it stands after the nearby-stations reply is
     * parsed.
     */
    private void setMarkers(GoogleMap mGoogleMap) {
        // Removes every existing marker, including any origin marker, so each call redraws from
        // scratch.
        mGoogleMap.clear();
        try {
            for (int i = 0; i < AppSession.listaEstacoesProximas.size(); i++) {
                Estacao estacao = AppSession.listaEstacoesProximas.get(i);
                // Coordinates are stored as strings. A value Double.parseDouble cannot read
                // throws, the catch below ends the loop, and stations after it get no marker.
                double latitude = Double.parseDouble(estacao.getLatitude());
                double longitude = Double.parseDouble(estacao.getLongitude());
                LatLng postionUsuario = new LatLng(latitude, longitude);
                BitmapDescriptor iconDescriptor;
                // Checks run in order and the first match wins. For example, a station with 0 cars
                // available and a status other than "EO" gets the empty pin, not the offline one.
                // Only a station with cars, free positions and status "EO" gets the default pin.
                if (estacao.getQtdCarDisponiveisEstacao() == 0) {
                    iconDescriptor = BitmapDescriptorFactory
                            .fromResource(R.drawable.pin_station_empty);
                } else if (estacao.getQtdPosicaoLivre() == 0) {
                    iconDescriptor = BitmapDescriptorFactory
                            .fromResource(R.drawable.pin_station_full);
                } else if (!estacao.getStatusOperacao().equals("EO")) {
                    iconDescriptor = BitmapDescriptorFactory
                            .fromResource(R.drawable.pin_station_offline);
                } else {
                    iconDescriptor = BitmapDescriptorFactory
                            .fromResource(R.drawable.ico_pin_map);
                }
                MarkerOptions opt = new MarkerOptions();
                // The snippet carries the station id, which onMarkerClick reads back through
                // Util.getEstacaoById.
                opt.position(postionUsuario).title(estacao.getNome()).snippet(estacao.getIdEstacao())
                        .icon(iconDescriptor);

                Marker carMarker = mGoogleMap.addMarker(opt);

                // Links the station object to its drawn marker.
                estacao.setMarker(carMarker);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Home finishes the activity, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the station footer; the legend stays.
        ControllerFragment.removeFragmentByClass(this, MapFooterJornadaFragment.class);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle args = new Bundle();

        args.putBoolean("isJornada", true);

        Estacao estacao;
        estacao = Util.getEstacaoById(marker.getSnippet());

        // When no station matches the snippet, nothing is shown. Returning true still stops the
        // map's default marker handling, so no info window opens and the camera does not move.
        if (estacao != null) {
            Bundle estacaoArgs = new Bundle();
            estacaoArgs.putParcelable("estacao", estacao);
            // The previous footer is removed first, so tapping different markers never stacks
            // footers.
            ControllerFragment.removeFragmentByClass(this, MapFooterJornadaFragment.class);
            ControllerFragment.addFragment(this, R.id.container, MapFooterJornadaFragment.class, estacaoArgs, false);
        }
        return true;
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // First stage: after the full station list is parsed, the nearby-stations request is made
        // with the same callbacks.
        if (tag.equals(MethodTagEnum.ESTACOES.getDescription())) {
            AppSession.parserJsonWs.parseEstacoes(retorno);
            AppSession.controllerWebService.recuperarEstacoesProximas(this, this);
        } else if (tag.equals(MethodTagEnum.RECUPERAR_ESTACOES_PROXIMAS.getDescription())) {
            AppSession.parserJsonWs.parseEstacoesProximas(retorno);
            // isRide defaults to false when the launching intent has no such extra.
            Boolean isRide = getIntent().getBooleanExtra("isRide", false);
            if (isRide) {
                updateLocationConfig(true);
            } else {
                // The legend was already added in onMapReady; this adds it again with the same
                // arguments.
                ControllerFragment.addFragment(this, R.id.container, PinInfoFragment.class, pinInfoArgs,
                        false);
                updateLocationConfig(false);
                setMarkers(mGoogleMap);
            }
            Log.d("Retorno do volley", retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Log.d("Erro do volley", erro);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.setOnMarkerClickListener(this);

            ControllerFragment.addFragment(this, R.id.container, PinInfoFragment.class, pinInfoArgs,
                    false);

            // A non-empty station list goes straight to the nearby-stations request. Otherwise the
            // full list is fetched first for the logged-in user's global id, and
            // retornoVolleyCallback then makes the nearby request.
            if (AppSession.listaEstacoes != null && AppSession.listaEstacoes.size() > 0) {
                AppSession.controllerWebService.recuperarEstacoesProximas(this, this);
            } else {
                String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
                AppSession.controllerWebService.getEstacoes(parametros, this, this);
            }
        }

    }
}
