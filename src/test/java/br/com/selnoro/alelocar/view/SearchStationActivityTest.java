/*
 * Drives the station search screen from the schedule section of the home screen. Each test logs
 * in, opens the schedule section from the drawer, taps the return-station card, and builds the
 * search activity from the intent the home screen started for a result. Text typed into the search
 * field filters the list, and the test waits for the expected row count. Picking a row or going
 * back finishes the search. Its result code and intent are then handed to the home screen with
 * receiveResult, because the two activities are built separately, and the test reads the station
 * the schedule fragment shows.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;
import br.com.selnoro.alelocar.view.fragment.RetiradaAgendamentoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchStationActivityTest extends AppTestSupport {

    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    /**
     * The intent of the latest search started; giveResult passes it back with the result, so
     * openSearch must run before giveResult.
     */
    private Intent searchIntent;

    @Before
    public void scheduleScreen() {
        LoginActivity login = logIn("(11) 98765-4321", "ana12345");
        // The home screen is built from the activity the login screen started next, so it gets the
        // intent the app itself built.
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        home = homeController.get();
        // The drawer is used only once the stations section, which the home screen loads first,
        // has been added.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(EstacoesFragment.class.getName()) != null);
        ListView drawer = (ListView) HomeActivity.mNavigationDrawerFragment.getView().findViewById(R.id.listViewMenu);
        // Drawer row 1 opens the schedule section; idling the main looper lets its fragment
        // transaction run before schedule() looks it up.
        shadowOf(drawer).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void pauseHome() {
        homeController.pause().stop();
    }

    private Fragment schedule() {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof RetiradaAgendamentoFragment);
        return f;
    }

    private String chosenStation() {
        return ((TextView) schedule().getView().findViewById(R.id.tv_devolucao)).getText().toString();
    }

    private SearchStationActivity openSearch() {
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so each call
        // sees only the search started by this tap.
        schedule().getView().findViewById(R.id.cl_devolucao).performClick();
        searchIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SearchStationActivity.class.getName(), searchIntent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchStationActivity.class, searchIntent).setup().get();
    }

    private static ListView type(SearchStationActivity search, String text, int rows) {
        ListView list = (ListView) search.findViewById(R.id.lv_station);
        ((EditText) search.findViewById(R.id.edt_text_search)).setText(text);
        // Filtering may end after setText returns, so the helper waits for exactly the expected
        // number of rows.
        waitUntil(() -> list.getCount() == rows);
        return list;
    }

    private void giveResult(SearchStationActivity search) {
        assertTrue(search.isFinishing());
        // The search must already be finishing; its code and intent go to the home screen, and
        // idling lets the schedule fragment apply them.
        shadowOf(home).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingFiltersAndTheChosenStationGoesToTheCaller() {
        SearchStationActivity search = openSearch();
        assertEquals(5, ((ListView) search.findViewById(R.id.lv_station)).getCount());

        // "shop" leaves one station. Its row shows id and name ("2 - Tamboré Shopping"), while the
        // caller then shows id and address ("2 - Avenida Piracema, 669 - Barueri").
        ListView list = type(search, "shop", 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_view_station);
        assertEquals("2 - Tamboré Shopping", row.getText().toString());
        list.getAdapter().getView(0, null, list).performClick();
        giveResult(search);

        assertEquals("2 - Avenida Piracema, 669 - Barueri", chosenStation());
    }

    @Test
    public void noMatchListsNothingAndGoingBackLeavesTheCallersStation() {
        // Read before the search opens, so both rounds compare against the station shown before
        // any search.
        String before = chosenStation();

        SearchStationActivity search = openSearch();
        type(search, "xyz", 0);
        search.onBackPressed();
        giveResult(search);
        assertEquals(before, chosenStation());

        // The second round leaves through the screen's own back image instead of the system back.
        search = openSearch();
        search.findViewById(R.id.img_view_back).performClick();
        giveResult(search);
        assertEquals(before, chosenStation());
    }
}
