/*
 * Sets up car control tests: a logged-in user with a pass reserves car 101 through the app's own
 * reservation call, and the home screen is paused and resumed so the car control section opens
 * with that journey. Tests call openCarControl first, then read and tap the car control fragment's
 * views and answer MaterialDialogs or dialog fragments. They check the journey and the car's lock
 * on the gateway state. Helpers that click idle the main looper so posted work runs before the
 * test checks anything.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import standin.gateway.GatewayState;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ana buys a pass and takes car 101 (EVA1B01, parked at station 1, Bluetooth MAC
 * C4:7C:8D:6A:01:01) now through the app's own reservation call, to return it at station 2.
 */
public abstract class CarJourneyTestSupport extends AppTestSupport {

    protected static final String MAC = "C4:7C:8D:6A:01:01";

    protected ActivityController<HomeActivity> homeController;
    protected HomeActivity home;
    protected ControleCarroFragment controle;

    /** As at a fresh start of the app, the car control's first resume reloads the journeys. */
    @Before
    public void freshCarControl() throws ReflectiveOperationException {
        // setBoolean with a null target works only on a static field, so the flag outlives each
        // test and is set again before every one.
        Field isActivityReturn = ControleCarroFragment.class.getDeclaredField("isActivityReturn");
        isActivityReturn.setAccessible(true);
        isActivityReturn.setBoolean(null, true);
    }

    protected LoginActivity takeCar() {
        return takeCar(logInWithPass("(11) 98765-4321", "ana12345"));
    }

    protected static LoginActivity takeCar(LoginActivity login) {
        // The departure field is left empty, and the end is two hours past the device clock's
        // current time, in the app's dd/MM/yyyy HH:mm pattern.
        String fim = LocalDateTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        // The reply is parsed into AppSession's passes and journeys, so the session holds the new
        // journey before the home screen resumes.
        AppSession.parserJsonWs.parsePassesAndJourneys(call(cb -> AppSession.controllerWebService.confirmarReserva(
                new String[]{String.valueOf(AppSession.passeAtual.getIdPasse()), "101", "1", "", "2", fim,
                        AppSession.usuarioLogado.getGlobalId(), ""}, cb, login)));
        return login;
    }

    /** The car is taken while the home screen shows the stations; back on it, the car control opens and stores the journey. */
    protected void openCarControl(boolean bluetoothOn, boolean bluetoothLe) {
        // Both Bluetooth settings go on the shadows before the home screen is built, so the car
        // control finds them when it opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, bluetoothLe);
        LoginActivity login = logInWithPass("(11) 98765-4321", "ana12345");
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // The car is taken only after the stations section has loaded, so the car control that
        // appears comes from the pause and resume that follow.
        waitUntil(() -> section(home, EstacoesFragment.class) != null);
        takeCar(login);
        homeController.pause().resume();
        // Three conditions are awaited: the fragment under its class-name tag, its view, and the
        // journey stored by Util.recuperarJornada. The assignment inside the lambda also leaves
        // controle set for the other helpers.
        waitUntil(() -> (controle = (ControleCarroFragment) home.getSupportFragmentManager()
                .findFragmentByTag(ControleCarroFragment.class.getName())) != null && controle.getView() != null
                && Util.recuperarJornada(home) != null);
    }

    protected GatewayState.Journey journey() {
        // The newest journey is the last one in the gateway list.
        return gateway.state().journeys.get(gateway.state().journeys.size() - 1);
    }

    protected boolean carLocked() {
        // The lock state is read from the gateway's record of car 101, not from the screen.
        return gateway.state().cars.get("101").isLocked();
    }

    protected String text(int id) {
        return ((TextView) controle.getView().findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return controle.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void click(int id) {
        // Idling after the click runs work the click posted, such as showing a dialog.
        controle.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the MaterialDialog on screen (Bluetooth, Travar, Destravar). */
    protected static void answer(boolean yes) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(yes ? DialogAction.POSITIVE : DialogAction.NEGATIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog fragment of this type on screen (DialogOk, DialogSimOuNao, DialogOkCron). */
    protected static void tapDialog(FragmentActivity activity, Class<?> type, int button) {
        // Only the first matching fragment with a view is tapped. A match with no view is skipped,
        // and no match throws AssertionError naming the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                f.getView().findViewById(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    protected static void passTime(long seconds) {
        // idleFor moves the main looper's clock ahead and runs what falls due; for example,
        // passTime(60) runs work posted with a one-minute delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first unlock goes through the gateway and ends the tolerance. */
    protected void firstUnlock() {
        // The open button asks for confirmation in a MaterialDialog. After the yes answer, the
        // helper waits for a DialogOk message, which appears once the gateway call has returned.
        click(R.id.btn_open_car);
        answer(true);
        waitUntil(() -> dialogOkMessage(home) != null);
    }
}
