/*
 * Exercises three drawer sections of the home screen for a logged-in user: my credits, add a
 * credit card, and my registration. Before each test Ana logs in, a HomeActivity is built from the
 * intent her login started, and the test waits for the stations section. abrirSecao clicks a
 * drawer row by position and waits for the expected fragment and its view. abrirCreditos also
 * waits for the loader to leave AppSession.dialogFragment. Tests seed cards with cartaoSalvo and
 * can make the gateway approve purchases. They then check the plans spinner, card digits, flag
 * icon and buy button against the purchases, passes and cards the gateway records.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Year;
import java.time.format.DateTimeFormatter;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.component.DialogLoad;
import standin.gateway.GatewayState.Card;
import standin.gateway.GatewayState.Pass;
import standin.gateway.GatewayState.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 my credits, J26 add a credit card, J27 my registration: each opened from the drawer. */
public class CreditosTest extends AppTestSupport {

    /**
     * Set in anaNaHome before each test and read by every view helper.
     */
    private HomeActivity home;

    @Before
    public void anaNaHome() {
        // Building from the intent the login started gives HomeActivity the same extras a real
        // login would pass.
        home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(logIn("(11) 98765-4321", "ana12345")).getNextStartedActivity()).setup().get();
        waitUntil(() -> section(home, EstacoesFragment.class) != null);
    }

    /**
     * Clicks the drawer row at position secao and returns the container's fragment once it is an
     * instance of tela with a view. Waiting for the view keeps callers from reading widgets of a
     * fragment that is not yet created.
     */
    private Fragment abrirSecao(int secao, Class<? extends Fragment> tela) {
        ListView menu = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)
                .getView().findViewById(R.id.listViewMenu);
        // The row is clicked with a null view, and with both position and id equal to secao.
        menu.performItemClick(null, secao, secao);
        waitUntil(() -> tela.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container))
                && home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens my credits and waits for its chain (plans, last card, pass) to close the loader. */
    private void abrirCreditos() {
        // Position 6 opens my credits. The loader check matters because the plans, the last card
        // and the pass load after the fragment's view exists.
        abrirSecao(6, MeusCreditosFragment.class);
        waitUntil(() -> !(AppSession.dialogFragment instanceof DialogLoad));
    }

    /**
     * The cast is unchecked and takes the caller's target type. A wrong type fails with
     * ClassCastException at the assignment.
     */
    private <V extends View> V view(int id) {
        return (V) home.findViewById(id);
    }

    private String texto(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icone(int id) {
        // Returns the resource id the drawable was created from, so tests can compare icons with
        // R.drawable constants.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void cartaoSalvo(String bandeira, String codBandeira, String final4) {
        Card card = new Card();
        // Codes follow the list size: the first seeded card gets 9000 and a second would get 9001,
        // which is what the purchase check relies on.
        card.codigoCartao = "900" + gateway.state().cards.size();
        card.globalId = "1001";
        card.nomeImpresso = "ANA SOUZA";
        card.bandeira = bandeira;
        card.codBandeira = codBandeira;
        // Only the last four digits are meant to reach the screen, as ultimos_digitos_cartao_text
        // shows.
        card.mascara = "**** **** **** " + final4;
        card.validade = "12/2030";
        gateway.state().cards.add(card);
    }

    @Test
    public void comprarSemPagamentoNaoAprovaNemDaPasse() {
        cartaoSalvo("VISA", "1", "1111");
        abrirCreditos();
        Spinner planos = view(R.id.planos_spinner);
        // Three plans are offered, and the daily pass is selected first.
        assertEquals(3, planos.getCount());
        assertEquals("Passe diário", planos.getSelectedItem());
        assertEquals("1111", texto(R.id.ultimos_digitos_cartao_text));
        assertEquals(R.drawable.flag_visa, icone(R.id.bandeira_cartao_image));
        Button comprar = view(R.id.comprar_passe_button);
        assertTrue(comprar.isEnabled());

        // Without setBilling the purchase is recorded but not approved. No pass is created, the
        // button stays enabled and the expiry text stays invisible.
        comprar.performClick();
        waitUntil(() -> dialogOkMessage(home) != null);
        assertTrue(dialogOkMessage(home).contains("não aprovado"));
        Purchase compra = gateway.state().purchases.get(0);
        assertFalse(compra.aprovado);
        assertEquals("9000", compra.codigoCartao);
        assertTrue(gateway.state().passes.isEmpty());
        assertTrue(comprar.isEnabled());
        assertEquals(View.INVISIBLE, view(R.id.expirar_passe_text).getVisibility());
    }

    @Test
    public void comprarPagoDaPasseEDesabilitaOBotao() {
        cartaoSalvo("VISA", "1", "1111");
        // This billing rule approves every purchase.
        gateway.setBilling(compra -> true);
        abrirCreditos();
        ((Spinner) view(R.id.planos_spinner)).setSelection(1);
        ((CheckBox) view(R.id.renovacao_automatica_checkbox)).setChecked(true);
        Button comprar = view(R.id.comprar_passe_button);

        comprar.performClick();
        waitUntil(() -> dialogOkMessage(home) != null);
        assertEquals(home.getString(R.string.compra_realizada_sucesso), dialogOkMessage(home));
        Pass passe = gateway.state().passes.get(0);
        assertEquals("1001", passe.globalId);
        assertEquals(2, passe.idPassePlano);
        assertEquals("S", gateway.state().purchases.get(0).recorrencia);
        // Once a pass is bought, the button is disabled and the expiry text shows the pass's
        // validity in dd/MM/yyyy HH:mm:ss.
        assertFalse(comprar.isEnabled());
        assertEquals(home.getString(R.string.text_expire_ticket,
                passe.validade.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))), texto(R.id.expirar_passe_text));
        assertEquals(View.VISIBLE, view(R.id.expirar_passe_text).getVisibility());
        assertEquals(passe.idPasse, AppSession.passeAtual.getIdPasse());
    }

    @Test
    public void semCartaoNemPlanosATelaCarregaENaoCompra() {
        // Plans are cleared and no card is seeded, so the spinner is empty and the empty-card icon
        // shows.
        gateway.state().plans.clear();
        abrirCreditos();
        assertEquals(0, ((Spinner) view(R.id.planos_spinner)).getCount());
        assertEquals(R.drawable.icon_emptycard, icone(R.id.bandeira_cartao_image));
        assertEquals("", texto(R.id.ultimos_digitos_cartao_text));
        Button comprar = view(R.id.comprar_passe_button);
        assertTrue(comprar.isEnabled());

        comprar.performClick();
        // Idling the main looper lets anything the click posted run. A null dialog and no
        // purchases show the click did nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppSession.dialogFragment);
        assertTrue(gateway.state().purchases.isEmpty());
    }

    @Test
    public void cartaoDeBandeiraQueOAppNaoConheceNaoParaOsCreditos() {
        // A flag the app does not know still shows the digits and keeps the button enabled, but
        // falls back to the empty-card icon.
        cartaoSalvo("SOROCRED", "99", "4321");
        abrirCreditos();
        assertEquals("4321", texto(R.id.ultimos_digitos_cartao_text));
        assertEquals(R.drawable.icon_emptycard, icone(R.id.bandeira_cartao_image));
        assertTrue(view(R.id.comprar_passe_button).isEnabled());
    }

    @Test
    public void cartaoSalvoApareceNosCreditosNoLugarDoAnterior() {
        cartaoSalvo("VISA", "1", "1111");
        abrirCreditos();
        assertEquals("1111", texto(R.id.ultimos_digitos_cartao_text));

        abrirSecao(7, AddCreditCardFragment.class);
        ((EditText) view(R.id.user_name)).setText("ANA SOUZA");
        ((EditText) view(R.id.card_number)).setText("5555555555554444");
        // The number is grouped in fours as it is typed.
        assertEquals("5555 5555 5555 4444", texto(R.id.card_number));
        ((EditText) view(R.id.cvc_code)).setText("321");
        ((Spinner) view(R.id.expiration_month)).setSelection(11);
        ((Spinner) view(R.id.expiration_year)).setSelection(2);
        // Flushes the work posted by the spinner selections before the add button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.button_add_cc).performClick();

        // Saving returns to my credits, which reloads, so the test waits for its view and for the
        // loader to close.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeusCreditosFragment
                && home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        waitUntil(() -> !(AppSession.dialogFragment instanceof DialogLoad));
        // Index 1 is the new card, because cartaoSalvo put the first one at index 0.
        Card card = gateway.state().cards.get(1);
        assertEquals("MASTERCARD", card.bandeira);
        assertEquals("**** **** **** 4444", card.mascara);
        assertEquals("12/" + (Year.now().getValue() + 2), card.validade);
        assertEquals("4444", texto(R.id.ultimos_digitos_cartao_text));
        assertEquals(R.drawable.flag_master, icone(R.id.bandeira_cartao_image));
        // The session remembers the new card's code as the last card used.
        assertEquals(card.codigoCartao, AppSession.infoCartao.get("codUltimoCC"));
    }

    @Test
    public void bandeiraDetectadaAoDigitarESemBandeiraNaoSalva() {
        abrirSecao(7, AddCreditCardFragment.class);
        EditText numero = view(R.id.card_number);
        // Each case pairs a number with its expected flag. The last case has only four digits, so
        // the flag is detected while typing.
        String[][] casos = {
                {"4111111111111111", String.valueOf(R.drawable.flag_visa_add)},
                {"5555555555554444", String.valueOf(R.drawable.flag_master_add)},
                {"36006666333344", String.valueOf(R.drawable.flag_diners_add)},
                {"6011111111111117", String.valueOf(R.drawable.flag_discover_add)},
                {"4011", String.valueOf(R.drawable.flag_elo_add)}};
        for (String[] caso : casos) {
            numero.setText(caso[0]);
            assertEquals(caso[0], Integer.parseInt(caso[1]), icone(R.id.image_view_cc_flag));
        }
        numero.setText("4111111111111111");
        // Deleting the last digit leaves fifteen digits, and the icon goes back to the empty card.
        numero.getText().delete(numero.length() - 1, numero.length());
        assertEquals(R.drawable.icon_emptycard, icone(R.id.image_view_cc_flag));

        ((EditText) view(R.id.cvc_code)).setText("123");
        view(R.id.button_add_cc).performClick();
        waitUntil(() -> dialogOkMessage(home) != null);
        // With no flag detected, saving fails with entry 5 of erro_compra, and no card is stored.
        assertEquals(home.getResources().getStringArray(R.array.erro_compra)[5], dialogOkMessage(home));
        assertTrue(gateway.state().cards.isEmpty());
    }

    @Test
    public void meuCadastroMostraOsDadosDoLogin() {
        // Position 8 shows the registration data of the logged-in user.
        abrirSecao(8, MeuCadastroFragment.class);
        assertEquals("Ana", texto(R.id.editTextNome));
        assertEquals("ana.souza@example.com", texto(R.id.editTextEmail));
        assertEquals("123.456.789-09", texto(R.id.editTextCpf));
        assertEquals("SP", ((Spinner) view(R.id.spinnerUf)).getSelectedItem());
        assertTrue(((RadioButton) view(R.id.radioButtonFeminino)).isChecked());
    }
}
