package br.com.selnoro.alelocar.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Usuario;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.Mask;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.util.Validacao;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Login screen. Field watchers and web-service responses both report back here: cadastroCallback
 * re-runs validation, and retornoVolleyCallback handles the LOGIN response and then the
 * passes/journeys response.
 */
public class LoginActivity extends AppCompatActivity implements
        VolleyCallback, CadastroCallback, View.OnClickListener {

    /*
   *****************************************************************
   *                       CONSTANTS                               *
   *****************************************************************
   */
    public static int RESULT_LOGIN_NO_JOURNEY = 9001;

    public static int RESULT_LOGIN_RIDE_JOURNEY = 9002;

    public static int RESULT_LOGIN_PASSENGER_JOURNEY = 9003;

    public static int RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD = 9004;


    /**
     *******************************************************************
     *                     VARIABLES                                    *
     *******************************************************************
     */

    private EditText editTextPhone;

    private EditText editTextSenha;

    private Button buttonLogin;

    private Button buttonEsqueceuSenha;

    private Button buttonSignUp;

    private ImageView imageViewLoadPadrao;

    /**
     * True only while validarForm last accepted both fields. It is kept in step with buttonLogin
     * being enabled.
     */
    private boolean isLoginEnabled = false;

    /**
     * Set by a login click that has to start a session first; it decides whether a started
     * session goes on to log in.
     */
    private boolean isLoginPending = false;

    private String idAlert = "";

    private boolean fromAlert = false;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private boolean isReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Bundle bundle = getIntent().getExtras();
        // fromAlert is read only when the "url" extra is present; getBoolean gives false if
        // "fromAlert" is absent.
        if(bundle != null && bundle.containsKey("url")){
            idAlert = bundle.getString("url");
            fromAlert = bundle.getBoolean("fromAlert");
        }
        // The session is started before the fields are wired, so gateway methods are usually
        // loaded by the time login is pressed. isLoginPending is still false here, so the
        // session callback does not log in.
        iniciarSessao();
        final Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        setActionBarProperties();
        ((TextView)findViewById(R.id.apkDateTimeCreated)).setText(AppSession.buildTime);

        editTextPhone = (EditText) findViewById(R.id.phone);
        editTextSenha = (EditText) findViewById(R.id.password);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonEsqueceuSenha = (Button) findViewById(R.id.buttonEsqueceuSenha);
        buttonSignUp = (Button) findViewById(R.id.buttonSignUp);
        imageViewLoadPadrao = (ImageView) findViewById(R.id.image_view_loading);

        // The mask is attached before setText below, so a stored login is shown formatted, e.g. 11
        // digits as "(11) 98765-4321".
        editTextPhone.addTextChangedListener(Mask.insert("(##) #####-####", editTextPhone));
        editTextPhone.addTextChangedListener(Util.wrapperEditText(0, this));
        editTextPhone.setText(AppSession.sharedPreferencesApp.getLogin());

        editTextSenha.addTextChangedListener(Util.wrapperEditText(1, this));
        editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The button starts disabled and dimmed until validarForm accepts the fields.
        isLoginEnabled = false;
        buttonLogin.setOnClickListener(this);
        buttonLogin.startAnimation(AppSession.alphaDow);
        buttonLogin.setEnabled(false);

        buttonEsqueceuSenha.setOnClickListener(this);
        buttonSignUp.setOnClickListener(this);

    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(ConstantesApp.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    /**
     * Este metodo, define as configuracoes da Toolbar/Action Bar do app.
     */
    private void setActionBarProperties() {
        // Configurar Titulo.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color=\"#2E8F7C\">" + getString(R.string.title_activity_login)
                        + "</font>"));

        // The title colour comes from the HTML font tag above, not from a theme.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    /**
     * Este metodo, valida os campos de login e senha e habilita ou
     * desabilita o botao de login.
     * Retorna -1 para login/senha validos; qualquer outro valor
     * indica a mensagem de erro a ser exibida.
     */
    private int validarForm() {
        String celular = editTextPhone.getText().toString();
        String password = editTextSenha.getText().toString();

        int retorno = Validacao.login(celular, password);

        if (retorno == -1) {
            isLoginEnabled = true;
            buttonLogin.startAnimation(AppSession.alphaUp);
            buttonLogin.setEnabled(true);
        } else {
            isLoginEnabled = false;
            buttonLogin.startAnimation(AppSession.alphaDow);
            buttonLogin.setEnabled(false);
        }
        return retorno;
    }

    /**
     * Este metodo exibe um dialog com a mensagem de erro de login
     * correspondente ao resultado da validacao.
     *
     * @param retorno Int - Indice da mensagem em R.array.erro_login.
     */
    private void msgErroFrom(int retorno) {

        Util.closeDialog();
        // retorno must be a non-negative index into R.array.erro_login. The -1 "valid" result is
        // not an index.
        String msg = getResources().getStringArray(R.array.erro_login)[retorno];

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        // Mostra o DialogFragment.
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");

    }

    @Override
    public void cadastroCallback(String retorno, int tipo) {
        this.validarForm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin: {
                // With valid fields, the loading dialog is shown first; showErrorMessage or the
                // login response hides it later.
                if (isLoginEnabled) {
                    activateLoading();

                    checkGatewaySession();
                } else {
                    int retorno = this.validarForm();
                    this.msgErroFrom(retorno);
                }
                break;
            }
            case R.id.buttonEsqueceuSenha:
                AppSession.getEasyTrackerAnalytics().send(MapBuilder
                    .createEvent("recuperarSenha",     // Event category (required)
                                 "event_name",  // Event action (required)
                                 "btEsqueceuSenha",   // Event label
                                 null)            // Event value
                    .build()
                );

                
                startActivity(new Intent(this, EsqueciMinhaSenhaActivity.class));

                break;
            case R.id.buttonSignUp:
                startActivity(new Intent(this, CadastroActivity.class));
                break;
            default:
                break;
        }
    }

    private void checkGatewaySession() {
        // If gateway methods are missing, iniciarSessao logs in from its callback, because
        // isLoginPending is set here.
        if (AppSession.sessionGatewaysMethodsWereLoaded()) {
            executeLogin();
        } else {
            isLoginPending = true;
            iniciarSessao();
        }
    }

    private void activateLoading() {
            Util.startLoading(getSupportFragmentManager());
    }

    /**
     * Executes login after the session is started.
     */
    private void executeLogin() {
        String celular = editTextPhone.getText().toString();
        String password = editTextSenha.getText().toString();
        String token = AppSession.sharedPreferencesApp.getTokenFirebase();

        // Parameter order is phone, password, Firebase token.
        String[] params = {celular, password, token};
        AppSession.controllerWebService.login(params, this, this);
    }


    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(getClass().getSimpleName(), " retornoVolleyCallback() -> tag = " + tag);

        // Tags are matched case-insensitively against the enum descriptions. LOGIN leads to
        // RECUPERAR_PASSES_JORNADAS, and both responses arrive in this method.
        if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {

            if (imageViewLoadPadrao != null) {
                imageViewLoadPadrao.setVisibility(View.GONE);
            }

            // Cria um novo obj Usuario para o usuario logado.
            AppSession.usuarioLogado = new Usuario();

            // Pega os dados do usuario logado.
            AppSession.parserJsonWs.login(retorno);
            AppSession.parserJsonWs.parseEstacoes(retorno);

            // Salva a senha informada para logar.
            AppSession.usuarioLogado.setSenha(editTextSenha.getText().toString());

            // Salva o celular informado para logar.
            AppSession.usuarioLogado.setCelular(editTextPhone.getText().toString());

            // Seta que o usuario efetuou login.
            AppSession.sharedPreferencesApp.setLogado(true);

            // Salva login por preferencias.
            AppSession.sharedPreferencesApp.setLogin(editTextPhone.getText().toString());

            // Concatenation turns the id into a String. It is used for Crashlytics and as the only
            // parameter of the passes request.
            String globalId = AppSession.usuarioLogado.getGlobalId()+"";
            // Loga o ID pro Crashlytics
            Crashlytics.setUserIdentifier("GlobalID - " + globalId);
            Crashlytics.setUserName(AppSession.usuarioLogado.getNome());

            String[] parametros = {globalId};
            // Its response comes back here under the RECUPERAR_PASSES_JORNADAS tag.
            AppSession.controllerWebService.getPassesAndJourneys(parametros, this, this);

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            /* Parse Jornada e Passes */
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);

            Intent intent = new Intent(this, HomeActivity.class);
            Intent intentInviteRide = new Intent(this, AcceptRideActivity.class);

            // getTipoJornada is read only when isJornada is true. Types are compared
            // case-insensitively.
            boolean isJornada = Util.isJornada(AppSession.passeAtual);

            // The alert case is checked first and overrides the journey mapping. A caller waiting
            // for the result (the alert screen) gets RESULT_OK and fetches the alert itself;
            // otherwise the alert screen is started below with the url extra.
            if(fromAlert){
                Bundle bundle = new Bundle();
                bundle.putString("url", idAlert);
                intent.putExtras(bundle);
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
                if (getCallingActivity() != null) return;
                intent.setClass(this, PushAlertActivity.class);
            }
            else if (isJornada &&
                    (AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona") ||
                             AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona"))) {
                setResult(RESULT_LOGIN_RIDE_JOURNEY, intent);
                setResult(RESULT_LOGIN_RIDE_JOURNEY, intentInviteRide);
            } else if (isJornada &&
                    AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carona")) {
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY, intent);
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY, intentInviteRide);
            } else if (isJornada &&
                    AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carona_pendente")) {
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD, intent);
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD, intentInviteRide);
            } else if(AppSession.jornadaAtual != null) {
                setResult(RESULT_LOGIN_NO_JOURNEY, intent);
                setResult(RESULT_LOGIN_NO_JOURNEY, intentInviteRide);
            }
            // HomeActivity (the alert screen for an alert) is started on every passes response.
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Restarts the gateway session and retries the login when the gateway
     * request fails; otherwise shows the error message.
     */
    @Override
    public void erroVolleyCallback(String erro, String tag) {

        // erro must be non-null. Only this exact string restarts the session; any other error is
        // just shown.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            /*Starts the SessionChain*/
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // sessionGatewayMethods must already hold an instance, since its class is the
                    // parse target.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno,
                            AppSession.sessionGatewayMethods.getClass());

                        // The login is retried only when the failed request was the login, using
                        // the parameters returned by getParams().
                        if(AppSession.tagBeforeSessionFail.equals
                                (MethodTagEnum.LOGIN.getDescription())) {
                            AppSession.controllerWebService.login(AppSession.controllerWebService.getParams(),
                                    LoginActivity.this, LoginActivity.this);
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
     * Starts the gateway session (for WS authentication) and, if the login
     * button was clicked, executes the login afterwards.
     */
    private void iniciarSessao() {
        /*Reseting SharedPreferences*/
        AppSession.sharedPreferencesApp.clear();
        // Shared preferences are cleared before every session start.
        AppSession.controllerWebService.startSession(
                new VolleyCallback() {
                    @Override
                    public void retornoVolleyCallback(String tag, String retorno) {
                        try {
                            LogUtil.d(getClass().getSimpleName(), " iniciarSessao() -> retornoVolleyCallback()");
                            AppSession.sessionGatewayMethods = new Gson().fromJson(retorno,
                                    AppSession.sessionGatewayMethods.getClass());
                            // This is true only when reached through checkGatewaySession after a
                            // valid click. When called from onCreate, the session loads without
                            // logging in.
                            if (isLoginPending) {
                                executeLogin();
                            }
                        } catch (IllegalStateException | JsonSyntaxException e) {
                        }
                    }

                    @Override
                    public void erroVolleyCallback(String erro, String tag) {
                        showErrorMessage(erro);
                    }

                }, this);

    }

    /**
     * The loading dialog is closed and the loading image hidden before the error text is shown
     * unchanged.
     */
    private void showErrorMessage(String erro){
        Util.closeDialog();
        if (imageViewLoadPadrao != null) {
            imageViewLoadPadrao.setVisibility(View.GONE);
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED unless a result was
        // set earlier.
        finish();
    }

}
