/*
 * Drives the car-control screen end to end through inherited helpers. Each test opens the control
 * with two flags, presses the lock, unlock, emergency, return or ride buttons, answers the
 * dialogs, and then checks the car's lock state, the chronometer label and the journey or ride
 * stored on the gateway. The first unlock is confirmed by a DialogOk that names the plate. Later
 * lock and unlock presses are expected to finish with no dialog. The gateway's dialog appears
 * instead when the car is removed, is parked with another key, or the second flag is false.
 * passTime moves time forward so that timeouts and the tolerance can run out.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.ContatoDosUsuarioActivity;
import br.com.selnoro.alelocar.view.RideDetailsActivity;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.component.DialogOkCron;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;
import standin.car.StandInCar;
import standin.gateway.GatewayState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControleCarroFragmentTest extends CarJourneyTestSupport {

    @Test
    public void unlocksThroughGatewayThenLocksAndUnlocksOverBluetooth() {
        // Before any unlock, the screen counts the tolerance on the plain chronometer and the car
        // is still locked.
        openCarControl(true, true);
        assertEquals(home.getString(R.string.label_cronometro_tempo_de_tolerancia), text(R.id.label_cronometro));
        assertTrue(shown(R.id.chronometer));
        assertTrue(carLocked());

        // The first unlock ends the tolerance. The journey gets toleranciaTerminou, and the label
        // and the progressive chronometer switch to usage time.
        firstUnlock();
        assertEquals("Veículo EVA1B01 destravado.", dialogOkMessage(home));
        assertFalse(carLocked());
        assertNotNull(journey().toleranciaTerminou);
        assertEquals(home.getString(R.string.label_cronometro_tempo_de_uso), text(R.id.label_cronometro));
        assertTrue(shown(R.id.chronometerProgressivo));
        // The dialog is dismissed here because the assertNull at the end of the test relies on no
        // DialogOk being left on screen.
        tapDialog(home, DialogOk.class, R.id.dialogBotaoOk);

        // Afterwards the car itself answers over Bluetooth; the gateway is not asked.
        click(R.id.btn_close_car);
        answer(true);
        // The lock state changes only after the exchange with the car completes, so the test polls
        // instead of asserting at once.
        waitUntil(this::carLocked);
        click(R.id.btn_open_car);
        answer(true);
        waitUntil(() -> !carLocked());
        // No dialog, a hidden progress bar and an enabled close button together show that the
        // exchange finished without leaving the screen busy.
        assertNull(dialogOkMessage(home));
        assertFalse(shown(R.id.pb_controle));
        assertTrue(controle.getView().findViewById(R.id.btn_close_car).isEnabled());
    }

    @Test
    public void gatewayTakesOverWhenTheCarDoesNotAnswer() {
        openCarControl(true, true);
        firstUnlock();
        tapDialog(home, DialogOk.class, R.id.dialogBotaoOk);
        click(R.id.btn_close_car);
        answer(true);
        waitUntil(this::carLocked);

        // Out of reach: the connection times out and the gateway unlocks the car.
        StandInCar.remove(MAC);
        click(R.id.btn_open_car);
        answer(true);
        // Advancing time lets the unanswered attempt time out, so the command falls back to the
        // gateway, whose dialog is then awaited.
        passTime(6);
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Veículo EVA1B01 destravado.", dialogOkMessage(home));
        assertFalse(carLocked());
        tapDialog(home, DialogOk.class, R.id.dialogBotaoOk);

        // A car with another key can't read the command and gives no OK: the gateway locks it.
        StandInCar.park(MAC, "00112233445566778899aabbccddeeff");
        click(R.id.btn_close_car);
        answer(true);
        passTime(6);
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Veículo EVA1B01 travado.", dialogOkMessage(home));
        assertTrue(carLocked());
    }

    @Test
    public void bluetoothIsTurnedOnToLockTheCar() {
        openCarControl(true, true);
        firstUnlock();
        tapDialog(home, DialogOk.class, R.id.dialogBotaoOk);
        // Bluetooth is switched off only after the first unlock, so it is the lock press that asks
        // to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(R.id.btn_close_car);
        answer(true); // "Deseja ativar o Bluetooth?"
        // A one-element array lets the lambda given to waitUntil hand the captured request back,
        // since a lambda can only capture effectively final locals.
        ShadowActivity.IntentForResult[] pedido = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (pedido[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(pedido[0].intent.getAction()));

        // The host turns Bluetooth on and answers OK: the lock goes to the car without asking again.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(home).receiveResult(pedido[0].intent, Activity.RESULT_OK, null);
        waitUntil(this::carLocked);
        assertNull(dialogOkMessage(home));
        assertFalse(shown(R.id.pb_controle));
    }

    /** With Bluetooth off during the tolerance, the prompt to turn it on is answered yes and the host answers. */
    private void bluetoothPromptAnswered(int result) {
        click(R.id.btn_open_car);
        answer(true); // "Deseja ativar o Bluetooth?"
        // Checking the action proves that the yes answer led to the system request to enable
        // Bluetooth.
        Intent pedido = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.getAction());
        // The adapter is left as a host would leave it: enabled only for RESULT_OK, and still off
        // for RESULT_CANCELED.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(result == Activity.RESULT_OK);
        shadowOf(home).receiveResult(pedido, result, null);
    }

    @Test
    public void bluetoothTurnedOnDuringTheToleranceThenTheUnlockIsConfirmed() {
        openCarControl(false, true);
        bluetoothPromptAnswered(Activity.RESULT_OK);
        // With the prompt handled, no progress bar is showing because the unlock still waits for
        // its own confirmation, which the next answer gives.
        assertFalse(shown(R.id.pb_controle));
        answer(true); // "Destravar"
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Veículo EVA1B01 destravado.", dialogOkMessage(home));
        assertFalse(carLocked());
    }

    @Test
    public void afterTheBluetoothPromptTheScreenStillReloadsOnReturn() {
        openCarControl(false, true);
        bluetoothPromptAnswered(Activity.RESULT_CANCELED);
        // The first pause and resume shows the screen coming back after a cancelled prompt, before
        // anything has changed on the gateway.
        homeController.pause().resume();
        // Meanwhile the tolerance runs out on the gateway, which cancels the journey.
        gateway.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(16)));
        homeController.pause().resume();
        waitUntil(() -> home.getString(R.string.dialog_controle_jornada_cancelada).equals(dialogOkMessage(home)));
    }

    @Test
    public void lockBeforeTheFirstUnlockOnlyLocks() {
        openCarControl(false, true);
        click(R.id.btn_close_car);
        // Refusing Bluetooth and then confirming the lock sends the command through the gateway.
        answer(false); // "Deseja ativar o Bluetooth?"
        answer(true);  // "Travar"
        waitUntil(() -> dialogOkMessage(home) != null);
        settle();
        assertEquals("Veículo EVA1B01 travado.", dialogOkMessage(home));
        assertTrue(carLocked());
        // A lock during the tolerance leaves toleranciaTerminou null and keeps the tolerance
        // label, so only the first unlock ends the tolerance.
        assertNull(journey().toleranciaTerminou);
        assertEquals(home.getString(R.string.label_cronometro_tempo_de_tolerancia), text(R.id.label_cronometro));
    }

    @Test
    public void withoutBluetoothLeTheGatewayLocks() {
        // The second flag is false only here. After the first unlock, the lock is answered by the
        // gateway's dialog rather than silently.
        openCarControl(true, false);
        firstUnlock();
        tapDialog(home, DialogOk.class, R.id.dialogBotaoOk);
        click(R.id.btn_close_car);
        answer(true);
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Veículo EVA1B01 travado.", dialogOkMessage(home));
        assertTrue(carLocked());
        assertFalse(shown(R.id.pb_controle));
    }

    @Test
    public void emergencyDialsTheGatewaysNumber() {
        openCarControl(true, true);
        click(R.id.btn_emergency);
        // The emergency call is made only after the yes button of the DialogSimOuNao is tapped.
        tapDialog(home, DialogSimOuNao.class, R.id.dialogBotaoSim);
        Intent[] dial = new Intent[1];
        // Polls the started activities until an ACTION_DIAL intent appears, then checks the number
        // in its data string.
        waitUntil(() -> (dial[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_DIAL.equals(dial[0].getAction()));
        assertEquals("tel:08007700190", dial[0].getDataString());
    }

    @Test
    public void cancelsTheJourneyDuringTheTolerance() {
        openCarControl(true, true);
        // Returning the vehicle during the tolerance cancels the journey. The gateway marks it
        // CANCELADA, the session's journey is cleared and the stations screen comes back.
        click(R.id.btn_return_vehicle);
        tapDialog(home, DialogSimOuNao.class, R.id.dialogBotaoSim);
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals("Jornada cancelada. O veículo EVA1B01 foi liberado.", dialogOkMessage(home));
        assertEquals("CANCELADA", journey().status);
        assertNull(AppSession.jornadaAtual);
        assertTrue(backOnStations());
    }

    @Test
    public void toleranceRunsOutAndTheJourneyEnds() {
        openCarControl(true, true);
        // After 14*60 time units the chronometer shows under a minute left; one more step of 60
        // runs it out and a DialogOkCron appears.
        passTime(14 * 60);
        assertTrue(text(R.id.chronometer).startsWith("00:00:"));
        passTime(60);
        tapDialog(home, DialogOkCron.class, R.id.dialogBotaoOk);
        // Only tapping that dialog's OK is followed by the check that the journey was cleared and
        // the stations came back.
        assertNull(AppSession.jornadaAtual);
        assertTrue(backOnStations());
    }

    @Test
    public void driverInvitesARiderAndReachesTheRideScreensFromTheToolbar() {
        // The same phone and password are used again at the end, when Carla logs in to find the
        // invitation.
        logInWithPass("(11) 95555-4444", "carla123");
        openCarControl(true, true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btCarona).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btDetalhesCarona).getVisibility());

        // An e-mail with no user behind it gives an error dialog. A known one sends the
        // invitation.
        invite("ninguem@example.com");
        waitUntil(() -> "Nenhum usuário com esse e-mail.".equals(dialogOkMessage(home)));
        invite("carla.dias@example.com");
        waitUntil(() -> "Convite enviado para Carla.".equals(dialogOkMessage(home)));
        // The invitation is stored as the active ride of user 1003, tied to the driver's journey
        // and still ON_HOLD.
        GatewayState.Ride convite = gateway.state().activeRideOf("1003");
        assertEquals(journey().idJornada, convite.idJornada);
        assertEquals("ON_HOLD", convite.status);

        home.findViewById(R.id.btDetalhesCarona).performClick();
        // getNextStartedActivity is read once after each action, so each assertion sees the
        // activity started by that button or menu item.
        assertEquals(RideDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.actionbar_usuarios_carona);
        assertEquals(ContatoDosUsuarioActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Carla logs in and finds the invitation waiting.
        logIn("(11) 95555-4444", "carla123");
        // The pending invitation shows up as the journey type of Carla's pass.
        assertEquals("Carona_pendente", AppSession.passeAtual.getTipoJornada());
    }

    /** Taps the toolbar's ride button and sends the e-mail typed into its dialog. */
    private void invite(String email) {
        home.findViewById(R.id.btCarona).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(email);
        answer(true);
    }

    /**
     * True only when the stations fragment is present and the control fragment is gone, that is,
     * when the control screen has been replaced.
     */
    private boolean backOnStations() {
        return home.getSupportFragmentManager().findFragmentByTag(EstacoesFragment.class.getName()) != null
                && home.getSupportFragmentManager().findFragmentByTag(ControleCarroFragment.class.getName()) == null;
    }
}
