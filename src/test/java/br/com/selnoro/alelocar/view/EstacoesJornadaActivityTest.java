/*
 * Tests the journey station map, EstacoesJornadaActivity, both when it is opened from the car
 * control on home and when it is opened from the ride screen. Before each test, Bruno confirms a
 * reservation and unlocks car 103 through the app's web-service calls, and the car is then moved
 * next to station 3. The unlock reply is kept in journeyReply so that a test can parse it into the
 * session. Every screen opened with start is recorded and paused and stopped after the test.
 * journeyMap waits for the expected number of markers before any assertion.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.fragment.ControleCarroFragment;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;
import br.com.selnoro.alelocar.view.fragment.MapFooterJornadaFragment;
import br.com.selnoro.alelocar.view.fragment.PinInfoFragment;
import standin.gateway.GatewayState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EstacoesJornadaActivityTest extends AppTestSupport {

    /** Near station 3: the stations by distance from there are 3, 4, 1, 5, 2. */
    private static final LatLng CAR = new LatLng(-23.5112, -46.8761);

    /**
     * Controllers in the order they were started, so started.get(0) is the first screen a test
     * opened.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * The raw reply from the unlock call, parsed into AppSession by the tests that need the
     * journey in session.
     */
    private String journeyReply;

    /**
     * Bruno, with a pass, takes car 103 at station 2 and unlocks it through the app's gateway
     * calls, then drives it near station 3.
     */
    @Before
    public void journeyInProgress() {
        LoginActivity login = logInWithPass("(11) 91234-5678", "bruno123");
        String idPasse = String.valueOf(AppSession.passeAtual.getIdPasse());
        // The return time is two hours from now, in the dd/MM/yyyy HH:mm form passed to the
        // reservation call.
        String devolucao = LocalDateTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        call(cb -> AppSession.controllerWebService.confirmarReserva(new String[]{
                idPasse, "103", "2", "", "2", devolucao, "1002", ""}, cb, login));
        journeyReply = call(cb -> AppSession.controllerWebService.destravarVeiculo(new String[]{"1002", idPasse, "EVA1B03"}, cb, login));
        // Both coordinates change while the gateway's monitor is held, so any code synchronizing
        // on the same object sees them change together.
        synchronized (gateway) {
            GatewayState.Vehicle car = gateway.state().vehicle("103");
            car.latitude = CAR.latitude;
            car.longitude = CAR.longitude;
        }
    }

    @After
    public void pauseScreens() {
        // Every screen a test opened is paused and stopped, and the session dialog is cleared so
        // the next test starts without it.
        for (ActivityController<? extends Activity> c : started) c.pause().stop();
        AppSession.dialogFragment = null;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The journey map its caller started, once the nearby stations have been drawn. */
    private EstacoesJornadaActivity journeyMap(Activity caller, int markers) {
        // Intents for other activities are skipped until the journey map's intent turns up; an
        // empty queue makes getComponent throw a NullPointerException.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(EstacoesJornadaActivity.class.getName())) {
            intent = shadowOf(caller).getNextStartedActivity();
        }
        EstacoesJornadaActivity activity = start(EstacoesJornadaActivity.class, intent);
        waitUntil(() -> map(activity).getMarkers().size() == markers);
        return activity;
    }

    /**
     * The journey map uses the framework MapFragment through getFragmentManager. The map arrives
     * by callback, so the looper is idled before the captured value is returned.
     */
    private static GoogleMap map(EstacoesJornadaActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void fromCarControlShowsTheStationsNearTheCarAndTheirFooter() {
        // The car was taken while home showed the stations; back on home, the car control opens.
        HomeActivity home = start(HomeActivity.class, new Intent());
        waitUntil(() -> section(home, EstacoesFragment.class) != null);
        // The unlock reply is parsed into the session, and pausing and resuming home makes it pick
        // up the journey and switch its container to the car control.
        AppSession.parserJsonWs.parsePassesAndJourneys(journeyReply);
        started.get(0).pause().resume();
        // The wait lasts until the car control shows the usage-time chronometer label, so that the
        // stations button belongs to a running journey.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ControleCarroFragment
                && text(home.getSupportFragmentManager().findFragmentById(R.id.container).getView(), R.id.label_cronometro)
                .equals(home.getString(R.string.label_cronometro_tempo_de_uso)));
        home.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.btn_show_stations).performClick();
        EstacoesJornadaActivity activity = journeyMap(home, 5);

        List<String> order = new ArrayList<>();
        for (Marker m : map(activity).getMarkers()) order.add(m.getSnippet());
        // Marker order follows the distance from the car, as stated in the comment on CAR.
        assertEquals(Arrays.asList("3", "4", "1", "5", "2"), order);
        assertEquals(R.drawable.pin_station_empty, map(activity).getMarkers().get(0).getIcon().getResourceId());
        assertEquals(R.drawable.pin_station_offline, map(activity).getMarkers().get(1).getIcon().getResourceId());
        View legend = activity.getSupportFragmentManager().findFragmentByTag(PinInfoFragment.class.getName()).getView();
        assertEquals(activity.getString(R.string.verify_stations_with_available_spots), text(legend, R.id.header_title));

        // Tapping the first marker, station 3, adds the footer that describes that station.
        map(activity).performMarkerClick(map(activity).getMarkers().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment footer = activity.getSupportFragmentManager().findFragmentByTag(MapFooterJornadaFragment.class.getName());
        assertEquals("3", text(footer.getView(), R.id.textView_station_number));
        assertEquals("Estação Barueri", text(footer.getView(), R.id.textView_station_name));
        assertEquals("Rua Campos Sales, 100 - Barueri", text(footer.getView(), R.id.textView_station_address));
        assertEquals("4", text(footer.getView(), R.id.textView_vehicle_number));
        assertEquals("vagas livres", text(footer.getView(), R.id.textView_vehicle));

        // A click elsewhere on the map removes the station footer.
        map(activity).performMapClick(CAR);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MapFooterJornadaFragment.class.getName()));
    }

    @Test
    public void carLocationFromTheRideScreenShowsTheCarWhereItIs() {
        // The ride screen shows the journey in session, as it opens for its passenger.
        AppSession.parserJsonWs.parsePassesAndJourneys(journeyReply);
        // The ride screen opens with an empty intent and shows the journey now in session; its
        // car-location button opens the journey map.
        RideInProgressActivity ride = start(RideInProgressActivity.class, new Intent());
        ride.findViewById(R.id.buttomCarLocation).performClick();
        // From the ride screen only one marker is drawn, the car itself, with the camera centred
        // on its position.
        EstacoesJornadaActivity activity = journeyMap(ride, 1);

        Marker car = map(activity).getMarkers().get(0);
        assertEquals(R.drawable.icon_origin_location, car.getIcon().getResourceId());
        assertEquals(CAR, car.getPosition());
        assertEquals(CAR, map(activity).getCameraPosition().target);
    }
}
