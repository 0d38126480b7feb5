/*
 * Exercises the app's request controller and JSON parser against the gateway the base class
 * starts. Two requests in flight at once must each reply under their own tag. The session must
 * load even when the device reports no live network. An empty stations reply must leave the shared
 * station list empty.
 */
package br.com.selnoro.alelocar.controller;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's gateway calls as every job makes them: session, tags of the replies, their parsing. */
public class GatewayCallsTest extends AppTestSupport {

    /**
     * Opening the login screen starts loading the session's gateway methods; waiting for them lets
     * requests go through the controller.
     */
    private static Activity loginScreenWithSession() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(AppSession::sessionGatewaysMethodsWereLoaded);
        return login;
    }

    @Test
    public void twoRequestsSentBeforeTheFirstReplyEachComeBackUnderTheirOwnTag() throws Exception {
        Activity login = loginScreenWithSession();
        // Pairs of tag and body, in the order the replies arrive, which need not be the order the
        // requests were sent.
        List<String[]> replies = new ArrayList<>();
        VolleyCallback callback = new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                replies.add(new String[]{tag, retorno});
            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                throw new AssertionError(erro);
            }
        };
        // Both requests go out before the looper runs, so the second is sent while the first still
        // waits for its reply.
        AppSession.controllerWebService.getEstacoes(new String[]{"0"}, callback, login);
        AppSession.controllerWebService.getBandeiraCartaos(callback, login);
        waitUntil(() -> replies.size() == 2);
        for (String[] reply : replies) {
            // The tag the callback got must equal the tagMethod inside that same reply's body, so
            // a reply delivered under the other request's tag fails here.
            assertEquals(new JSONObject(reply[1]).getJSONObject("RespostaSolicitacao").getString("tagMethod"), reply[0]);
        }
    }

    @Test
    public void aWifiOnlyTabletWithItsWifiDownStillOpensTheSession() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network at all and a Wi-Fi network present but disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        // Passes only if the session's gateway methods still load; otherwise waitUntil throws
        // after fifteen seconds.
        loginScreenWithSession();
    }

    @Test
    public void aStationsReplyWithoutStationsLeavesNoStation() {
        AppSession.parserJsonWs.parseEstacoes(
                "{\"RespostaSolicitacao\":{\"erro\":false,\"msgUsuario\":\"\",\"tagMethod\":\"ESTACOES\"}}");
        assertTrue(AppSession.listaEstacoes.isEmpty());
    }
}
