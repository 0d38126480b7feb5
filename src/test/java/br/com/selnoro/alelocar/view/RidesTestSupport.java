package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.Passageiro;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.view.component.DialogOk;
import standin.gateway.GatewayState;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rides for the ride tests, set up through the app's own gateway calls: drivers schedule trips
 * from station 1 to station 2 tomorrow (the stand-in's clock stands at 05:00), passengers ask for
 * seats, drivers answer; at 09:05 Bruno's 09:00 trip opens its journey and invites the accepted.
 */
public abstract class RidesTestSupport extends AppTestSupport {

    protected static final String ANA = "(11) 98765-4321", BRUNO = "(11) 91234-5678", CARLA = "(11) 95555-4444";
    protected static final DateTimeFormatter APP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    protected static final LocalDate DIA = LocalDate.now().plusDays(1);

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    @Before
    public void rideDay() {
        clock(5, 0);
    }

    protected void clock(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        gateway.setClock(Clock.fixed(DIA.atTime(hour, minute).atZone(zone).toInstant(), zone));
    }

    protected static String password(String phone) {
        return phone.equals(ANA) ? "ana12345" : phone.equals(BRUNO) ? "bruno123" : "carla123";
    }

    /** The driver buys a pass and schedules the car leaving station 1 at the hour; the trip's id. */
    protected long offerTrip(String driver, String idVeiculo, int hour, int minute) {
        Activity host = logInWithPass(driver, password(driver));
        LocalDateTime saida = DIA.atTime(hour, minute);
        call(cb -> AppSession.controllerWebService.confirmarReserva(new String[]{
                String.valueOf(AppSession.passeAtual.getIdPasse()), idVeiculo, "1", saida.format(APP), "2",
                saida.plusHours(3).format(APP), AppSession.usuarioLogado.getGlobalId(), "Pela Alameda Rio Negro"}, cb, host));
        List<GatewayState.Reservation> reservas = gateway.state().reservations;
        return reservas.get(reservas.size() - 1).idReserva;
    }

    /** The passenger buys a pass and asks for a seat on each trip. */
    protected void askRide(String passenger, long... idReservas) {
        Activity host = logInWithPass(passenger, password(passenger));
        for (long idReserva : idReservas) {
            call(cb -> AppSession.controllerWebService.solicitarCarona(new String[]{
                    String.valueOf(idReserva), AppSession.usuarioLogado.getGlobalId()}, cb, host));
        }
    }

    /** The driver accepts every pending request on his trips, as his alerts are answered. */
    protected void acceptAll(String driver) {
        Activity host = logIn(driver, password(driver));
        String lista = call(cb -> AppSession.controllerWebService.getPassageiroOuMotoristaCarona(new String[]{
                AppSession.usuarioLogado.getGlobalId(), "S", MethodTagEnum.RECUPERAR_MOTORISTA_CARONA.getDescription()}, cb, host));
        AppSession.parserJsonWs.parseMotoristaCarona(lista);
        for (Passageiro p : new ArrayList<>(AppSession.listaMotoristas)) {
            if (p.getStatusCarona().equals("P")) {
                call(cb -> AppSession.controllerWebService.sendAlertAnswer(new String[]{
                        AppSession.usuarioLogado.getGlobalId(), p.getIdAlerta(), "S"}, cb, host));
            }
        }
    }

    /** Bruno's 09:00 trip with Ana and Carla accepted: at 09:05 its journey opens and invites them. */
    protected void journeyWithInvitations() {
        long trip = offerTrip(BRUNO, "101", 9, 0);
        askRide(ANA, trip);
        askRide(CARLA, trip);
        acceptAll(BRUNO);
        clock(9, 5);
    }

    /** The passenger logs in (with the ride pending) and accepts the invitation through the app's call. */
    protected void acceptInvitation(String passenger) {
        Activity host = logIn(passenger, password(passenger));
        call(cb -> AppSession.controllerWebService.aceitarCoviteCarona(new String[]{
                String.valueOf(AppSession.jornadaAtual.getIdJornada()), String.valueOf(AppSession.passeAtual.getIdPasse())}, cb, host));
    }

    protected GatewayState.Ride ride(String globalId) {
        for (GatewayState.Ride r : gateway.state().rides) if (r.globalId.equals(globalId)) return r;
        return null;
    }

    /** Opens the screen as the host starts it; it is closed when the test ends. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    protected HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return home;
    }

    /** Opens a drawer section as the user does, by its row in the drawer's list. */
    protected static Fragment drawer(HomeActivity home, int position) {
        ListView menu = (ListView) home.findViewById(R.id.listViewMenu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list's rows, laid out as the screen shows them. */
    protected static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the yes/no MaterialDialog on screen. */
    protected static void answerDialog(boolean yes) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(yes ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of a DialogOk shown by the activity or by any of its fragments, or null. */
    protected static String message(FragmentActivity activity) {
        return message(activity.getSupportFragmentManager());
    }

    private static String message(FragmentManager fm) {
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            if (f == null) continue;
            if (f instanceof DialogOk && f.getView() != null) return text(f.getView(), R.id.dialogTextoOk);
            String inner = f.getHost() == null ? null : message(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
