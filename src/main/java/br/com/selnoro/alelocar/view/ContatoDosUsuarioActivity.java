/*
 * Shows the participants' contacts in a list and opens the phone dialer for a chosen contact.
 * onCreate shows a loading dialog and asks the web service for the participant data. A
 * RECUPERAR_PARTICIPANTES response is parsed by AppSession.parserJsonWs, after which the adapter
 * is notified and the loading closes. A gateway session failure restarts the session and repeats
 * the request; any other error closes the loading and shows the message in a dialog.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.ContatoDosUsuariosAdapter;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;

public class ContatoDosUsuarioActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VolleyCallback {

    private ContatoDosUsuariosAdapter contatoDosUsuariosAdapter;
    private ListView listViewContatosDoUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato_dos_usuario);

        listViewContatosDoUsuario = (ListView) findViewById(R.id.listViewContatoDosUsuario);
        contatoDosUsuariosAdapter =new ContatoDosUsuariosAdapter(this,this);
        listViewContatosDoUsuario.setAdapter(contatoDosUsuariosAdapter);
        listViewContatosDoUsuario.setOnItemClickListener(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // The request is started only after the list and its adapter exist, since the response
        // handler notifies that adapter.
        recuperarContatosParticipantes();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is wrapped in an HTML font tag to colour it, then passed to the shared action
        // bar setup on every resume.
        Spanned htmlTitle = Html.fromHtml("<font color=\"#2E8F7C\">"+ getTitle()+"</font>");
        Util.setUpFragmentActionBar(getSupportActionBar(),R.drawable.vamo_topbar,R.color.cor_transparent,false,true,false,false,htmlTitle);
    }

    /**
     * Code 0 opens the loading dialog; code 1 closes it and shows the list. Any other value does
     * nothing.
     */
    private void statusView(int tipo){
        switch (tipo){
            case 0:
                Util.startLoading(getSupportFragmentManager());
                break;

            case 1:
                Util.closeDialog();
                listViewContatosDoUsuario.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void recuperarContatosParticipantes(){
        statusView(0);
        AppSession.controllerWebService.recuperarDadosParticipantes(this,this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow just finishes this screen.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.buttonLigar){

            // The button's tag carries the phone number: a tag of 123 gives "tel:123". ACTION_VIEW
            // opens the dialer with that number rather than placing the call.
            Intent teleFone = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(String.format("tel:%s",v.getTag())));
            startActivity(teleFone);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        // Only the participants tag is handled; a response with any other tag leaves the loading
        // dialog open.
        if (tag.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {

            AppSession.parserJsonWs.parseDadosDosParticipantes(retorno);
            contatoDosUsuariosAdapter.notifyDataSetChanged();
            statusView(1);
        }

    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {

        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {

            // Preferences are cleared before the session restart. On success, the request is
            // repeated only if RECUPERAR_PARTICIPANTES was the failed call; otherwise the loading
            // ends.
            AppSession.sharedPreferencesApp.clear();

            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {

                    // Gson fills an object of the same class as the current sessionGatewayMethods,
                    // which must therefore be non-null before the restart.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {
                        AppSession.controllerWebService.recuperarDadosParticipantes(ContatoDosUsuarioActivity.this, ContatoDosUsuarioActivity.this);
                    } else {
                        statusView(1);
                    }

                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, this);

        } else {
            showErrorMessage(erro);
        }

    }

    /**
     * The loading dialog is closed before the error dialog is shown. The new dialog is kept in
     * AppSession.dialogFragment.
     */
    private void showErrorMessage(String erro) {
        statusView(1);
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
