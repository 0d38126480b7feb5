/*
 * Drives the app's Firebase messaging service with pushes built as Intents and checks two effects:
 * the notification posted under id 1, and what the open home, ride or alert screen does with the
 * push. Tests log in through the base class, so a push handler reads the session state a real
 * login leaves. Data keys such as isRide, isRideCancel, isMessage, isJourneyStarted or url choose
 * the handler's branch. One test checks that the instance-ID service's token reaches the gateway
 * with the login.
 */
package br.com.selnoro.alelocar.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.AcceptRideActivity;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.PushAlertActivity;
import br.com.selnoro.alelocar.view.RideInProgressActivity;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as Firebase hands them to the app (J28), and the token LOGIN sends. */
public class PushMessagesTest extends AppTestSupport {

    /** Delivers a push with these data pairs to the app's messaging service. */
    public static void push(String... data) {
        // Reads the arguments two at a time, key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // A fresh service is created for each push and started with the messaging action, as
        // Firebase delivers a message.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static Notification notification() {
        Context context = RuntimeEnvironment.getApplication();
        // The tests expect each push's notification under id 1, so a later push's notification
        // replaces the earlier one.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static void assertNotified(String title, String body) {
        assertEquals(title, notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static HomeActivity homeAfterLogin() {
        LoginActivity login = logIn("(11) 98765-4321", "ana12345");
        // Home is built from the intent the login started, so it receives whatever the login
        // passed on.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tokenFromFirebaseIsSentWithLoginAndKeptByGateway() {
        // Running the instance-ID service first makes the token available before the login sends
        // it.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        logIn("(11) 91234-5678", "bruno123");
        // User 1002 is the one the gateway holds for this phone; the token it stored must equal
        // the one Firebase reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), gateway.state().user("1002").fcmToken);
    }

    @Test
    public void rideInvitationNotifiesAndHomeOffersItsDetails() {
        HomeActivity home = homeAfterLogin();
        // With home open, an isRide push must both notify and raise the yes-or-no dialog kept in
        // AppSession.dialogFragment.
        push("isRide", "true", "text", "Bruno convidou você para uma carona.", "title", "Carona", "body", "Você tem um convite.");
        waitUntil(() -> AppSession.dialogFragment instanceof DialogSimOuNao && AppSession.dialogFragment.getView() != null);
        View dialog = AppSession.dialogFragment.getView();
        assertEquals("Bruno convidou você para uma carona.", ((TextView) dialog.findViewById(R.id.dialogTexto)).getText().toString());
        // The invitation stays pending until answered, and tapping the notification opens the
        // accept screen.
        assertTrue(AppSession.pendentRide);
        assertNotified("Carona", "Você tem um convite.");
        assertEquals(AcceptRideActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // Answering yes in the dialog also takes home to the accept screen.
        dialog.findViewById(R.id.dialogBotaoSim).performClick();
        assertEquals(AcceptRideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedHomeNoLongerTakesRideMessages() {
        // Home is built without a login; its stations section showing means it is fully set up
        // before it is closed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> section(home.get(), EstacoesFragment.class) != null);
        home.pause().stop().destroy();
        push("isRide", "true", "text", "Bruno convidou você para uma carona.", "title", "Carona", "body", "Você tem um convite.");
        // Running the looper gives anything home left registered a chance to react, and nothing
        // may.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppSession.pendentRide);
        assertNull(AppSession.dialogFragment);
    }

    @Test
    public void rideCancelledNotifiesAndHomeShowsTheMessage() {
        HomeActivity home = homeAfterLogin();
        // A pending ride is set by hand so that the cancel push has something to clear.
        AppSession.pendentRide = true;
        push("isRideCancel", "true", "text", "Ana cancelou a carona.", "title", "Carona", "body", "Carona cancelada.");
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Ana cancelou a carona.", dialogOkMessage(home));
        assertFalse(AppSession.pendentRide);
        assertNotified("Carona", "Carona cancelada.");
    }

    @Test
    public void plainMessageOnlyNotifies() {
        HomeActivity home = homeAfterLogin();
        push("isMessage", "true", "title", "Aviso", "body", "A estação Alphaville Centro reabriu.");
        assertNotified("Aviso", "A estação Alphaville Centro reabriu.");
        // Runs the looper so that any dialog a handler posted would already show before the check
        // that none does.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(dialogOkMessage(home));
    }

    @Test
    public void otherMessageNotifiesAndHomeShowsItsText() {
        HomeActivity home = homeAfterLogin();
        // No flag at all: the text still reaches home as a DialogOk message.
        push("text", "Sua reserva termina em 15 minutos.", "title", "Reserva", "body", "Faltam 15 minutos.");
        assertNotified("Reserva", "Faltam 15 minutos.");
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Sua reserva termina em 15 minutos.", dialogOkMessage(home));
    }

    /** Bruno rides in Ana's car: the ride screen waits for the journey's start, then its clock runs. */
    @Test
    public void journeyStartedRefreshesTheRideScreen() {
        // Both users log in with a paid pass. The passenger's pass id is read before the driver's
        // login replaces AppSession.passeAtual.
        logInWithPass("(11) 91234-5678", "bruno123");
        String passeBruno = String.valueOf(AppSession.passeAtual.getIdPasse());
        LoginActivity ana = logInWithPass("(11) 98765-4321", "ana12345");
        // The reservation ends two hours from now, written as day/month/year hour:minute.
        String fim = LocalDateTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        // The confirmation reply is parsed so that AppSession.jornadaAtual holds the new journey,
        // whose id the invitation needs.
        AppSession.parserJsonWs.parsePassesAndJourneys(call(callback -> AppSession.controllerWebService.confirmarReserva(
                new String[]{String.valueOf(AppSession.passeAtual.getIdPasse()), "101", "1", "", "2", fim, "1001", ""}, callback, ana)));
        String idJornada = String.valueOf(AppSession.jornadaAtual.getIdJornada());
        call(callback -> AppSession.controllerWebService.enviarCoviteCarona(new String[]{idJornada, "bruno.lima@example.com"}, callback, ana));
        // The passenger logs in again to accept, since the session now belongs to the driver.
        LoginActivity convidado = logIn("(11) 91234-5678", "bruno123");
        call(callback -> AppSession.controllerWebService.aceitarCoviteCarona(new String[]{idJornada, passeBruno}, callback, convidado));

        // A fresh login finds the accepted ride, and home goes on to the ride screen.
        LoginActivity passageiro = logIn("(11) 91234-5678", "bruno123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(passageiro).getNextStartedActivity()).setup().get();
        // Started intents are read in order, skipping those without a component until the ride
        // screen's intent comes up.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next.getComponent() == null) { // the stations screen's permission requests came last
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(RideInProgressActivity.class.getName(), next.getComponent().getClassName());
        RideInProgressActivity ride = Robolectric.buildActivity(RideInProgressActivity.class, next).setup().get();
        Chronometer clock = (Chronometer) ride.findViewById(R.id.chronometerProgressivo);
        // Until the journey starts, the clock has no tick listener.
        assertNull(clock.getOnChronometerTickListener());

        // The isJourneyStarted push alone must give the clock a listener. One forced tick must
        // then show hours, minutes and seconds.
        push("isJourneyStarted", "true");
        waitUntil(() -> clock.getOnChronometerTickListener() != null);
        clock.getOnChronometerTickListener().onChronometerTick(clock);
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void alertForLoggedInUserOpensTheAlertScreen() {
        // Takes the intent the login started, so the next one read is the one the push starts.
        shadowOf(logIn("(11) 98765-4321", "ana12345")).getNextStartedActivity();
        push("url", "9001");
        // With someone logged in, a url push goes straight to the alert screen, carrying its value
        // as the url extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushAlertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("url"));
    }

    @Test
    public void alertWithNobodyLoggedInGoesThroughLoginThenShowsTheAlert() {
        // With nobody logged in, the alert goes through the login screen first.
        push("url", "9001");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        ((TextView) login.findViewById(R.id.phone)).setText("(11) 98765-4321");
        ((TextView) login.findViewById(R.id.password)).setText("ana12345");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen built from that intent carries the alert on, and once it finishes it
        // starts the alert screen.
        waitUntil(login::isFinishing);
        Intent alert = shadowOf(login).getNextStartedActivity();
        assertEquals(PushAlertActivity.class.getName(), alert.getComponent().getClassName());

        PushAlertActivity screen = Robolectric.buildActivity(PushAlertActivity.class, alert).setup().get();
        // The alert screen loads its content from the gateway, so the title appears only after
        // that reply arrives.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.titulo_2)).getText().toString().equals("Manutenção programada"));
        assertNotNull(AppSession.usuarioLogado);
    }
}
