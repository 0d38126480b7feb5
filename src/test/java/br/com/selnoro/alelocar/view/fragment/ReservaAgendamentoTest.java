/*
 * Walks through taking a car now or on a schedule, across the pick-up, return, vehicle pager and
 * vehicle detail steps, and through the reservation list at drawer position 3. Each test logs in,
 * opens HomeActivity from the login's next intent, and drives whatever fragment R.id.container
 * holds. click performs a click and idles the main looper. A station is chosen by building
 * SearchStationActivity from the requested intent and feeding its result back, and dates and times
 * go through the picker dialogs that appear. Results are checked on the gateway's journeys and
 * reservations. reserva seeds two-hour reservations directly.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.SearchStationActivity;
import br.com.selnoro.alelocar.view.SelectVehicleFragment;
import br.com.selnoro.alelocar.view.component.DialogOk;
import standin.gateway.GatewayState.Journey;
import standin.gateway.GatewayState.Reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a car now or on a schedule (J13), and the scheduled reservations list and cancel (J14). */
public class ReservaAgendamentoTest extends AppTestSupport {

    /**
     * Tomorrow, computed once when the class loads. Every scheduled time in these tests falls on
     * that day.
     */
    private static final LocalDate AMANHA = LocalDate.now().plusDays(1);

    /**
     * Each opened home is kept so pauseHomes can pause and stop it after the test.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    private HomeActivity home;

    @After
    public void pauseHomes() {
        for (ActivityController<HomeActivity> c : homes) c.pause().stop();
    }

    @Test
    public void takesCarNowFromStationFooter() {
        openHome(logInWithPass("(11) 98765-4321", "ana12345"));
        GoogleMap map = map();
        // Clicks every marker whose snippet is station 1.
        for (Marker m : map.getMarkers()) if (m.getSnippet().equals("1")) map.performMarkerClick(m);
        waitFor(MapFooterFragment.class);
        click(R.id.btn_vehicle);

        waitFor(RetiradaAgendamentoFragment.class);
        assertEquals("1 - Alameda Rio Negro, 500 - Barueri", text(R.id.tv_devolucao));
        click(R.id.bt_prosseguir_retirar);

        waitFor(DevolucaoAgendamentoFragment.class);
        // The return is set to station 2 at 9:05 tomorrow, which later shows up as the journey's
        // idEstacaoDestino and fimPrevisto.
        pickStation(R.id.cv_devolucao, "2");
        pickDateTime(AMANHA, 9, 5);
        click(R.id.bt_confirmar);

        // Two vehicles are offered. Page 1 is the second one, EVA1B02.
        ViewPager pager = vehicles(2);
        pager.setCurrentItem(1);
        click(R.id.request_vehicle_confirm);

        waitFor(VehicleDetailFragment.class);
        assertEquals("EVA1B02", text(R.id.car_plate));
        // Taking a car now labels the button confirmar_retirada, while the scheduled flow uses
        // confirmar_agendamento.
        assertEquals(home.getString(R.string.confirmar_retirada), text(R.id.bt_confirmar));
        click(R.id.bt_confirmar);

        waitUntil(() -> shown() instanceof ControleCarroFragment);
        // Confirming opens a journey on the gateway for driver 1001 with vehicle 102, and the
        // session's pass gets the journey type Carro_sem_carona.
        Journey j = gateway.state().openJourneyOfDriver("1001");
        assertEquals("102", j.idVeiculo);
        assertEquals("2", j.idEstacaoDestino);
        assertEquals(AMANHA.atTime(9, 5), j.fimPrevisto);
        assertEquals("EVA1B02", AppSession.jornadaAtual.getVeiculo().getPlaca());
        assertEquals("Carro_sem_carona", AppSession.passeAtual.getTipoJornada());
    }

    @Test
    public void schedulesTripFromDrawer() {
        openHome(logInWithPass("(11) 98765-4321", "ana12345"));
        // Drawer position 1 opens the pick-up step in scheduling mode.
        drawer(1);
        waitFor(RetiradaAgendamentoFragment.class);
        // Proceeding with nothing filled in shows preencha_campo, which okDialog dismisses.
        click(R.id.bt_prosseguir_retirar);
        assertEquals(home.getString(R.string.preencha_campo), dialogOkMessage(home));
        okDialog();

        // Pick-up at station 5 at 10:00 and return to station 1 at 12:00 tomorrow, with the route
        // text stored on the reservation.
        toVehicles("5", "1", 10, 12, "Alphaville - Centro");
        vehicles(2);
        click(R.id.request_vehicle_confirm);

        waitFor(VehicleDetailFragment.class);
        assertEquals("EVA1B05", text(R.id.car_plate));
        assertEquals(home.getString(R.string.confirmar_agendamento), text(R.id.bt_confirmar));
        assertTrue(text(R.id.dataRetirada).endsWith(AMANHA.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 10:00"));
        click(R.id.bt_confirmar);

        waitUntil(() -> dialogOkMessage(home) != null);
        assertTrue(dialogOkMessage(home).startsWith("Agendamento confirmado"));
        Reservation r = gateway.state().reservations.get(0);
        assertEquals("105", r.idVeiculo);
        assertEquals(AMANHA.atTime(10, 0), r.inicio);
        assertEquals(AMANHA.atTime(12, 0), r.fim);
        assertEquals("1", r.idEstacaoDestino);
        assertEquals("Alphaville - Centro", r.percursoText);
        // Scheduling stores a reservation and opens no journey.
        assertNull(gateway.state().openJourneyOfDriver("1001"));
        okDialog();
        // Back at the drawer's first step, with the drawer free to open again.
        waitFor(RetiradaAgendamentoFragment.class);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(home.findViewById(R.id.navigation_drawer)));
    }

    @Test
    public void vehicleReservedInOverlappingWindowIsNotOffered() {
        // Vehicle 103 is booked by another user from 10:00 to 12:00. Asking for 11:00 to 13:00
        // overlaps it and nothing is offered. Moving the pick-up to 12:00, the end of that
        // booking, offers one vehicle again.
        reserva(501, "1002", "103", AMANHA.atTime(10, 0));
        openHome(logInWithPass("(11) 98765-4321", "ana12345"));
        drawer(1);
        waitFor(RetiradaAgendamentoFragment.class);
        toVehicles("2", "2", 11, 13, "Volta");

        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Não há carros disponíveis no período escolhido!", dialogOkMessage(home));
        okDialog();
        waitFor(DevolucaoAgendamentoFragment.class);
        // A later pick-up, the return step keeping what was typed there.
        home.onBackPressed();
        waitFor(RetiradaAgendamentoFragment.class);
        pickDateTime(AMANHA, 12, 0);
        click(R.id.bt_prosseguir_retirar);
        waitFor(DevolucaoAgendamentoFragment.class);
        assertEquals("Volta", text(R.id.et_percursoText));
        assertEquals("13:00", text(R.id.tv_hora));
        click(R.id.bt_confirmar);
        vehicles(1);
    }

    @Test
    public void listsAndCancelsScheduledReservations() {
        // Two reservations belong to user 1001 and one to 1002, so Ana's list shows two rows.
        reserva(501, "1001", "101", AMANHA.atTime(8, 0));
        Reservation cancelada = reserva(502, "1001", "103", AMANHA.atTime(15, 0));
        reserva(503, "1002", "105", AMANHA.atTime(9, 0));
        openHome(logIn("(11) 98765-4321", "ana12345"));
        drawer(3);

        ListView lista = reservas(2);
        assertEquals("EVA1B01", rowText(lista, 0, R.id.tv_placa));
        assertEquals("Tamboré Shopping", rowText(lista, 1, R.id.tv_origem));
        // A row opened and then scrolled back into use for the other reservation comes closed.
        View aberta = lista.getAdapter().getView(0, null, lista);
        aberta.findViewById(R.id.cl_reserva).performClick();
        assertEquals(View.VISIBLE, aberta.findViewById(R.id.cv_devolucao).getVisibility());
        assertEquals(View.GONE, lista.getAdapter().getView(1, aberta, lista).findViewById(R.id.cv_devolucao).getVisibility());
        // Cancelling row 1 asks for confirmation, and the MaterialDialog's positive action
        // confirms it.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.tv_solicitar).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Reserva cancelada.", dialogOkMessage(home));
        // cancelada is the object reserva put into gateway state, so its status shows the change
        // the cancel made.
        assertEquals("CANCELADA", cancelada.status);
        okDialog();
        lista = reservas(1);
        assertEquals("EVA1B01", rowText(lista, 0, R.id.tv_placa));
        // After the cancel, vehicle 103 has no reservation left in that window.
        assertNull(gateway.state().reservedBetween(gateway.state().vehicle("103"), cancelada.inicio, cancelada.fim));
    }

    @Test
    public void listIsFetchedAgainAfterSessionRenewal() {
        reserva(501, "1001", "101", AMANHA.atTime(8, 0));
        openHome(logIn("(11) 98765-4321", "ana12345"));
        // The session expires before the list is opened, so the list must still arrive after the
        // session is renewed.
        gateway.expireSessions();
        drawer(3);

        reservas(1);
        assertEquals(View.GONE, view(R.id.emptyMsg).getVisibility());
    }

    @Test
    public void aListThatComesAfterTheUserLeftIsDropped() {
        reserva(501, "1001", "101", AMANHA.atTime(8, 0));
        openHome(logIn("(11) 98765-4321", "ana12345"));
        // While the test holds the stand-in's lock, the gateway answers nothing: the user leaves
        // the list before it comes.
        synchronized (gateway) {
            drawer(3);
            drawer(1);
        }
        // Once the lock is released and the late list arrives, the pick-up step must still be the
        // one shown.
        settle();
        waitFor(RetiradaAgendamentoFragment.class);
    }

    @Test
    public void vehicleDialogRestoredAfterRotationClosesOnSelect() {
        openHome(logIn("(11) 98765-4321", "ana12345"));
        ActivityController<HomeActivity> c = homes.get(0);
        // An empty list is set in the session before the vehicle dialog is shown.
        AppSession.mAvailableVehicleList = new ArrayList<>();
        // The dialog goes through the platform fragment manager because SelectVehicleFragment is
        // an android.app DialogFragment, as the later cast shows.
        SelectVehicleFragment.newInstance(dialog -> { }).show(home.getFragmentManager(), SelectVehicleFragment.TAG);
        idle();
        // recreate rebuilds the activity, so the restored dialog is looked up by TAG in the new
        // activity's manager.
        c.recreate();
        android.app.DialogFragment restaurado = (android.app.DialogFragment) c.get().getFragmentManager()
                .findFragmentByTag(SelectVehicleFragment.TAG);
        ((android.app.AlertDialog) restaurado.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button is clicked, the restored dialog fragment must be gone.
        assertNull(c.get().getFragmentManager().findFragmentByTag(SelectVehicleFragment.TAG));
    }

    /**
     * Seeds a reservation straight into gateway state and returns that same object. It starts at
     * the vehicle's current station, returns to station 1, lasts two hours from inicio and has
     * status AGENDADA.
     */
    private Reservation reserva(long id, String globalId, String idVeiculo, LocalDateTime inicio) {
        Reservation r = new Reservation();
        r.idReserva = id;
        r.globalId = globalId;
        r.idVeiculo = idVeiculo;
        r.idEstacaoOrigem = gateway.state().vehicle(idVeiculo).idEstacao;
        r.idEstacaoDestino = "1";
        r.percursoText = "";
        r.inicio = inicio;
        r.fim = inicio.plusHours(2);
        r.criacao = LocalDateTime.now();
        r.status = "AGENDADA";
        gateway.state().reservations.add(r);
        return r;
    }

