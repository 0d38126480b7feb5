/*
 * Opens the push alert screen with an alert id in the "url" extra and checks what it shows and
 * what answer it records in the gateway state. Every test except the last logs the test user in
 * first, then waits until AppSession.alerta is loaded and its title has reached the screen. It
 * then taps an answer and looks up the recorded AlertAnswer by alert id. Alert 9001 is an ordinary
 * alert with both answers. Alert 9002 is a key alert whose confirm button tries to open the key
 * cabinet. Alert 9003 belongs to another user, and the last test covers the route through login
 * when nobody is logged in.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import standin.gateway.GatewayState;
import standin.gateway.GatewayState.AlertAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push alert screen: the alert's fields, the S/N answer and the screen after it (J29). */
public class PushAlertActivityTest extends AppTestSupport {

    /**
     * The alert id travels in the "url" extra, and setup() runs create, start and resume before
     * the test reads any view.
     */
    private static PushAlertActivity alertScreen(String idAlerta) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushAlertActivity.class).putExtra("url", idAlerta);
        return Robolectric.buildActivity(PushAlertActivity.class, intent).setup().get();
    }

    /** Logs Ana in and takes the home screen the login starts off the list of started screens. */
    private static void logInAna() {
        // Popping this start off the queue matters: the reject test later asserts that no screen
        // was started at all.
        shadowOf(logIn("(11) 98765-4321", "ana12345")).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of the recorded answers by alert id; null means the screen sent no answer for
     * that alert.
     */
    private AlertAnswer answerTo(String idAlerta) {
        for (AlertAnswer answer : gateway.state().alertAnswers) {
            if (answer.idAlerta.equals(idAlerta)) {
                return answer;
            }
        }
        return null;
    }

    /**
     * The alert loads asynchronously, so this waits both for AppSession.alerta to be set and for
     * its title to be on screen, not merely fetched.
     */
    private static void waitForAlert(PushAlertActivity screen) {
        waitUntil(() -> AppSession.alerta != null && text(screen, R.id.titulo_2).equals(AppSession.alerta.getTituloAlerta()));
    }

    @Test
    public void confirmRecordsYesAndOpensHome() {
        logInAna();
        PushAlertActivity screen = alertScreen("9001");
        waitForAlert(screen);
        // Checks alert 9001's fields as mapped onto the screen's views, along with the label of
        // the reject button.
        assertEquals("Manutenção programada", text(screen, R.id.titulo_2));
        assertEquals("Parque Ecológico", text(screen, R.id.estacaoAlerta));
        assertEquals("10/06/2024 08:00", text(screen, R.id.dataAlerta));
        assertTrue(text(screen, R.id.textViewMsgAlerta).startsWith("A estação Parque Ecológico está fora de operação"));
        assertEquals("Agora não", text(screen, R.id.buttonReject));

        // Confirm records "S", closes this screen and starts the home screen, which shows up in
        // the application's queue of started screens.
        screen.findViewById(R.id.buttonConfirm).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("S", answerTo("9001").resposta);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectRecordsNoAndClosesTheScreen() {
        logInAna();
        PushAlertActivity screen = alertScreen("9001");
        waitForAlert(screen);
        // Reject records "N" and closes the screen without starting anything. The null check
        // relies on logInAna having already popped the home start that login produced.
        screen.findViewById(R.id.buttonReject).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("N", answerTo("9001").resposta);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void keyAlertHidesRejectAndWithoutJourneyAsksToLogInAgain() {
        logInAna();
        PushAlertActivity screen = alertScreen("9002");
        waitForAlert(screen);
        // A key alert reuses the title and time views for other data, relabels the confirm button
        // and hides the reject button.
        assertEquals("15 min", text(screen, R.id.titulo_1));
        assertEquals("EVA1B01", text(screen, R.id.horaAlerta));
        assertEquals("Abrir chaveiro", text(screen, R.id.buttonConfirm));
        assertEquals(View.GONE, screen.findViewById(R.id.buttonReject).getVisibility());

        // With no journey in progress, opening the key cabinet fails and an OK dialog asks the
        // user to log in again. The "S" answer is still recorded.
        screen.findViewById(R.id.buttonConfirm).performClick();
        waitUntil(() -> dialogOkMessage(screen) != null);
        assertEquals("Não foi possível abrir o chaveiro. Faça o Login novamente.", dialogOkMessage(screen));
        assertEquals("S", answerTo("9002").resposta);
    }

    @Test
    public void alertWithoutTypeIsShownWithBothAnswers() {
        logInAna();
        // Clears the type of alert 9001 in the gateway state before the screen loads it, to check
        // that an alert with a null type still shows both answers.
        for (GatewayState.Alert alert : gateway.state().alerts) {
            if (alert.idAlerta.equals("9001")) alert.tipoAlerta = null;
        }
        PushAlertActivity screen = alertScreen("9001");
        waitForAlert(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonReject).getVisibility());
    }

    @Test
    public void alertOfAnotherUserClosesTheScreen() {
        logInAna();
        // An alert that belongs to someone else closes the screen without recording any answer.
        PushAlertActivity screen = alertScreen("9003");
        waitUntil(screen::isFinishing);
        assertTrue(gateway.state().alertAnswers.isEmpty());
    }

    @Test
    public void withNobodyLoggedInTheScreenLogsInFirstAndClosesWhenLoginIsCancelled() {
        // With nobody logged in, the screen starts the login for a result with fromAlert set. The
        // second call pops the next plain start so that it doesn't linger for later checks.
        PushAlertActivity screen = alertScreen("9001");
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("fromAlert", false));

        // The login screen is built from the exact intent the alert screen sent. Its calling
        // activity is set, so it finishes with a result and starts nothing, as the next asserts
        // confirm.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        shadowOf(loginScreen).setCallingActivity(screen.getComponentName());
        // The credentials are typed only once the session's gateway methods have loaded.
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        ((TextView) loginScreen.findViewById(R.id.phone)).setText("(11) 98765-4321");
        ((TextView) loginScreen.findViewById(R.id.password)).setText("ana12345");
        loginScreen.findViewById(R.id.buttonLogin).performClick();
        waitUntil(loginScreen::isFinishing);
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        // The test delivers RESULT_OK to the alert screen itself, which then loads and shows the
        // alert.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitForAlert(screen);
        assertEquals("Manutenção programada", text(screen, R.id.titulo_2));

        // After logging off, a new alert screen asks for login again, and cancelling that login
        // finishes the screen.
        AppSession.logoff();
        PushAlertActivity cancelled = alertScreen("9001");
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
