/*
 * Follows the login screen's links to the password-recovery screen and the sign-up page, checked
 * against the gateway's recorded state. Recovery must enable its button only for a well-formed
 * address, record a reset only for a known one and show the gateway's refusal otherwise. Sign-up
 * must load, in a WebView, the page given by the alelocar.signup system property.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's other ways: recover the password (J5) and sign up (J6). */
public class AccountScreensTest extends AppTestSupport {

    /**
     * Waits for the session's gateway methods, which the recovery request goes through.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        return login;
    }

    private static EsqueciMinhaSenhaActivity recoverPasswordScreen() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.buttonEsqueceuSenha).performClick();
        // The click must start the recovery screen, which is then built from that very intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EsqueciMinhaSenhaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EsqueciMinhaSenhaActivity.class, next).setup().get();
    }

    @Test
    public void recoverPasswordSendsKnownEmail() {
        EsqueciMinhaSenhaActivity esqueci = recoverPasswordScreen();
        ((EditText) esqueci.findViewById(R.id.editTextEsqueciMinhaSenha)).setText("ana.souza@example.com");
        esqueci.findViewById(R.id.btEnviarSenha).performClick();
        waitUntil(() -> dialogOkMessage(esqueci) != null);
        assertEquals(esqueci.getString(R.string.dialog_recuperar_acesso_message), dialogOkMessage(esqueci));
        // Exactly one reset is recorded, for the global id the gateway holds for that address.
        assertEquals(1, gateway.state().passwordResets.size());
        assertEquals("1001", gateway.state().passwordResets.get(0).globalId);
    }

    @Test
    public void recoverPasswordRefusesInvalidAndUnknownEmail() {
        EsqueciMinhaSenhaActivity esqueci = recoverPasswordScreen();
        EditText email = (EditText) esqueci.findViewById(R.id.editTextEsqueciMinhaSenha);
        Button enviar = (Button) esqueci.findViewById(R.id.btEnviarSenha);
        // An address without @ keeps the button disabled; a well-formed one enables it.
        email.setText("ninguem.example.com");
        assertFalse(enviar.isEnabled());
        email.setText("ninguem@example.com");
        assertTrue(enviar.isEnabled());
        enviar.performClick();
        waitUntil(() -> dialogOkMessage(esqueci) != null);
        // The gateway's refusal text is shown as is, and the button is enabled again for another
        // try.
        assertEquals("E-mail não cadastrado.", dialogOkMessage(esqueci));
        assertTrue(enviar.isEnabled());
        assertTrue(gateway.state().passwordResets.isEmpty());
    }

    @Test
    public void signUpButtonOpensSignUpPage() {
        // The page URL is built from the gateway's URL pattern and passed in as a system property.
        // The finally block clears the property so it doesn't leak into later tests.
        String page = String.format(gateway.url(), "cadastro");
        System.setProperty("alelocar.signup", page);
        try {
            LoginActivity login = loginScreen();
            login.findViewById(R.id.buttonSignUp).performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(CadastroActivity.class.getName(), next.getComponent().getClassName());
            CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class, next).setup().get();
            assertEquals(page, shadowOf((WebView) cadastro.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(cadastro.getString(R.string.title_activity_cadastro), cadastro.getSupportActionBar().getTitle().toString());
            // Its action bar offers the OK item.
            assertNotNull(((Toolbar) cadastro.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_ok));
        } finally {
            System.clearProperty("alelocar.signup");
        }
    }
}
