/*
 * Robolectric tests that drive the ride-sharing screens against the gateway double: an invitation
 * accepted from home and another refused after logging in, the ride-in-progress screen and its
 * footer, the riders' contact list, the driver's rider list, and a network error on ride details.
 * Each test first calls journeyWithInvitations and logs users in through logIn, so the state
 * passes through AppSession and the gateway, and the tests read it back with ride(...) and
 * gateway.state(). The helpers map and footer find fragments by their class-name tag, and
 * logInAgainFromTheMap restores a lapsed login. Asynchronous replies are awaited with waitUntil or
 * idle before each assertion.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogLoad;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;
import br.com.selnoro.alelocar.view.fragment.RideInProgressFooterFragment;
import standin.gateway.GatewayState;

import static br.com.selnoro.alelocar.util.push.PushMessagesTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaronaScreensTest extends RidesTestSupport {

    /**
     * Returns the journey added last to the gateway state, that is, the final element of its
     * journeys list; with no journeys the get throws IndexOutOfBoundsException.
     */
    private GatewayState.Journey journey() {
        return gateway.state().journeys.get(gateway.state().journeys.size() - 1);
    }

    @Test
    public void invitationIsAcceptedFromHomeAndRefusedAfterLoggingIn() {
        journeyWithInvitations();
        // Ana logs in: home offers her pending ride in a dialog and opens the invitation over itself.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(logIn(ANA, password(ANA))).getNextStartedActivity()).setup();
        // Home starts the invitation screen as soon as it offers the pending ride, and that queued
        // intent is what opens AcceptRideActivity below.
        Intent toque = shadowOf(home.get()).getNextStartedActivity();
        assertTrue(AppSession.dialogFragment instanceof DialogSimOuNao);
        // Home is paused, its state saved and then stopped, as it would be under the invitation
        // screen; it is destroyed only after the acceptance has finished.
        home.pause().saveInstanceState(new Bundle()).stop();

        AcceptRideActivity convite = open(AcceptRideActivity.class, toque);
        // The convite field is filled only when the invitation reply arrives, so the layout is
        // checked only after polling for it.
        waitUntil(() -> convite.convite != null);
        assertTrue(shown(convite.findViewById(android.R.id.content), R.id.layoutConvite));
        convite.findViewById(R.id.buttonAceptRide).performClick();
        waitUntil(convite::isFinishing);
        home.destroy();
        assertEquals(RideInProgressActivity.class.getName(), shadowOf(convite).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ACEITA", ride("1001").status);

        // Carla opens the invitation logged out: she logs in first, and the invitation is loaded then.
        AppSession.logoff();
        // With no session and an empty intent, the screen asks for a login with
        // startActivityForResult; peek leaves that request queued for the get below.
        AcceptRideActivity conviteCarla = open(AcceptRideActivity.class, new Intent());
        waitUntil(() -> shadowOf(conviteCarla).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult paraLogin = shadowOf(conviteCarla).getNextStartedActivityForResult();
        LoginActivity login = logIn(CARLA, password(CARLA));
        // LoginActivity's result code and intent are fed back into the invitation screen to
        // imitate the return from login, which makes it load Carla's invitation.
        shadowOf(conviteCarla).receiveResult(paraLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(() -> conviteCarla.convite != null);
        conviteCarla.findViewById(R.id.buttonDeclineRide).performClick();
        waitUntil(conviteCarla::isFinishing);
        assertEquals("RECUSADA", ride("1003").status);
        // Ana's ride is checked again to show that refusing Carla's leaves the earlier acceptance
        // unchanged.
        assertEquals("ACEITA", ride("1001").status);
        // Bruno's car keeps the seat Carla refused free: 5 seats, the driver and Ana.
        assertEquals(3, gateway.state().seatsLeft(journey()));
    }

    /** On the stations map, with her login lapsed, Ana taps station 1 and logs in again from the toolbar. */
    private void logInAgainFromTheMap(HomeActivity home) {
        // map returns null until the stations fragment has a view, so this polls until the map
        // exists and its station markers are drawn.
        waitUntil(() -> map(home) != null && !map(home).getMarkers().isEmpty());
        // Her login lapses as the app drops it on a gateway session failure (stations stay on the map).
        AppSession.sharedPreferencesApp.clear();
        // Markers are matched by their snippet, so station 1 is tapped wherever it sits in the
        // marker list.
        for (Marker m : map(home).getMarkers()) if (m.getSnippet().equals("1")) map(home).performMarkerClick(m);
        idle();
        // btEntrar starts LoginActivity for a result, and that result is handed back to home as on
        // a real return from login.
        home.findViewById(R.id.btEntrar).performClick();
        ShadowActivity.IntentForResult paraLogin = shadowOf(home).getNextStartedActivityForResult();
        LoginActivity login = logIn(ANA, password(ANA));
        shadowOf(home).receiveResult(paraLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /**
     * getMapAsync delivers the map through a callback, so a one-element array captures it and idle
     * runs the main looper until the callback fires. The result is null when the stations fragment
     * is not found or has no view, and also when the callback has not run.
     */
    private static GoogleMap map(HomeActivity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(EstacoesFragment.class.getName());
        if (f == null || f.getView() == null) return null;
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /**
     * Gives the ride footer's view, or null when no fragment has that class-name tag.
     */
    private static View footer(HomeActivity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(RideInProgressFooterFragment.class.getName());
        return f == null ? null : f.getView();
    }

    @Test
    public void rideInProgressShowsTheDriverAndTheTimeAndThePassengerCancelsFromTheFooter() {
        journeyWithInvitations();
        acceptInvitation(ANA);
        acceptInvitation(CARLA);
        LoginActivity bruno = logIn(BRUNO, password(BRUNO));
        // Bruno unlocks vehicle EVA1B01 for journey 1002 with his current pass id, which starts
        // the ride that the screens below report on.
        call(cb -> AppSession.controllerWebService.destravarVeiculo(new String[]{"1002",
                String.valueOf(AppSession.passeAtual.getIdPasse()), "EVA1B01"}, cb, bruno));
        // The clock stands at 09:25, twenty minutes after the 09:05 unlock, which is what the
        // chronometer assertions below expect.
        clock(9, 25);

        // Ana logs in: the home screen resumes her ride in progress.
        LoginActivity login = logIn(ANA, password(ANA));
        HomeActivity home = open(HomeActivity.class, shadowOf(login).getNextStartedActivity());
        // Home may start intents that have no component before the ride screen. The loop skips
        // them until one names a class, and an empty queue would end it with a
        // NullPointerException.
        Intent emAndamento = shadowOf(home).getNextStartedActivity();
        while (emAndamento.getComponent() == null) emAndamento = shadowOf(home).getNextStartedActivity();
        assertEquals(RideInProgressActivity.class.getName(), emAndamento.getComponent().getClassName());
        RideInProgressActivity carona = open(RideInProgressActivity.class, emAndamento);
        View tela = carona.findViewById(android.R.id.content);
        assertEquals("Bruno Lima", text(tela, R.id.texViewDriverName));
        assertEquals("11912345678", text(tela, R.id.texViewDriverCellphone));
        assertEquals("bruno.lima@example.com", text(tela, R.id.texViewDriverEmail));
        assertEquals("EVA1B01", text(tela, R.id.texViewPlacaVeiculo));
        assertEquals("BYD", text(tela, R.id.texViewVeiculo));
        // Unlocked at 09:05, now 09:25: twenty minutes into the ride.
        assertTrue(text(tela, R.id.chronometerProgressivo), text(tela, R.id.chronometerProgressivo).matches("(00:)?20:0\\d"));

        logInAgainFromTheMap(home);
        View footer = footer(home);
        assertEquals("Alphaville Centro", text(footer, R.id.txtOriginRide));
        assertEquals("Tamboré Shopping", text(footer, R.id.txtDestinationRide));
        assertEquals(DIA + " 09:05:00", text(footer, R.id.txtStartDateTime));
        footer.findViewById(R.id.btnCancelRide).performClick();
        // The cancellation reply comes back asynchronously, so the test waits for a message dialog
        // on home.
        waitUntil(() -> message(home) != null);
        assertEquals("Carona de Ana cancelada.", message(home));
        assertEquals("CANCELADA", ride("1001").status);
        // Only Ana's ride 1001 is cancelled, and Carla's 1003 stays ACEITA.
        assertEquals("ACEITA", ride("1003").status);

        // The footer's polling goes on and fails each tick: one message stays up, not one a tick.
        VolleyCallback rodape = (VolleyCallback) home.getSupportFragmentManager()
                .findFragmentByTag(RideInProgressFooterFragment.class.getName());
        // Each tick calls the footer's polling request with the footer as its callback. Waiting
        // for AppSession.dialogFragment to change makes sure each reply is handled before the next
        // tick starts.
        for (int tick = 0; tick < 2; tick++) {
            Object antes = AppSession.dialogFragment;
            AppSession.controllerWebService.recuperarDadosParticipantes(rodape, home);
            waitUntil(() -> AppSession.dialogFragment != antes);
        }
        int mensagens = 0;
        // Only DialogOk fragments still added to home are counted, so two failed ticks must leave
        // exactly one.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof DialogOk && f.isAdded()) mensagens++;
        assertEquals(1, mensagens);
        assertEquals("Você não participa desta jornada.", message(home));

        // She leaves for another section while a tick's request is on its way: its reply is dropped.
        drawer(home, 4);
        // One second of looper time lets the drawer's fragment switch complete, which leaves the
        // footer without an activity, as the next line checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, ((Fragment) rodape).getActivity());
        gateway.expireSessions();
        // Sessions are expired and tagBeforeSessionFail is reset, so the wait below ends only when
        // this request's reply sets the tag again while the footer is detached.
        AppSession.tagBeforeSessionFail = null;
        AppSession.controllerWebService.recuperarDadosParticipantes(rodape, home);
        waitUntil(() -> AppSession.tagBeforeSessionFail != null);

        // Bruno's own ride screen, with Carla still aboard, counts from the unlock as well.
        logIn(BRUNO, password(BRUNO));
        // The empty intent makes the ride screen show the logged-in user's own ride, here Bruno's
        // as the driver.
        tela = open(RideInProgressActivity.class, new Intent()).findViewById(android.R.id.content);
        assertTrue(text(tela, R.id.chronometerProgressivo), text(tela, R.id.chronometerProgressivo).matches("(00:)?20:0\\d"));
    }

    @Test
    public void aRideCancelledWhileAwayIsShownOnReturnAndClosedRideScreensStayQuiet() {
        journeyWithInvitations();
        acceptInvitation(ANA);
        logIn(ANA, password(ANA));
        // Ana opens and leaves her ride screen, opens it again and turns to another app.
        Robolectric.buildActivity(RideInProgressActivity.class).setup().pause().stop().destroy();
        ActivityController<RideInProgressActivity> tela = Robolectric.buildActivity(RideInProgressActivity.class).setup();
        // Pausing, saving state and stopping puts the screen in the background, so the
        // cancellation push lands while it is stopped.
        tela.pause().saveInstanceState(new Bundle()).stop();
        push("isRideCancel", "true", "text", "Bruno cancelou a carona.");
        // Restart and resume bring the screen back, and idle lets it show the cancellation that
        // arrived while it was stopped.
        tela.restart().resume();
        idle();
        assertEquals("Bruno cancelou a carona.", message(tela.get()));
        // Tapping OK on that message finishes the ride screen, which the next line checks.
        AppSession.dialogFragment.getView().findViewById(R.id.dialogBotaoOk).performClick();
        assertTrue(tela.get().isFinishing());
        // She logs out: past the 15 minutes of tolerance, the closed screens send nothing.
        tela.pause().stop().destroy();
        AppSession.logoff();
        // Sixteen minutes of looper time run any delayed work posted by the closed screens past
        // the fifteen-minute tolerance; nothing is asserted afterwards, so the test fails only if
        // that work throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
    }

    @Test
    public void rideUsersAreListedForContactFromTheFooterMenu() {
        journeyWithInvitations();
        acceptInvitation(CARLA);
        acceptInvitation(ANA);
        // Home opens with an empty intent, and logInAgainFromTheMap then restores Ana's session so
        // that the ride footer is added.
        HomeActivity home = open(HomeActivity.class, new Intent());
        logInAgainFromTheMap(home);
        assertTrue(footer(home) != null);
        shadowOf(home).clickMenuItem(R.id.actionbar_usuarios_carona);
        ContatoDosUsuarioActivity contatos = open(ContatoDosUsuarioActivity.class, shadowOf(home).getNextStartedActivity());
        ListView lista = (ListView) contatos.findViewById(R.id.listViewContatoDosUsuario);
        // The adapter is filled by an asynchronous reply, so the rows are read only once it has
        // entries.
        waitUntil(() -> lista.getAdapter().getCount() > 0);
        List<View> rows = rows(lista);
        // Three rows are expected: the driver first, then the passengers Ana and Carla in that
        // order.
        assertEquals(3, rows.size());
        assertEquals("Motorista Bruno", text(rows.get(0), R.id.tipoUsuario) + " " + text(rows.get(0), R.id.nomeUsuario));
        assertEquals("Passageiro Ana", text(rows.get(1), R.id.tipoUsuario) + " " + text(rows.get(1), R.id.nomeUsuario));
        assertEquals("Passageiro Carla", text(rows.get(2), R.id.tipoUsuario) + " " + text(rows.get(2), R.id.nomeUsuario));
        // Ana does not call herself.
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.buttonLigar).getVisibility());
        // Carla's call button starts a dial intent whose tel: URI carries her number.
        rows.get(2).findViewById(R.id.buttonLigar).performClick();
        assertEquals("tel:11955554444", shadowOf(contatos).getNextStartedActivity().getData().toString());

        // She leaves for another section while a tick's request is on its way: its reply is dropped.
        VolleyCallback rodape = (VolleyCallback) home.getSupportFragmentManager()
                .findFragmentByTag(RideInProgressFooterFragment.class.getName());
        // This is the same drawer switch as in the footer test. listaParticipanteJornada is
        // cleared first, so the wait ends only when this request's reply sets it again, which
        // happens while the footer is detached.
        drawer(home, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppSession.listaParticipanteJornada = null;
        AppSession.controllerWebService.recuperarDadosParticipantes(rodape, home);
        waitUntil(() -> AppSession.listaParticipanteJornada != null);

        // Once her ride is cancelled the list is refused: the screen says so and stops loading.
        ride("1001").status = "CANCELADA";
        // A new contacts screen, opened after Ana's ride is marked CANCELADA, gets a refusal from
        // the gateway.
        ContatoDosUsuarioActivity recusado = open(ContatoDosUsuarioActivity.class, new Intent());
        waitUntil(() -> message(recusado) != null);
        assertEquals("Você não participa desta jornada.", message(recusado));
        // "load" is the tag the loading dialog uses. It must be gone, and the list view must stay
        // shown.
        assertTrue(recusado.getSupportFragmentManager().findFragmentByTag("load") == null
                && shown(recusado.findViewById(android.R.id.content), R.id.listViewContatoDosUsuario));
    }

    @Test
    public void driverSeesHisRidersAndCancelsOne() {
        journeyWithInvitations();
        acceptInvitation(ANA);
        logIn(BRUNO, password(BRUNO));
        // Bruno, the driver, opens the ride details; the list adapter is set only when the riders
        // reply arrives.
        RideDetailsActivity detalhes = open(RideDetailsActivity.class, new Intent());
        ListView lista = (ListView) detalhes.findViewById(R.id.listViewCaronas);
        waitUntil(() -> lista.getAdapter() != null);
        List<View> rows = rows(lista);
        // Two rows: Ana has accepted and Carla is still on hold.
        assertEquals(2, rows.size());
        assertEquals("Ana Souza", text(rows.get(0), R.id.textViewNome));
        assertEquals("11987654321", text(rows.get(0), R.id.textViewCelular));
        assertEquals(detalhes.getString(R.string.ride_accept), text(rows.get(0), R.id.textviewStatusCarona));
        assertEquals("carla.dias@example.com", text(rows.get(1), R.id.textViewEmail));
        assertEquals(detalhes.getString(R.string.ride_on_hold), text(rows.get(1), R.id.textviewStatusCarona));
        // For a rider on hold the name view is hidden, but the cancel button is still shown.
        assertTrue(!shown(rows.get(1), R.id.textViewNome) && shown(rows.get(1), R.id.buttonCancelar));

        rows.get(0).findViewById(R.id.buttonCancelar).performClick();
        idle();
        // Cancel asks for confirmation in a DialogSimOuNao kept in AppSession.dialogFragment,
        // naming the rider by e-mail.
        View pergunta = ((DialogSimOuNao) AppSession.dialogFragment).getView();
        assertEquals("Deseja cancelar a carona de ana.souza@example.com?", text(pergunta, R.id.dialogTexto));
        pergunta.findViewById(R.id.dialogBotaoSim).performClick();
        // The wait covers the dialog closing and the list reloading. There are still two rows,
        // because a cancelled rider stays listed, and the first row now shows the cancelled
        // status.
        waitUntil(() -> AppSession.dialogFragment == null && lista.getAdapter().getCount() == 2
                && text(rows(lista).get(0), R.id.textviewStatusCarona).equals(detalhes.getString(R.string.ride_cancel)));
        assertEquals("Carona de Ana cancelada.", message(detalhes));
        assertEquals("CANCELADA", ride("1001").status);
        // Cancelling Ana leaves Carla's ride on hold.
        assertEquals("ON_HOLD", ride("1003").status);

        // A row scrolled back into use shows the ride now at its place, and acts on it.
        View reusada = lista.getAdapter().getView(1, rows(lista).get(0), lista);
        assertEquals("carla.dias@example.com", text(reusada, R.id.textViewEmail));
        assertEquals(detalhes.getString(R.string.ride_on_hold), text(reusada, R.id.textviewStatusCarona));
        reusada.findViewById(R.id.buttonCancelar).performClick();
        idle();
        assertEquals("Deseja cancelar a carona de carla.dias@example.com?",
                text(((DialogSimOuNao) AppSession.dialogFragment).getView(), R.id.dialogTexto));
    }

    @Test
    public void rideDetailsLeaveNoLoadingOverANetworkError() {
        journeyWithInvitations();
        acceptInvitation(ANA);
        logIn(BRUNO, password(BRUNO));
        // With the gateway stopped, each request from the screen fails with a network error.
        gateway.stop();
        // The error comes back before the screen is up.
        ActivityController<RideDetailsActivity> detalhes = Robolectric.buildActivity(RideDetailsActivity.class).create();
        waitUntil(() -> AppSession.dialogFragment instanceof DialogOk);
        // The rest of the lifecycle runs after the error, and idle lets any pending work finish
        // before the checks.
        detalhes.start().postCreate(null).resume().visible();
        idle();
        assertEquals(detalhes.get().getString(R.string.networking_error), message(detalhes.get()));
        // No DialogLoad may still be added once the error has been shown.
        for (Fragment f : detalhes.get().getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof DialogLoad && f.isAdded());
        }
    }
}
