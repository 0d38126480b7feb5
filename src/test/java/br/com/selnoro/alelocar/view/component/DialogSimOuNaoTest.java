/*
 * Shows the yes/no dialog fragment on a bare FragmentActivity and checks its view after showing. A
 * title set before show is displayed. A button added with addButton lands again in the button
 * container when the same instance is dismissed and shown a second time.
 */
package br.com.selnoro.alelocar.view.component;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The yes/no dialog the screens ask with: its title and the buttons a screen adds. */
public class DialogSimOuNaoTest extends AppTestSupport {

    private FragmentActivity tela;

    @Before
    public void openScreen() {
        tela = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private View show(DialogSimOuNao dialog) {
        // Idling the main looper lets the fragment transaction run, so getView returns the created
        // view.
        dialog.show(tela.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void titleSetBeforeShowingIsShown() {
        DialogSimOuNao dialog = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, "Deseja sair?");
        dialog.setTitle("Sair");
        TextView titulo = (TextView) show(dialog).findViewById(R.id.dialogtitulo);
        assertEquals("Sair", titulo.getText().toString());
        assertEquals(View.VISIBLE, titulo.getVisibility());
    }

    @Test
    public void addedButtonIsShownAgainWhenTheDialogIsShownAgain() {
        DialogSimOuNao dialog = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, "Deseja sair?");
        Button depois = new Button(tela);
        dialog.addButton(depois);
        show(dialog);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame on the parent proves the one Button object sits in the container of the view
        // created by the second show.
        assertSame(show(dialog).findViewById(R.id.containerButtons), depois.getParent());
    }
}
