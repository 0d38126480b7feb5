package br.com.selnoro.alelocar;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.SplashActivity;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestSupport {

    @Test
    public void startsIntoHomeWithSessionAndStations() {
        AppSession.sharedPreferencesApp.setWalkthroughVisualized();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EstacoesFragment);
        assertTrue(AppSession.sessionGatewaysMethodsWereLoaded());
    }

    @Test
    public void logsInWithSeededUser() {
        LoginActivity login = logIn("(11) 98765-4321", "ana12345");
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", AppSession.usuarioLogado.getGlobalId());
        assertEquals("Ana", AppSession.usuarioLogado.getNome());
        assertTrue(AppSession.sharedPreferencesApp.isLogado());
    }

    @Test
    public void wrongPasswordShowsGatewayMessage() {
        LoginActivity login = logIn("(11) 98765-4321", "errada");
        assertEquals("Celular ou senha incorretos.", dialogOkMessage(login));
        assertTrue(!AppSession.sharedPreferencesApp.isLogado());
    }
}
