/*
 * Exercises the ride screens against the gateway. A passenger searches trips from station 1 and
 * asks for seats, the ride request form keeps its values when reopened, a driver accepts and
 * refuses requests, and both sides see a request on a cancelled trip marked as cancelled. Trips
 * and requests are set up through RidesTestSupport's gateway calls. Each test then opens the home
 * screen as one user and drives the drawer, date and time pickers, search screen and list rows,
 * waiting until the gateway answers and the lists reload. Rows are read after the ListView is laid
 * out, so assertions see the views the screen would show.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.RidesTestSupport;
import br.com.selnoro.alelocar.view.SearchStationActivity;
import standin.gateway.GatewayState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaronasFragmentsTest extends RidesTestSupport {

    @Test
    public void passengerFindsTheTripsLeavingTheStationAndAsksForASeat() {
        // Two trips leave station 1: the 09:00 one in car 101 and the 10:30 one in car 102. Only
        // the first id is kept, to check the request against it.
        long tripBruno = offerTrip(BRUNO, "101", 9, 0);
        offerTrip(CARLA, "102", 10, 30);
        logInWithPass(ANA, password(ANA));
        HomeActivity home = home();
        // Asking at 09:00 still lists the 10:30 trip, so the search is not limited to the exact
        // hour.
        askAt(home, 9, 0);

        // A null message means no DialogOk came up, so the search raised no error.
        assertEquals(null, message(home));
        PedidoCaronaFragment pedido = (PedidoCaronaFragment) home.getSupportFragmentManager()
                .findFragmentByTag(PedidoCaronaFragment.class.getName());
        ListView lista = (ListView) pedido.getView().findViewById(R.id.lv_solicitar_carona);
        // The adapter is set only once the trip list has loaded.
        waitUntil(() -> lista.getAdapter() != null);
        List<View> rows = rows(lista);
        assertEquals(2, rows.size());
        assertEquals("Bruno Lima", text(rows.get(0), R.id.tv_nome));
        assertEquals("Saída: " + DIA.atTime(9, 0).format(APP), text(rows.get(0), R.id.tv_saida));
        // Four free seats is the count before any request is made.
        assertEquals("Vagas disponíveis: 4", text(rows.get(0), R.id.tv_vagas_disponiveis));
        assertEquals("Carla Dias", text(rows.get(1), R.id.tv_nome));
        assertEquals("Tamboré Shopping", text(rows.get(1), R.id.tv_destino));

        // The first row is the 09:00 trip, and the yes answer in the confirmation dialog sends the
        // request.
        rows.get(0).findViewById(R.id.tv_solicitar).performClick();
        answerDialog(true);
        waitUntil(() -> message(home) != null);
        assertEquals("Pedido de carona enviado para Bruno. Aguarde a resposta.", message(home));
        // The gateway keeps the request pending ("P"), holding the trip's id and the asking
        // passenger's global id "1001".
        GatewayState.RideRequest pedidoAna = gateway.state().rideRequests.get(0);
        assertEquals(tripBruno, pedidoAna.idReserva);
        assertEquals("1001", pedidoAna.globalId);
        assertEquals("P", pedidoAna.status);

        // Her gateway session lapses meanwhile: OK renews it and the list comes back without Bruno's trip.
        gateway.expireSessions();
        AppSession.dialogFragment.getView().findViewById(R.id.dialogBotaoOk).performClick();
        // Both conditions are awaited together: a single row and no dialog fragment left in
        // AppSession.
        waitUntil(() -> lista.getAdapter().getCount() == 1 && AppSession.dialogFragment == null);
        // The trip already asked for is left out, so the remaining row is the 10:30 one.
        assertEquals("Carla Dias", text(rows(lista).get(0), R.id.tv_nome));

        // She asks for Carla's seat too: the list comes back empty, with no trip left on it.
        rows(lista).get(0).findViewById(R.id.tv_solicitar).performClick();
        answerDialog(true);
        waitUntil(() -> message(home) != null);
        AppSession.dialogFragment.getView().findViewById(R.id.dialogBotaoOk).performClick();
        // Once the OK is tapped and the list reloads, emptyMsg takes the place of rows.
        waitUntil(() -> AppSession.dialogFragment == null && shown(pedido.getView(), R.id.emptyMsg));
        assertEquals(0, rows(lista).size());
    }

    /** Station 1, tomorrow at the hour, asked for from the ride request section (drawer row 2). */
    private void askAt(HomeActivity home, int hour, int minute) {
        // Drawer row 2 opens the ride request form.
        View partida = drawer(home, 2).getView();
        partida.findViewById(R.id.cv_devolucao).performClick();
        // The station card starts the search for a result. The search is built from that intent,
        // its first row is picked, and the result is handed back with receiveResult.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        SearchStationActivity search = open(SearchStationActivity.class, forResult.intent);
        rows((ListView) search.findViewById(R.id.lv_station)).get(0).performClick();
        shadowOf(home).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        partida.findViewById(R.id.card_view_data).performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so DIA's month value is lowered by one; March (3)
        // is passed as 2.
        data.updateDate(DIA.getYear(), DIA.getMonthValue() - 1, DIA.getDayOfMonth());
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The hour picked, not the hour the screen opened at, is the one asked for.
        partida.findViewById(R.id.card_view_hora).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes the hour on a 24-hour scale, so 9 means 09:00.
        hora.updateTime(hour, minute);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The first search row fills the departure card with station 1's address.
        assertEquals("1 - Alameda Rio Negro, 500 - Barueri", text(partida, R.id.tv_devolucao));
        // Proceeding opens PedidoCaronaFragment, which runs the trip search.
        partida.findViewById(R.id.bt_prosseguir_retirar).performClick();
        idle();
    }

    @Test
    public void reopenedRideRequestKeepsThePickedTimeAndStation() {
        logIn(ANA, password(ANA));
        HomeActivity home = home();
        askAt(home, 9, 0);
        // The section is reopened only after the dialog fragment has gone.
        waitUntil(() -> AppSession.dialogFragment == null);
        // She opens the section again: the form comes back filled, and she goes on as it stands.
        View partida = drawer(home, 2).getView();
        assertEquals("09:00", text(partida, R.id.tv_hora));
        partida.findViewById(R.id.bt_prosseguir_retirar).performClick();
        idle();

        // Proceeding again stores the picked day and hour, in the APP pattern, under
        // horaMinutoOrigem. The origin station goes both into the fragment's "estacao" argument
        // and into AppSession.mSelectedOriginStation.
        assertEquals(DIA.atTime(9, 0).format(APP), AppSession.mapPedidoSolicitarCarona.get("horaMinutoOrigem"));
        Fragment pedido = home.getSupportFragmentManager().findFragmentByTag(PedidoCaronaFragment.class.getName());
        Estacao origem = pedido.getArguments().getParcelable("estacao");
        assertEquals("1", origem.getIdEstacao());
        assertEquals("1", AppSession.mSelectedOriginStation.getIdEstacao());
    }

    /** The reservations and rides section (drawer row 3) on the given tab, once that tab has loaded. */
    private static <T extends Fragment> T tab(HomeActivity home, int position, Class<T> cls) {
        // Drawer row 3 opens the tabbed fragment that holds the rides tabs.
        TabMainFragment tabs = (TabMainFragment) drawer(home, 3);
        // Idling 100 ms of looper time lets the pager attach its tab fragments.
        frames();
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.tab_main_pager);
        // The first child fragment must finish loading before the pager moves to the asked tab.
        waitUntil(() -> !loading(tabs.getChildFragmentManager().getFragments().get(0)));
        pager.setCurrentItem(position);
        frames();
        T fragment = null;
        // The tab is found among the child fragments by type, not by pager position.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) fragment = cls.cast(f);
        // Copied into a final local, since the lambda below can capture only effectively final
        // variables.
        T shown = fragment;
        waitUntil(() -> !loading(shown));
        return fragment;
    }

    private static boolean loading(Fragment tab) {
        // A tab counts as loading while it has no view or its progressBar2 is visible.
        return tab.getView() == null || shown(tab.getView(), R.id.progressBar2);
    }

    private static void frames() {
        // idleFor moves the looper clock 100 ms ahead and runs the delayed posts that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void driverAcceptsOnePassengerAndRefusesTheOther() {
        long trip = offerTrip(BRUNO, "101", 9, 0);
        askRide(ANA, trip);
        // Both passengers ask for the same trip, so the driver has two pending requests.
        askRide(CARLA, trip);
        logIn(BRUNO, password(BRUNO));
        HomeActivity home = home();
        // Pager position 1 is the driver's rides tab.
        CaronasMotoristaFragment motorista = tab(home, 1, CaronasMotoristaFragment.class);
        ListView lista = (ListView) motorista.getView().findViewById(R.id.lv_motorista);
        List<View> rows = rows(lista);
        assertEquals(2, rows.size());
        assertEquals("Ana Souza", text(rows.get(0), R.id.tv_nome));
        assertEquals("Carla Dias", text(rows.get(1), R.id.tv_nome));
        assertEquals("Carona Pendente", text(rows.get(1), R.id.tv_status_reserva));
        // A pending row shows both buttons; on these rows bt_reportar_problemas is the accept
        // button, as the next step shows.
        assertTrue(shown(rows.get(1), R.id.bt_reportar_problemas) && shown(rows.get(1), R.id.rejectButton));

        rows.get(0).findViewById(R.id.bt_reportar_problemas).performClick();
        answerDialog(true);
        // The wait covers both the message and the reload, so rows are read only from the
        // refreshed list.
        waitUntil(() -> message(home) != null && !loading(motorista));
        assertEquals("Carona aceita. Ana Souza vai com você.", message(home));
        // Rows are fetched again because the list was rebuilt after the accept.
        rows(lista).get(1).findViewById(R.id.rejectButton).performClick();
        answerDialog(true);
        waitUntil(() -> "Carona recusada.".equals(message(home)) && !loading(motorista));

        rows = rows(lista);
        assertEquals("Carona Aceita", text(rows.get(0), R.id.tv_status_reserva));
        assertEquals("Carona Rejeitada", text(rows.get(1), R.id.tv_status_reserva));
        // Once a request is answered, its row no longer offers accept or reject.
        assertTrue(!shown(rows.get(0), R.id.bt_reportar_problemas) && !shown(rows.get(1), R.id.rejectButton));
        // The gateway keeps the requests in the order they were made, storing "A" for accepted and
        // "R" for refused.
        assertEquals("A", gateway.state().rideRequests.get(0).status);
        assertEquals("R", gateway.state().rideRequests.get(1).status);
    }

    @Test
    public void driverSeesARequestOnHisCancelledTripAsCancelled() {
        long trip = offerTrip(BRUNO, "101", 9, 0);
        Activity host = logIn(BRUNO, password(BRUNO));
        // A second reservation by the same driver, car 102 from 13:00 to 16:00, is made through
        // the reservation call with global id "1002".
        call(cb -> AppSession.controllerWebService.confirmarReserva(new String[]{String.valueOf(AppSession.passeAtual.getIdPasse()),
                "102", "1", DIA.atTime(13, 0).format(APP), "2", DIA.atTime(16, 0).format(APP), "1002", ""}, cb, host));
        // The second reservation is at index 1, after the 09:00 trip.
        long outra = gateway.state().reservations.get(1).idReserva;
        askRide(ANA, trip);
        askRide(CARLA, outra);
        // Both requests are accepted before the second trip is cancelled, so the cancelled row was
        // accepted first.
        acceptAll(BRUNO);
        Activity bruno = logIn(BRUNO, password(BRUNO));
        call(cb -> AppSession.controllerWebService.cancelarReserva(new String[]{String.valueOf(outra), "1002"}, cb, bruno));
        HomeActivity home = home();
        ListView lista = (ListView) tab(home, 1, CaronasMotoristaFragment.class).getView().findViewById(R.id.lv_motorista);
        List<View> rows = rows(lista);
        assertEquals("Carona Aceita", text(rows.get(0), R.id.tv_status_reserva));
        // The request on the cancelled trip shows as cancelled even though it had been accepted.
        assertEquals("Carona Cancelada", text(rows.get(1), R.id.tv_status_reserva));

        // The opened accepted row, scrolled back into use for the cancelled one, keeps nothing of it.
        View reusada = openedAndReusedForTheCancelled(home, lista, rows.get(0), R.id.cl_title);
        assertTrue(!shown(reusada, R.id.cl_detail) && !shown(reusada, R.id.bt_reportar_problemas));
    }

    @Test
    public void passengerSeesEachRequestWithItsStateAndACancelledOneAsCancelled() {
        long tripBruno = offerTrip(BRUNO, "101", 9, 0);
        long tripCarla = offerTrip(CARLA, "102", 10, 30);
        // One passenger asks for both trips, but only the 09:00 trip's driver accepts before the
        // other driver cancels her trip.
        askRide(ANA, tripBruno, tripCarla);
        acceptAll(BRUNO);
        Activity carla = logIn(CARLA, password(CARLA));
        call(cb -> AppSession.controllerWebService.cancelarReserva(new String[]{String.valueOf(tripCarla), "1003"}, cb, carla));
        logIn(ANA, password(ANA));
        HomeActivity home = home();
        // Pager position 2 is the passenger's rides tab.
        CaronasPassageiroFragment passageiro = tab(home, 2, CaronasPassageiroFragment.class);
        ListView lista = (ListView) passageiro.getView().findViewById(R.id.lv_passageiro);
        List<View> rows = rows(lista);
        assertEquals(2, rows.size());
        assertEquals("Bruno Lima", text(rows.get(0), R.id.tv_nome));
        assertEquals("Carona Aceita", text(rows.get(0), R.id.tv_status_reserva));
        assertEquals("Carla Dias", text(rows.get(1), R.id.tv_nome));
        assertEquals("Carona Cancelada", text(rows.get(1), R.id.tv_status_reserva));

        // A row scrolled back into use for the cancelled request drops the accepted one's colour, icon and open details.
        View reusada = openedAndReusedForTheCancelled(home, lista, rows.get(0), R.id.cv_devolucao);
        assertTrue(!shown(reusada, R.id.cv_gone_visible));
    }

    /**
     * Opens the accepted ride's row with its header, then has the list reuse that row for the
     * cancelled ride below it, which must show in grey with no status icon.
     */
    private static View openedAndReusedForTheCancelled(HomeActivity home, ListView lista, View aceita, int cabecalho) {
        // Tapping the header opens the accepted row's details before the row is reused.
        aceita.findViewById(cabecalho).performClick();
        // Passing the opened row as convertView makes the adapter rebind it for position 1, as a
        // scroll would.
        View reusada = lista.getAdapter().getView(1, aceita, lista);
        TextView status = (TextView) reusada.findViewById(R.id.tv_status_reserva);
        assertEquals("Carona Cancelada", status.getText().toString());
        assertEquals(ContextCompat.getColor(home, R.color.grey), status.getCurrentTextColor());
        // Index 0 of getCompoundDrawables is the left drawable, so the cancelled status has no
        // icon there.
        assertEquals(null, status.getCompoundDrawables()[0]);
        return reusada;
    }
}