    private void openHome(LoginActivity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next).setup();
        homes.add(c);
        home = c.get();
        // The stations fragment is the first screen that home shows.
        waitFor(EstacoesFragment.class);
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitFor(Class<? extends Fragment> cls) {
        // The view must be non-null too, so callers can read widgets right after the wait.
        waitUntil(() -> cls.isInstance(shown()) && shown().getView() != null);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click lets work posted by the click run before the next step.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks OK on every DialogOk that has a view. With no such dialog it only idles.
     */
    private void okDialog() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogOk && f.getView() != null) {
                f.getView().findViewById(R.id.dialogBotaoOk).performClick();
            }
        }
        idle();
    }

    private GoogleMap map() {
        SupportMapFragment mapFragment = (SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.mapFragment);
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // Waits for the callback and for at least one marker before returning the map.
        waitUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    private void drawer(int position) {
        ListView menu = (ListView) home.findViewById(R.id.listViewMenu);
        // Passes the adapter's own row view, with both position and id equal to position.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
    }

    /** Chooses the station in the search screen that the clicked field opens. */
    private void pickStation(int field, String idEstacao) {
        click(field);
        // The field starts the search screen for a result. That screen is built from the same
        // intent, and its result is then delivered back to home.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class, forResult.intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lv_station);
        // Rows are matched by index against AppSession.listaEstacoes, and every row with the
        // wanted id is clicked.
        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
            if (AppSession.listaEstacoes.get(i).getIdEstacao().equals(idEstacao)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        shadowOf(home).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    private void pickDateTime(LocalDate day, int hour, int minute) {
        click(R.id.card_view_data);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is reduced by 1 because DatePickerDialog counts months from 0.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.card_view_hora);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the pick-up step (drawer mode) and the return step for tomorrow, up to the vehicles. */
    private void toVehicles(String origem, String destino, int horaRetirada, int horaDevolucao, String percurso) {
        pickStation(R.id.cl_devolucao, origem);
        pickDateTime(AMANHA, horaRetirada, 0);
        click(R.id.bt_prosseguir_retirar);
        waitFor(DevolucaoAgendamentoFragment.class);
        pickStation(R.id.cv_devolucao, destino);
        pickDateTime(AMANHA, horaDevolucao, 0);
        ((EditText) view(R.id.et_percursoText)).setText(percurso);
        click(R.id.bt_confirmar);
    }

    private ViewPager vehicles(int count) {
        waitFor(VeiculoAgendamentoFragment.class);
        ViewPager pager = (ViewPager) view(R.id.viewpager_select_car);
        // The pager's adapter is set after the fragment's view exists, so the test waits for it
        // before counting vehicles.
        waitUntil(() -> pager.getAdapter() != null);
        // The count must match exactly, so the test fails as soon as too many or too few vehicles
        // are offered.
        assertEquals(count, pager.getAdapter().getCount());
        return pager;
    }

    private ListView reservas(int count) {
        waitFor(TabMainFragment.class);
        ViewPager tabs = (ViewPager) view(R.id.tab_main_pager);
        // The list sits inside the tab pager. The test waits for an exact row count, which also
        // covers the list being reloaded after a cancel.
        waitUntil(() -> {
            ListView lista = (ListView) tabs.findViewById(R.id.lv_reserva);
            return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() == count;
        });
        return (ListView) tabs.findViewById(R.id.lv_reserva);
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a fresh row with no convertView, so the text comes from the adapter's data for
        // that position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
