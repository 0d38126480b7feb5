/*
 * Shows a push alert fetched from the web service and sends back the user's yes or no answer.
 * onCreate reads the alert id from the "url" extra. If no user is logged in, it opens login first
 * and repeats the fetch when login returns; otherwise it fetches right away. Each web reply comes
 * back through retornoVolleyCallback or erroVolleyCallback, chosen by its tag: the alert data is
 * drawn on screen, a sent answer leads to goToNextScreen, and the passes-and-journeys reply opens
 * Home. Data moves between these steps through AppSession fields, while idAlert and
 * respostaUsuario carry this screen's own state between calls.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.AlertaPush;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import butterknife.Bind;
import butterknife.OnClick;

public class PushAlertActivity extends BaseActivity implements VolleyCallback {

    /**
     * Stays "" when the intent has no "url" extra, and that empty id is then sent in the requests.
     */
    private String idAlert = "";
    /**
     * Set to "S" or "N" by the two button handlers; goToNextScreen checks it against "S" to choose
     * where to go.
     */
    private String respostaUsuario = "";
    @Bind(R.id.titulo_1)
    public TextView titulo1;
    @Bind(R.id.titulo_2)
    public TextView titulo2;
    @Bind(R.id.textViewMsgAlerta)
    public TextView msgAlerta;
    @Bind(R.id.estacaoAlerta)
    public TextView estacaoAlerta;
    @Bind(R.id.dataAlerta)
    public TextView dataAlerta;
    @Bind(R.id.horaAlerta)
    public TextView horaAlerta;
    @Bind(R.id.buttonConfirm)
    public Button btnConfirm;
    @Bind(R.id.buttonReject)
    public Button btnReject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_push_alert);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_times_over);
        setSupportActionBar(myToolbar);
        setActionBarProperties();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                idAlert = bundle.getString("url");
            }
        }
        // The session counts as logged out when there is no user or the global id is empty. The
        // alert id and a fromAlert flag go to login, and its result comes back to onActivityResult
        // under request code 0.
        if (AppSession.usuarioLogado == null || AppSession.usuarioLogado.getGlobalId().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundleExtra = new Bundle();
            bundleExtra.putString("url", idAlert);
            bundleExtra.putBoolean("fromAlert", true);
            intent.putExtras(bundleExtra);
            startActivityForResult(intent, 0);
        } else {
            // The order is global id, then alert id. The reply arrives under the
            // RECUPERA_INFO_ALERTA tag.
            String[] parametros = {AppSession.usuarioLogado.getGlobalId(), idAlert};
            Util.startLoading(getSupportFragmentManager());
            AppSession.controllerWebService.getAlertInfo(parametros, this, this);
        }
    }

    /**
     * Runs when login returns: a completed login repeats the fetch from onCreate, a cancelled one
     * closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // After RESULT_OK this reads AppSession.usuarioLogado directly, so login must have filled
        // it before returning.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), idAlert};
        Util.startLoading(getSupportFragmentManager());
        AppSession.controllerWebService.getAlertInfo(parametros, this, this);
    }

    private void setActionBarProperties() {
        // set title
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + "#2E8F7C" + "\">" + getTitle() + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @OnClick(R.id.buttonConfirm)
    public void onConfirmClicked() {
        respostaUsuario = "S";
        // The parameters are global id, alert id and the answer. The reply is handled under the
        // ENVIA_RESPOSTA_ALERTA tag in both callbacks.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), idAlert, respostaUsuario};
        AppSession.controllerWebService.sendAlertAnswer(parametros, this, this);
    }

    @OnClick(R.id.buttonReject)
    public void onRejectClicked() {
        respostaUsuario = "N";
        String[] parametros = {AppSession.usuarioLogado.getGlobalId(), idAlert, respostaUsuario};
        AppSession.controllerWebService.sendAlertAnswer(parametros, this, this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Every reply closes the loading dialog first, whatever its tag. A tag that matches none
        // of the branches does nothing else.
        Util.closeDialog();
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERA_INFO_ALERTA.getDescription())) {
            // setAlertInfo reads AppSession.alerta, so the reply must be parsed before it is
            // drawn.
            AppSession.parserJsonWs.parseAlertInfo(retorno);
            setAlertInfo();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.ENVIA_RESPOSTA_ALERTA.getDescription())) {
            goToNextScreen();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            // Home opens only if parsing produced a current journey; otherwise an error dialog
            // asks the user to log in again.
            if (AppSession.jornadaAtual != null) {
                Intent intent = new Intent().setClass(getApplication(), HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK starts Home in a fresh task and drops the
                // activities already on the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                showErrorMessage("Não foi possível abrir o chaveiro. Faça o Login novamente.");
            }
        }
    }

    public void goToNextScreen() {
        // Example: alert type "1" answered "S" fetches passes and journeys, and the reply opens
        // Home; type "3" answered "S" opens Home at once; any other type, a null type, or the
        // answer "N" closes the screen.
        if (AppSession.alerta.getTipoAlerta() != null && AppSession.alerta.getTipoAlerta().equals("1") && respostaUsuario.equals("S")) {
            String userId = "" + AppSession.usuarioLogado.getGlobalId();
            String[] params = {userId};
            AppSession.controllerWebService.getPassesAndJourneys(params, this, getActivity());
        } else if (AppSession.alerta.getTipoAlerta() != null && AppSession.alerta.getTipoAlerta().equals("3") && respostaUsuario.equals("S")) {
            Intent intent = new Intent().setClass(getApplication(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getApplication().startActivity(intent);
            finish();
        } else {
            onBackPressed();
        }
    }

    private void showErrorMessage(String erro) {
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        Util.removerLoadBotao();
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.closeDialog();
        // A failed fetch closes the screen. A failed answer still moves on through goToNextScreen,
        // as a successful one would. Any other failure shows the error text in a dialog.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERA_INFO_ALERTA.getDescription())) {
            finish();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.ENVIA_RESPOSTA_ALERTA.getDescription())) {
            goToNextScreen();
        } else {
            AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
            AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onBackPressed() {
        Util.closeDialog();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, and no item triggers any action.
        item.getItemId();

        return true;
    }

    @Override
    public void onClick(View v) {

    }

    public void setAlertInfo() {
        AlertaPush alerta = AppSession.alerta;
        if (alerta != null) {
            // Type "1" makes the left icon of titulo1 fully opaque and hides the reject button,
            // leaving only confirm. Other types set the icon's alpha to 0, so it is invisible but
            // still takes its space. Either way, titulo1 must have a left compound drawable.
            if ("1".equals(alerta.getTipoAlerta())) {
                Drawable img = titulo1.getCompoundDrawables()[0];
                img.setAlpha(255);
                btnReject.setVisibility(View.GONE);
            } else {
                Drawable img = titulo1.getCompoundDrawables()[0];
                img.setAlpha(0);
            }
            // When tempo is empty, titulo1 keeps the text it already had.
            if (!alerta.getTempo().equals("")) {
                titulo1.setText(alerta.getTempo());
            }
            titulo2.setText(alerta.getTituloAlerta());
            msgAlerta.setText(alerta.getMsgAlerta());
            estacaoAlerta.setText(alerta.getEstacao());
            dataAlerta.setText(alerta.getDataHora());
            horaAlerta.setText(alerta.getPlacaCarro());
            btnConfirm.setText(alerta.getMsgSIM());
            btnReject.setText(alerta.getMsgNAO());
        }
    }

    @Override
    public void finish() {
        // From Lollipop on, finishAndRemoveTask also removes the task from recents. Every finish
        // in this class, including the ones in onBackPressed and onActivityResult, goes through
        // this override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        }
        else {
            super.finish();
        }
    }
}
