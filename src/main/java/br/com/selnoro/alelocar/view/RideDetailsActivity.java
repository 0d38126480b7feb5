/*
 * Lists the rides tied to the current journey and lets the user either cancel one after a
 * yes-or-no dialog or dial a rider's phone. Both the list fetch and the cancel request show a
 * loading dialog and call the web service controller in AppSession with this activity as callback.
 * Both replies arrive in retornoVolleyCallback, which tells them apart by tag. A successful cancel
 * shows the server's message and then fetches the list again. AppSession holds the shared state:
 * the current journey, which must be set before this screen opens, the parsed ride list and the
 * open dialog.
 */
package br.com.selnoro.alelocar.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.CaronasAdapter;
import br.com.selnoro.alelocar.model.entity.Carona;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.CaronaCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's CaronaCallback for the cancel and call actions, and as the
 * VolleyCallback for both web requests.
 */
public class RideDetailsActivity extends AppCompatActivity implements CaronaCallback, VolleyCallback{
    private ListView listViewCarona;
    private ImageView imageViewLoadPadrao;
    /**
     * Empty-state layout, shown only when the fetch returns no rides.
     */
    RelativeLayout relativeLayoutSemCarona;

    private AnimationDrawable frameAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        relativeLayoutSemCarona = (RelativeLayout) findViewById(R.id.layoutSemCarona);
        imageViewLoadPadrao = (ImageView) findViewById(R.id.image_view_loading);
        // The toolbar must become the support action bar before setActionBarProperties runs,
        // because that method works only through getSupportActionBar.
        setSupportActionBar(myToolbar);

        setActionBarProperties();
        // The list view is looked up before the first fetch, since the reply handler sets its
        // adapter.
        listViewCarona = (ListView) findViewById(R.id.listViewCaronas);
        updateDadosCarona();


    }

    private void updateDadosCarona() {

        // The journey id is the only parameter sent, so AppSession.jornadaAtual must not be null
        // here.
        String[] params = {String.valueOf(AppSession.jornadaAtual.getIdJornada())};
        // The loading dialog is shown before the request goes out, so that a reply that comes
        // back at once finds it and Util.closeDialog closes it.
        activateLoading();
        AppSession.controllerWebService.recuperarDadosCarona(params, this, this);

    }

    private void activateLoading() {
        Util.startLoading(getSupportFragmentManager());

    }

    @Override
    public void cancelarCarona(final Carona carona) {
        // The confirmation text is the cancel_ride_confirmation string with the ride's email put
        // into its format slot.
        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, String.format(getString(R.string.cancel_ride_confirmation),carona.getEmail()));
        dialogSimOuNao.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                // Yes closes the dialog and sends the cancel request; no only closes it.
                Util.closeDialog();
                requestCancelRide(carona);
            }

            @Override
            public void naoDialogNotification() {
                Util.closeDialog();
            }
        };
        // The dialog is kept in the shared AppSession.dialogFragment and shown from there with an
        // empty tag.
        AppSession.dialogFragment = dialogSimOuNao;
        AppSession.dialogFragment.show(getSupportFragmentManager(),"");
    }

    @Override
    public void ligarCaroneiro(String celular) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
        // call, so no call permission is needed.
        Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + celular));
        try
        {
            startActivity(in);
        }
        catch (ActivityNotFoundException ex)
        {
            // When no dialer app is installed, starting the activity fails and a short toast
            // reports it.
            Toast.makeText(this, "Não foi possível realizar a ligação", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the screen, but every item, home included, is still passed on to
                // the superclass, and its result is returned.
                this.finish();
                break;
            default:
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

    private void setActionBarProperties(){
        // The title is wrapped in a font tag so that Html.fromHtml renders it in the #2E8F7C
        // color.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + "#2E8F7C" + "\">" + getTitle() + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    private void requestCancelRide(Carona carona) {
        // The parameters are the journey id and then the ride's pass id, both as strings: journey
        // 42 and pass 123456789 give {"42", "123456789"}.
        String[] params = {String.valueOf(AppSession.jornadaAtual.getIdJornada()),String.valueOf(carona.getIdPasse())};
        activateLoading();
        AppSession.controllerWebService.cancelarCarona(params, RideDetailsActivity.this, RideDetailsActivity.this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Tags are matched against the enum descriptions ignoring case, and a reply with any other
        // tag is dropped.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_DADOS_CARONA.getDescription())) {
            Util.closeDialog();
            // The parsed list is stored in AppSession, and the same list is handed to the adapter.
            AppSession.listaCaronas = AppSession.parserJsonWs.parseRecuperaDadosCarona(retorno);

            // A null or empty result shows the empty-state layout and empties the list; rides hide
            // it again.
            if(AppSession.listaCaronas == null || AppSession.listaCaronas.size() == 0){
                relativeLayoutSemCarona.setVisibility(View.VISIBLE);
                listViewCarona.setAdapter(null);
            }else {
                relativeLayoutSemCarona.setVisibility(View.GONE);
                CaronasAdapter caronasAdapter = new CaronasAdapter(this,AppSession.listaCaronas,RideDetailsActivity.this);
                listViewCarona.setAdapter(caronasAdapter);
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.CANCELAR_CARONA.getDescription())) {

            Util.closeDialog();
            String msg = AppSession.parserJsonWs.getMsgCancelarCarona(retorno);
            Util.showDialogWithMessage(msg,getSupportFragmentManager());
            // Reloading after the message fetches the list again, with its own loading dialog.
            updateDadosCarona();
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // Errors from both requests show the same message dialog, because the tag is not checked.
        // The loading is closed first, as an error may come back before it is on screen.
        Util.closeDialog();
        Util.showDialogWithMessage(erro,getSupportFragmentManager());
    }

    public List<Carona> getListCaronas(){

        // Each call builds a new list of three fixed Carona entries, with statuses ON_HOLD, ACEITA
        // and RECUSADA in that order.
        List<Carona> caronas = new ArrayList<>();
        Carona carona;
        carona = new Carona();
        carona.setNome("Paulo Henrique Ramos");
        carona.setCelular("00 00000-0001");
        carona.setEmail("user1@mail.example");
        carona.setIdPasse((long) 123456789);
        carona.setStatusCarona("ON_HOLD");

        Carona carona1 = new Carona();
        carona1.setNome("Paulo Henrique Ramos");
        carona1.setCelular("00 0000-0002");
        carona1.setEmail("user2@mail.example");
        carona1.setIdPasse((long) 987654321);
        carona1.setStatusCarona("ACEITA");

        Carona carona2 = new Carona();
        carona2.setNome("Ana Beatriz Costa");
        carona2.setCelular("00 00000-0001");
        carona2.setEmail("user3@mail.example");
        carona2.setIdPasse((long) 999999999);
        carona2.setStatusCarona("RECUSADA");

        caronas.add(carona);
        caronas.add(carona1);
        caronas.add(carona2);
        return caronas;
    }

}
