/*
 * Screen where a user asks for a password reset by e-mail. The send button is enabled only while
 * the typed text passes Validacao.checkEmail, and cadastroCallback feeds the typed text to
 * isValidarForm and isFlags. On a click, the activity makes sure the gateway session is loaded,
 * starting one first if needed, and sendEmail then posts the address through
 * AppSession.controllerWebService with this activity as the Volley callback. While loading, the
 * button is disabled and the shared loading dialog is shown. Success or error closes that dialog
 * and shows a DialogOk stored in AppSession.dialogFragment.
 */
package br.com.selnoro.alelocar.view;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.util.Validacao;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;

public class EsqueciMinhaSenhaActivity extends ActionBarActivity implements android.view.View.OnClickListener, VolleyCallback,
        CadastroCallback {

    private EditText editTextEsqueciMinhaSenha;
    /**
     * Set by isValidarForm from the latest e-mail check. It is false at start, so the isFlags call
     * in onCreate begins with the button disabled.
     */
    private boolean flagEmail = false;
    private static final String TAG = "ESQUECEU_SENHA";
    private boolean isVisualizarSenha = false;
    private Button btEnviarSenha;
    /**
     * Mirror of flagEmail, set in isFlags. sendEmail reads it to choose between sending the
     * request and showing the invalid-e-mail dialog.
     */
    private boolean isConclui;
    private TextView textViewMsgEnvioSucesso;
    private ImageView loadPadrao;

    // Google Analytics
    @Override
    public void onStart() {
        super.onStart();
        AppSession.getEasyTrackerAnalytics().activityStart(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueci_minha_senha);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getTitle() + "</font>"));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);

        editTextEsqueciMinhaSenha = (EditText) findViewById(R.id.editTextEsqueciMinhaSenha);
        textViewMsgEnvioSucesso = (TextView) findViewById(R.id.textViewMsgEnvioSucesso);
        loadPadrao = (ImageView) findViewById(R.id.loadPadrao);
        btEnviarSenha = (Button) findViewById(R.id.btEnviarSenha);
        // The 0 here matches the only case isValidarForm handles; any other tipo would leave
        // flagEmail unchanged.
        editTextEsqueciMinhaSenha.addTextChangedListener(Util.wrapperEditText(0, this));
        btEnviarSenha.setOnClickListener(this);
        // Must run after btEnviarSenha is bound. With flagEmail still false, it fades and disables
        // the button.
        isFlags();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The address is sent as a one-element parameter array. The reply arrives in
     * retornoVolleyCallback or erroVolleyCallback.
     */
    private void reenviarSenhaSolicitada() {
        ativeLoad();
        String email = editTextEsqueciMinhaSenha.getText().toString();
        String[] array = { email };
        AppSession.controllerWebService.esqueciMinhaSenha(array, this, this);
    }

    private void ativeLoad() {
        btEnviarSenha.setEnabled(false);
        textViewMsgEnvioSucesso.setVisibility(View.GONE);
        Util.startLoading(getSupportFragmentManager());
    }

    private void desativarLoad() {
        btEnviarSenha.setEnabled(true);
        textViewMsgEnvioSucesso.setVisibility(View.GONE);
        Util.closeDialog();
    }

    /**
     * Shows a fixed string resource rather than server text, and re-enables the button so another
     * request can be made.
     */
    private void msgSucessoLoad(String retorno) {
        Util.closeDialog();
        btEnviarSenha.setEnabled(true);
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog,
                getString(R.string.dialog_recuperar_acesso_message));
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * For example, typing text that Validacao.checkEmail accepts sets flagEmail true, and isFlags
     * then enables the button. Deleting a character so the check fails disables it again.
     */
    public void isValidarForm(String s, int tipo) {
        switch (tipo) {
        case 0:
            if (Validacao.checkEmail(s)) {
                flagEmail = true;
            } else {
                flagEmail = false;
            }
            break;
        }
        isFlags();
    }

    /**
     * Re-checks the current text. On failure it closes any loading dialog, shows the
     * invalid-e-mail dialog and returns false. Any retorno other than -1 counts as failure.
     */
    public boolean isCheckForm() {
        int retorno = -1;
        String email = editTextEsqueciMinhaSenha.getText().toString();

        if (!Validacao.checkEmail(email)) {
            retorno = 2;
        }

        if (retorno != -1) {
            Util.closeDialog();
            AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog,
                    this.getResources().getString(R.string.msg_email_valido));
            AppSession.dialogFragment.show(this.getSupportFragmentManager(), "missiles");
            return false;
        }

        return true;
    }

    /**
     * Keeps isConclui, the enabled state and the fade animation in step with flagEmail, using
     * AppSession.alphaUp for valid input and alphaDow for invalid input.
     */
    private boolean isFlags() {
        if (flagEmail) {
            isConclui = true;
            btEnviarSenha.startAnimation(AppSession.alphaUp);
            btEnviarSenha.setEnabled(true);
        } else {
            isConclui = false;
            btEnviarSenha.startAnimation(AppSession.alphaDow);
            btEnviarSenha.setEnabled(false);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btEnviarSenha:
            // Without loaded gateway methods, the request goes through iniciarSessao, which calls
            // sendEmail itself once the session reply arrives.
            if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                sendEmail();
            } else {
                iniciarSessao();
            }
            break;
        default:
            break;
        }
    }

    private void iniciarSessao() {
        // Stored app preferences are cleared before a new session is started.
        AppSession.sharedPreferencesApp.clear();
        AppSession.controllerWebService.startSession(new VolleyCallback() {

            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                // The reply is parsed into the runtime class of the current sessionGatewayMethods
                // object, so that field must be non-null here. The parsed object then replaces it.
                AppSession.sessionGatewayMethods = new Gson().fromJson(retorno,
                        AppSession.sessionGatewayMethods.getClass());
                sendEmail();
            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                showErrorMessage(erro);
            }

        }, this);
    }

    private void sendEmail() {

        // This analytics event is sent on every attempt, including ones that end in the
        // invalid-e-mail dialog.
        AppSession
                .getEasyTrackerAnalytics()
                .send(MapBuilder.createEvent("solicitouSenha", // Event category (required)
                        "event_name", // Event action (required)
                        "btEnviarSenha", // Event label
                        null).build());

        if (isConclui) {
            reenviarSenhaSolicitada();
        } else {
            isCheckForm();
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Tags are compared case-insensitively, and replies with any other tag are ignored.
        if (tag.equalsIgnoreCase(MethodTagEnum.ESQUECI_SENHA.getDescription())) {
            msgSucessoLoad(retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        showErrorMessage(erro);
    }

    /**
     * Shared by the reset-request and session-start error paths. desativarLoad runs afterwards and
     * re-enables the button so the user can retry.
     */
    private void showErrorMessage(String erro) {
        Util.closeDialog();
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(this.getSupportFragmentManager(), "missiles");
        desativarLoad();
    }

    // Google Analytics
    @Override
    public void onStop() {
        super.onStop();
        AppSession.getEasyTrackerAnalytics().activityStop(this);
    }

    @Override
    public void cadastroCallback(String retorno, int tipo) {
        isValidarForm(retorno, tipo);
    }
}
