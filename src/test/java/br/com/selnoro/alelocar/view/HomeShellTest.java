/*
 * Drives the home screen under Robolectric and checks its navigation drawer. Each menu row swaps
 * the section fragment in the container and sets the action bar title. For a logged-out visitor,
 * sections that need a user start the login screen instead. The logoff button asks for
 * confirmation before it clears the session. Every test opens the home screen through home(),
 * which waits until the stations section is present, so no assertion runs against a half-loaded
 * screen. The drawer is always read through the static HomeActivity.mNavigationDrawerFragment
 * field rather than through a given activity instance.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;
import br.com.selnoro.alelocar.view.fragment.AddCreditCardFragment;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;
import br.com.selnoro.alelocar.view.fragment.MeuCadastroFragment;
import br.com.selnoro.alelocar.view.fragment.MeusCreditosFragment;
import br.com.selnoro.alelocar.view.fragment.PartidaCaronaFragment;
import br.com.selnoro.alelocar.view.fragment.RetiradaAgendamentoFragment;
import br.com.selnoro.alelocar.view.fragment.SobreFragment;
import br.com.selnoro.alelocar.view.fragment.TabMainFragment;
import br.com.selnoro.alelocar.view.fragment.TermosDeUsoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shell: the drawer's sections, its login and logoff buttons (J3, J7, J8, J9). */
public class HomeShellTest extends AppTestSupport {

    /**
     * Runs the activity through create, start and resume with the given intent, which the
     * logged-out tests pass as null. It then blocks until the stations section is in the
     * container, which is the section the screen shows on start.
     */
    private static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitUntil(() -> section(home, EstacoesFragment.class) != null);
        return home;
    }

    /**
     * Logs in through the support helper and passes the intent that login started next into
     * home(), so the home screen opens with what a login produces.
     */
    private static HomeActivity homeAfterLogin() {
        return home(shadowOf(logIn("(11) 98765-4321", "ana12345")).getNextStartedActivity());
    }

    /** The section's fragment when it is in the container (tagged with its class name), else null. */
    /** Taps a row of the drawer's list, then lets the section load its data. */
    private static void tapSection(HomeActivity home, int position) {
        // performItemClick needs a row view: getView with a null convertView builds a fresh one
        // from the adapter, and the position is passed again as the row id.
        ListView menu = (ListView) HomeActivity.mNavigationDrawerFragment.getView().findViewById(R.id.listViewMenu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        // Nothing signals that a section has finished loading its data, so the helper waits a
        // fixed 700 ms of wall-clock time. The deadline is captured in end before the lambda, so
        // the wait is measured from the tap.
        long end = System.currentTimeMillis() + 700;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string. For a
     * view that isn't a ViewGroup the loop condition fails at once, so a non-matching leaf returns
     * false.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawerOpensEachSectionWithItsTitle() {
        HomeActivity home = homeAfterLogin();
        // sections and titles are indexed by drawer row: sections[position] is what the row should
        // show and sections[position - 1] is the section it must replace. A 0 in titles marks a
        // row whose title isn't checked, namely row 0 and row 8.
        Class<?>[] sections = {EstacoesFragment.class, RetiradaAgendamentoFragment.class, PartidaCaronaFragment.class,
                TabMainFragment.class, SobreFragment.class, TermosDeUsoFragment.class, MeusCreditosFragment.class,
                AddCreditCardFragment.class, MeuCadastroFragment.class};
        int[] titles = {0, R.string.title_agendar_viagem, R.string.title_fragment_solicitar_carona,
                R.string.title_fragment_reservas_caronas, R.string.title_fragment_sobre,
                R.string.title_fragment_privacidade_uso, R.string.meus_creditos_title_fragment,
                R.string.add_creditcard_title_fragment, 0};
        ActionBar actionBar = home.getSupportActionBar();
        // Rows 1 to 8 are tapped in order, so each step also proves the previous row's fragment
        // has left the container. For example, at position 3 PartidaCaronaFragment must be gone
        // and TabMainFragment present.
        for (int position = 1; position <= 8; position++) {
            tapSection(home, position);
            assertNotNull(section(home, sections[position]));
            assertNull(section(home, sections[position - 1]));
            if (titles[position] != 0) {
                assertEquals(home.getString(titles[position]), actionBar.getTitle().toString());
            }
        }
        // The registration section is filled from the logged-in user, so its email field shows the
        // address of the account that just logged in.
        assertEquals("ana.souza@example.com",
                ((EditText) section(home, MeuCadastroFragment.class).getView().findViewById(R.id.editTextEmail)).getText().toString());

        // Going back to row 0 restores the stations section and hides the title, so the
        // DISPLAY_SHOW_TITLE bit of the display options must be 0.
        tapSection(home, 0);
        assertNotNull(section(home, EstacoesFragment.class));
        assertNull(section(home, MeuCadastroFragment.class));
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Test
    public void loggedOutDrawerShowsAboutAndTermsAndSendsUserSectionsToLogin() {
        // A null intent builds the home screen with nobody logged in.
        HomeActivity home = home(null);
        // Rows 4 and 5 (about and terms) are open to visitors and render their full texts.
        tapSection(home, 4);
        assertTrue(showsText(section(home, SobreFragment.class).getView(), home.getString(R.string.sobre_texto)));
        tapSection(home, 5);
        assertTrue(showsText(section(home, TermosDeUsoFragment.class).getView(), home.getString(R.string.termos_texto)));

        // Row 6 (credits) needs a user, so the terms section stays in place and the login screen
        // is started for a result instead.
        tapSection(home, 6);
        assertNotNull(section(home, TermosDeUsoFragment.class));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The drawer's own login button takes the same route to the login screen.
        HomeActivity.mNavigationDrawerFragment.getView().findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void logoffAsksAndLeavesTheUserLoggedOut() {
        HomeActivity home = homeAfterLogin();
        View drawer = HomeActivity.mNavigationDrawerFragment.getView();
        // Once a user is logged in, the drawer hides its login button.
        assertEquals(View.GONE, drawer.findViewById(R.id.btn_login).getVisibility());
        drawer.findViewById(R.id.btn_logoff).performClick();
        // The confirmation dialog is reached through AppSession.dialogFragment. Waiting until its
        // view exists keeps the test from reading a dialog that isn't shown yet.
        waitUntil(() -> AppSession.dialogFragment instanceof DialogSimOuNao && AppSession.dialogFragment.getView() != null);
        View dialog = AppSession.dialogFragment.getView();
        assertEquals(home.getString(R.string.msg_confirmar_logoff),
                ((TextView) dialog.findViewById(R.id.dialogTexto)).getText().toString());
        // Answering yes logs off: the session flag and the user are cleared, the home screen
        // finishes and the login screen is started for a result.
        dialog.findViewById(R.id.dialogBotaoSim).performClick();

        assertFalse(AppSession.sharedPreferencesApp.isLogado());
        assertNull(AppSession.usuarioLogado);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A fresh home screen built after logoff shows the enter button and the drawer's login
        // button again.
        HomeActivity again = home(null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btEntrar).getVisibility());
        assertEquals(View.VISIBLE, HomeActivity.mNavigationDrawerFragment.getView().findViewById(R.id.btn_login).getVisibility());
    }
}
