/*
 * Robolectric tests of returning a rented car. They go through the checklist in DevolverActivity,
 * choose a destination through the station search, meet the gateway's refusal of an occupied spot,
 * and reach the result screen. The gateway state is then checked for the car's new place, the
 * finished journey, its cost and the car being locked. The happy path relies on the support
 * class's openCarControl and firstUnlock. The helpers collect, tap and text find the checkboxes,
 * click a view and idle the looper, and read the result fields.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.fragment.CarJourneyTestSupport;
import standin.gateway.GatewayState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevolverActivityTest extends CarJourneyTestSupport {

    @Test
    public void returnsTheCarFromChecklistToResult() {
        // The car control is opened and unlocked, and the OK dialog from the unlock is dismissed
        // before the return button is pressed.
        openCarControl(true, true);
        firstUnlock();
        tapDialog(home, DialogOk.class, R.id.dialogBotaoOk);
        click(R.id.btn_return_vehicle);
        // The return button starts DevolverActivity for a result, and its intent is used to build
        // the screen.
        ShadowActivity.IntentForResult devolverIntent = shadowOf(home).getNextStartedActivityForResult();
        DevolverActivity devolver = Robolectric.buildActivity(DevolverActivity.class, devolverIntent.intent).setup().get();
        List<CheckBox> perguntas = new ArrayList<>();
        // The questions arrive asynchronously. collect appends to the list on every poll, so the
        // list is cleared each time to keep duplicates out of the count of 4.
        waitUntil(() -> {
            perguntas.clear();
            return collect((ViewGroup) devolver.findViewById(R.id.LinearLayoutchkBoxs), perguntas) == 4;
        });
        assertEquals("O veículo está estacionado dentro da vaga?", perguntas.get(0).getText().toString());

        // Every question must be ticked before going on.
        while (shadowOf(devolver).getNextStartedActivity() != null) {
            continue;
        }
        perguntas.get(0).setChecked(true);
        // With only one of the four questions ticked, confirm shows the validation message and
        // starts nothing.
        tap(devolver, R.id.buttonConfirmarDevolucao);
        assertEquals(devolver.getString(R.string.mensagem_validacao_devolver_dialog), dialogOkMessage(devolver));
        assertNull(shadowOf(devolver).getNextStartedActivity());
        tapDialog(devolver, DialogOk.class, R.id.dialogBotaoOk);
        for (CheckBox pergunta : perguntas) {
            pergunta.setChecked(true);
        }
        tap(devolver, R.id.buttonConfirmarDevolucao);
        ChooseDestinationStationActivity destino = Robolectric.buildActivity(ChooseDestinationStationActivity.class,
                shadowOf(devolver).getNextStartedActivity()).setup().get();

        // The destination comes from the station search.
        destino.findViewById(R.id.spinner_destination).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Touching the destination spinner with an ACTION_UP starts SearchStationActivity for a
        // result.
        ShadowActivity.IntentForResult searchIntent = shadowOf(destino).getNextStartedActivityForResult();
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class, searchIntent.intent).setup().get();
        ListView estacoes = (ListView) search.findViewById(R.id.lv_station);
        // Tapping the second station row sets the search result, which is then passed back to the
        // destination screen.
        estacoes.getChildAt(1).performClick();
        shadowOf(destino).receiveResult(searchIntent.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Spinner vagas = (Spinner) destino.findViewById(R.id.spinner_spots_available);
        assertEquals("Vaga 1", vagas.getItemAtPosition(1).toString());

        // Spot 1 of Tamboré Shopping holds car 103: the gateway refuses it.
        vagas.setSelection(1);
        // The refusal comes from an asynchronous gateway reply, so the message is awaited after
        // the tap.
        tap(destino, R.id.confirm_button);
        waitUntil(() -> dialogOkMessage(destino) != null);
        assertEquals("A vaga 1 está ocupada. Escolha outra vaga.", dialogOkMessage(destino));

        vagas.setSelection(2);
        tap(destino, R.id.confirm_button);
        Intent[] next = new Intent[1];
        // The result screen is started through the application context, so it is polled from the
        // application's shadow. The one-element array keeps the intent that the lambda found.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(VehicleDetailRunning.class.getName()));
        VehicleDetailRunning resultado = Robolectric.buildActivity(VehicleDetailRunning.class, next[0]).setup().get();
        assertEquals("EVA - 1B01", text(resultado, R.id.tv_placa_devolvido));
        assertEquals("Tamboré Shopping", text(resultado, R.id.tv_estacao_devolucao));
        assertEquals("2", text(resultado, R.id.tv_vaga_devolucao));
        long custo = journey().custoCentavos;
        // The cost is in cents and is shown with a comma before two digits, so 1250 becomes
        // "12,50" and 1205 becomes "12,05".
        assertEquals(String.format("%d,%02d", custo / 100, custo % 100), text(resultado, R.id.tv_custo_viagem));

        GatewayState.Vehicle carro = gateway.state().vehicles.get(0);
        assertEquals("2", carro.idEstacao);
        assertEquals(Integer.valueOf(2), carro.numPosicao);
        assertEquals("FINALIZADA", journey().status);
        assertEquals(0, custo % 50);
        assertTrue(carLocked());
    }

    @Test
    public void questionsAreAskedAgainWhenTheSessionIsRenewed() {
        logIn("(11) 98765-4321", "ana12345");
        gateway.expireSessions();
        // The sessions are expired before the screen opens. The four questions must still load
        // once the session is renewed, and no loading dialog tagged "load" may be left.
        DevolverActivity devolver = Robolectric.buildActivity(DevolverActivity.class).setup().get();
        waitUntil(() -> collect((ViewGroup) devolver.findViewById(R.id.LinearLayoutchkBoxs), new ArrayList<>()) == 4);
        assertNull(devolver.getSupportFragmentManager().findFragmentByTag("load"));
    }

    /**
     * A depth-first walk over nested groups adds each CheckBox to boxes. It returns the list's
     * total size, which includes any entries the list already held, so callers pass an empty list.
     */
    private static int collect(ViewGroup group, List<CheckBox> boxes) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CheckBox) {
                boxes.add((CheckBox) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collect((ViewGroup) group.getChildAt(i), boxes);
            }
        }
        return boxes.size();
    }

    /**
     * Clicks the view and then runs the main looper, so that the work the click posts is done
     * before the caller asserts.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(VehicleDetailRunning activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
