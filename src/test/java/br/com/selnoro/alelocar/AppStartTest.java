/*
 * Robolectric tests drive SplashActivity, HomeActivity and LoginActivity and check which activity
 * each one starts through shadowOf. They cover the walkthrough on first run and its skip
 * afterwards, the walkthrough page surviving rotation, and the login cases: success, empty
 * password, wrong password, a renewed expired session, and fields typed before the session loaded.
 * Asynchronous steps are awaited with waitUntil against the gateway that AppTestSupport supplies.
 */
package br.com.selnoro.alelocar;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.SplashActivity;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gateway, waitUntil, logIn, section and dialogOkMessage are inherited from AppTestSupport.
 */
public class AppStartTest extends AppTestSupport {

    @Test
    public void firstRunShowsWalkthroughThenHomeLaterStartsGoHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.walkthrough_pager);
        Button button = (Button) splash.findViewById(R.id.walkthrough_button);
        assertEquals("Encontre um carro", walkthroughTitle(pager));
        // Two clicks move from the first page to the last one, which shows the start label.
        button.performClick();
        button.performClick();
        assertEquals("Compartilhe a viagem", walkthroughTitle(pager));
        assertEquals("Começar", button.getText().toString());
        // Nothing has been started before the last page's click.
        assertNull(shadowOf(splash).getNextStartedActivity());
        button.performClick();
        // The third click leaves for home and finishes the splash.
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Nothing is reset between the two starts, so the second splash shows no walkthrough and
        // goes straight to home.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(later.findViewById(R.id.walkthrough_pager));
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walkthroughPageSurvivesRotation() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // One click moves to the second page, and the pager must still show that page after
        // recreate.
        controller.get().findViewById(R.id.walkthrough_button).performClick();
        controller.recreate();
        assertEquals("O celular é a sua chave",
                walkthroughTitle((ViewPager) controller.get().findViewById(R.id.walkthrough_pager)));
    }

    private static String walkthroughTitle(ViewPager pager) {
        // Runs the pending main-looper work so the pager's page fragments are attached before they
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.walkthrough_title)).getText().toString();
    }

    @Test
    public void startsIntoHomeWithSessionAndStations() {
        // Marking the walkthrough as seen makes the splash go straight to home.
        AppSession.sharedPreferencesApp.setWalkthroughVisualized();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Once the stations section is shown, the session gateway methods must be loaded, and the
        // login button stays visible because nobody is logged in.
        waitUntil(() -> section(home, EstacoesFragment.class) != null);
        assertTrue(AppSession.sessionGatewaysMethodsWereLoaded());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btEntrar).getVisibility());
    }

    @Test
    public void logsInWithSeededUser() {
        // A good login starts home and stores the user in AppSession and the preferences; home
        // then hides its login button.
        LoginActivity login = logIn("(11) 98765-4321", "ana12345");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", AppSession.usuarioLogado.getGlobalId());
        assertEquals("Ana", AppSession.usuarioLogado.getNome());
        assertTrue(AppSession.sharedPreferencesApp.isLogado());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.btEntrar).getVisibility());
    }

    @Test
    public void emptyPasswordShowsFormMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("(11) 98765-4321");
        Button entrar = (Button) login.findViewById(R.id.buttonLogin);
        // The button is disabled with only the phone filled, but performClick still runs its
        // handler, which answers with the form message in a dialog.
        assertFalse(entrar.isEnabled());
        entrar.performClick();
        waitUntil(() -> dialogOkMessage(login) != null);
        assertEquals("Informe a sua senha.", dialogOkMessage(login));
        assertFalse(AppSession.sharedPreferencesApp.isLogado());
    }

    @Test
    public void expiredSessionIsRenewedAndLoginGoesThrough() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        // Sessions are expired after they loaded, so this login only goes through if the session
        // is renewed first.
        gateway.expireSessions();
        ((EditText) login.findViewById(R.id.phone)).setText("(11) 91234-5678");
        ((EditText) login.findViewById(R.id.password)).setText("bruno123");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishing marks the end of the renewed login.
        waitUntil(login::isFinishing);
        assertEquals("1002", AppSession.usuarioLogado.getGlobalId());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fieldsFilledBeforeTheSessionArrivesWaitForTheClick() {
        // create() only, and the fields are filled before the session methods arrive.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        ((EditText) login.findViewById(R.id.phone)).setText("(11) 98765-4321");
        ((EditText) login.findViewById(R.id.password)).setText("ana12345");
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        // Waits one more second to show that no login starts on its own: the screen stays open and
        // the gateway records no authentication time for the user.
        long fim = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > fim);
        assertFalse(login.isFinishing());
        assertNull(gateway.state().user("1001").horaAutenticacao);
    }

    @Test
    public void wrongPasswordShowsGatewayMessage() {
        // The gateway's own message is shown in the dialog, and the user stays logged out.
        LoginActivity login = logIn("(11) 98765-4321", "errada");
        assertEquals("Celular ou senha incorretos.", dialogOkMessage(login));
        assertTrue(!AppSession.sharedPreferencesApp.isLogado());
    }
}
