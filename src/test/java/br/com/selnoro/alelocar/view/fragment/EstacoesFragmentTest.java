/*
 * Checks the stations map on HomeActivity: pin drawables by station state, the footer shown for a
 * tapped pin, the vehicle button's enabled state and where it leads, location updates, and the pin
 * legend. home() builds each activity through a controller kept in homes and waits until the map
 * has markers. map() reaches the GoogleMap inside the stations fragment's child
 * SupportMapFragment, and footer() taps a pin and returns the MapFooterFragment's view. Markers
 * are matched to stations by their snippet, which holds the station id.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EstacoesFragmentTest extends AppTestSupport {

    /**
     * Every controller built by home() is added here so pauseHomes can stop it after the test.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    /** Leaves no stations poll and no dialog of this test to the next one. */
    @After
    public void pauseHomes() {
        for (ActivityController<HomeActivity> c : homes) c.pause().stop();
        AppSession.dialogFragment = null;
    }

    /** A user logged in once, then out: the stations stay, and home opens a new session. */
    private HomeActivity loggedOutHome() {
        logIn("(11) 98765-4321", "ana12345");
        // Clearing the stored preferences logs the user out. Home is then opened with an empty
        // intent.
        AppSession.sharedPreferencesApp.clear();
        return home(new Intent());
    }

    private HomeActivity home(Intent intent) {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(c);
        HomeActivity home = c.get();
        // Waits both for the map to exist and for at least one marker, so tests can read pins
        // straight away.
        waitUntil(() -> map(home) != null && !map(home).getMarkers().isEmpty());
        return home;
    }

    private static GoogleMap map(HomeActivity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(EstacoesFragment.class.getName());
        // Returns null while the stations fragment is not attached, which lets waitUntil keep
        // polling.
        if (f == null) return null;
        SupportMapFragment mapFragment = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // A one-element array takes the map from the callback. Idling the main looper lets
        // getMapAsync deliver it before map[0] is read.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Station id to the drawable of its pin. */
    private static Map<String, Integer> pins(GoogleMap map) {
        // LinkedHashMap keeps marker order. A repeated snippet would overwrite the earlier entry.
        Map<String, Integer> pins = new LinkedHashMap<>();
        for (Marker m : map.getMarkers()) pins.put(m.getSnippet(), m.getIcon().getResourceId());
        return pins;
    }

    private static Marker marker(GoogleMap map, String idEstacao) {
        for (Marker m : map.getMarkers()) if (m.getSnippet().equals(idEstacao)) return m;
        // A missing pin fails the test and names the station id.
        throw new AssertionError("no pin for station " + idEstacao);
    }

    private static View footer(HomeActivity home, String idEstacao) {
        // Each map(home) call fetches the map again before the marker is clicked.
        map(home).performMarkerClick(marker(map(home), idEstacao));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(MapFooterFragment.class.getName());
        return f.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsStationPinsByStateAndTheFooterOfATappedPin() {
        LoginActivity login = logIn("(11) 98765-4321", "ana12345");
        HomeActivity home = home(shadowOf(login).getNextStartedActivity());

        Map<String, Integer> pins = pins(map(home));
        // Five stations give five pins. Station 2 is left out here because its state changes
        // below.
        assertEquals(5, pins.size());
        assertEquals(R.drawable.ico_pin_map, (int) pins.get("1"));
        assertEquals(R.drawable.pin_station_empty, (int) pins.get("3"));
        assertEquals(R.drawable.pin_station_offline, (int) pins.get("4"));
        assertEquals(R.drawable.pin_station_full, (int) pins.get("5"));

        View footer = footer(home, "1");
        assertEquals("1", text(footer, R.id.textView_station_number));
        assertEquals("Alphaville Centro", text(footer, R.id.textView_station_name));
        assertEquals("Alameda Rio Negro, 500 - Barueri", text(footer, R.id.textView_station_address));
        assertEquals("2", text(footer, R.id.textView_vehicle_number));
        assertEquals("veículos", text(footer, R.id.textView_vehicle));
        assertTrue(footer.findViewById(R.id.btn_vehicle).isEnabled());

        // ESTACOES poll: station 2 goes out of operation on the gateway; its pin follows, also
        // when the poll first finds the session expired and renews it.
        synchronized (gateway) {
            gateway.state().station("2").statusOperacao = "FO";
        }
        gateway.expireSessions();
        waitUntil(() -> pins(map(home)).get("2") == R.drawable.pin_station_offline);
    }

    @Test
    public void vehicleButtonIsOffWithoutVehicleOrOperationAndNeedsAPass() {
        LoginActivity login = logIn("(11) 98765-4321", "ana12345");
        HomeActivity home = home(shadowOf(login).getNextStartedActivity());

        View noVehicle = footer(home, "3");
        // A station with no vehicles uses the singular label and disables the button. The offline
        // station 4 disables it as well.
        assertEquals("0", text(noVehicle, R.id.textView_vehicle_number));
        assertEquals("veículo", text(noVehicle, R.id.textView_vehicle));
        assertFalse(noVehicle.findViewById(R.id.btn_vehicle).isEnabled());
        assertFalse(footer(home, "4").findViewById(R.id.btn_vehicle).isEnabled());

        // Ana has no pass, so the button shows the no-access dialog and the map stays.
        footer(home, "1").findViewById(R.id.btn_vehicle).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.dialog_message_no_access), dialogOkMessage(home));
        assertNotNull(map(home));
    }

    @Test
    public void vehicleButtonWithAPassOpensTheWithdrawalForThatStation() {
        LoginActivity login = logInWithPass("(11) 91234-5678", "bruno123");
        HomeActivity home = home(shadowOf(login).getNextStartedActivity());

        footer(home, "2").findViewById(R.id.btn_vehicle).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof RetiradaAgendamentoFragment);
        // The withdrawal fragment receives the tapped station as the parcelable estacao argument.
        assertEquals("2", ((Estacao) f.getArguments().getParcelable("estacao")).getIdEstacao());
        assertEquals("2 - Avenida Piracema, 669 - Barueri", text(f.getView(), R.id.tv_devolucao));
        assertNull(dialogOkMessage(home));

        // Drawer position 0 brings the stations map back.
        ListView drawer = (ListView) HomeActivity.mNavigationDrawerFragment.getView().findViewById(R.id.listViewMenu);
        // Waits for the stations fragment to be resumed and for all five pins to be back.
        shadowOf(drawer).performItemClick(0);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(EstacoesFragment.class.getName()).isResumed()
                && map(home).getMarkers().size() == 5);
    }

    @Test
    public void vehicleButtonWhenLoggedOutOpensTheLogin() {
        HomeActivity home = loggedOutHome();

        footer(home, "1").findViewById(R.id.btn_vehicle).performClick();
        // When the user is logged out, the login is started for a result and carries the
        // useBackStation extra.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("useBackStation", next.getStringExtra("useBackStation"));
    }

    /** The user has let the app use the location. */
    private static LocationManager locationGranted() {
        // Granting the permissions on the application makes the location checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void mapOpensWithLocationGrantedButSwitchedOff() {
        // Location is granted but switched off, and the map still opens with all five pins.
        shadowOf(locationGranted()).setLocationEnabled(false);
        HomeActivity home = loggedOutHome();
        assertEquals(5, map(home).getMarkers().size());
    }

    @Test
    public void leavingTheMapStopsTheLocationUpdates() {
        locationGranted();
        HomeActivity home = loggedOutHome();
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // The controller is taken out of homes before it is destroyed, so pauseHomes does not
        // pause it again. Destroying it must remove every location listener.
        homes.remove(0).pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void legendOpensAndCloses() {
        HomeActivity home = loggedOutHome();

        View legend = home.getSupportFragmentManager().findFragmentByTag(PinInfoFragment.class.getName()).getView();
        View items = legend.findViewById(R.id.pin_info_footer);
        // The legend items start hidden, and each tap on the info image toggles them.
        assertEquals(View.GONE, items.getVisibility());
        legend.findViewById(R.id.info_image).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        legend.findViewById(R.id.info_image).performClick();
        assertEquals(View.GONE, items.getVisibility());
    }
}
