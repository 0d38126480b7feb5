package br.com.selnoro.alelocar;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import br.com.selnoro.alelocar.model.entity.CreditCard;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;
import standin.gateway.StandInGateway;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the stand-in gateway on the address that the setting
 * alelocar.gateway (set by the pom) gives the app, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StandInGateway gateway;

    /** The screens of this test not yet destroyed: 1 created, 2 started, 3 resumed. */
    private final Map<Activity, Integer> openScreens = new LinkedHashMap<>();

    /**
     * Robolectric keeps the app's static state from one test to the next, where a new process
     * would start clean: each test starts as a fresh start of the app.
     */
    @Before
    public void freshStart() {
        AppSession.logoff();
        AppSession.sharedPreferencesApp.clear();
        AppSession.dialogFragment = null;
        AppSession.pendentRide = false;
        AppSession.fromSendReport = false;
        AppSession.fromChooseDestinationStation = false;
        AppSession.carroceiria = null;
        AppSession.listaReservas.clear();
        AppSession.mapRetiradaDevolucao.clear();
        AppSession.mapPedidoSolicitarCarona.clear();
    }

    /** Follows the screens a test opens, so that they can be closed when it ends. */
    @Before
    public void followScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { openScreens.put(a, 1); }
            public void onActivityStarted(Activity a) { openScreens.put(a, 2); }
            public void onActivityResumed(Activity a) { openScreens.put(a, 3); }
            public void onActivityPaused(Activity a) { openScreens.put(a, 2); }
            public void onActivityStopped(Activity a) { openScreens.put(a, 1); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { openScreens.remove(a); }
        });
    }

    /**
     * Closes the screens the test left open, as leaving the app would: their pollers and timers
     * stop and don't reach into the next test, whose replies share the app's one request
     * controller.
     */
    @After
    public void closeScreens() {
        Instrumentation instrumentation = getInstrumentation();
        for (Map.Entry<Activity, Integer> screen : new LinkedHashMap<>(openScreens).entrySet()) {
            if (screen.getValue() == 3) {
                instrumentation.callActivityOnPause(screen.getKey());
            }
            if (screen.getValue() >= 2) {
                instrumentation.callActivityOnStop(screen.getKey());
            }
            instrumentation.callActivityOnDestroy(screen.getKey());
        }
    }

    @Before
    public void startGateway() throws Exception {
        gateway = StandInGateway.start(new URL(String.format(System.getProperty("alelocar.gateway"), "")).getPort());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Lets the main looper run until the condition holds, as replies arrive from the gateway. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies that may still come in arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The section shown in the home screen's container, if it is the one of this class. */
    protected static Fragment section(FragmentActivity home, Class<?> cls) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(cls.getName());
        return fragment != null && fragment.isAdded() && fragment.getId() == R.id.container ? fragment : null;
    }

    /** The message of the DialogOk the screen shows, or null when it shows none. */
    protected static String dialogOkMessage(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            if (fragment instanceof DialogOk && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.dialogTextoOk)).getText().toString();
            }
        }
        return null;
    }

    /** Logs in from the login screen, as a user would, and waits for the login to end. */
    protected static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.buttonLogin)).performClick();
        waitUntil(() -> login.isFinishing() || dialogOkMessage(login) != null);
        return login;
    }

    /**
     * Logs in a user who has first bought a pass: this test pays (a paying Billing is installed
     * here, among the tests), saves a card and buys plan 1 through the app's gateway calls.
     */
    protected LoginActivity logInWithPass(String phone, String password) {
        LoginActivity login = logIn(phone, password);
        gateway.setBilling(purchase -> true);
        CreditCard card = new CreditCard();
        card.setUserName("Teste");
        card.setNumber("4111111111111111");
        card.setExpirationDate("12/2030");
        card.setSecurityCode("123");
        card.setFlagCode(1);
        call(callback -> AppSession.controllerWebService.saveCreditCard(card, callback, login));
        String codigoCartao = gateway.state().cards.get(gateway.state().cards.size() - 1).codigoCartao;
        call(callback -> AppSession.controllerWebService.comprarPasse(new String[]{
                AppSession.usuarioLogado.getGlobalId(), "68", password, "1", codigoCartao, "N"}, callback, login));
        return logIn(phone, password);
    }

    /** Sends a request through the app's gateway calls and waits for its reply. */
    protected static String call(java.util.function.Consumer<VolleyCallback> request) {
        final String[] reply = new String[1];
        request.accept(new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                reply[0] = retorno;
            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                throw new AssertionError(erro);
            }
        });
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }
}
