/*
 * Hosts the main screen: a toolbar with login and ride buttons, a navigation drawer, and a
 * container whose fragment is swapped through ControllerFragment.changeFragment. On creation it
 * starts crash reporting and BLE, loads the gateway session from the web service when needed, then
 * reopens the screen that fits the current pass's journey type. It shares state with the rest of
 * the app through static AppSession fields such as passeAtual, jornadaAtual, pendentRide and
 * dialogFragment. It observes AppSession.notificationObservable for ride notifications from
 * creation until destruction. Web service replies reach retornoVolleyCallback, which dispatches on
 * a method tag parsed from the reply, and login results return through onActivityResult.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;
import br.com.selnoro.alelocar.view.fragment.AddCreditCardFragment;
import br.com.selnoro.alelocar.view.fragment.ControleCarroFragment;
import br.com.selnoro.alelocar.view.fragment.EstacoesFragment;
import br.com.selnoro.alelocar.view.fragment.MeuCadastroFragment;
import br.com.selnoro.alelocar.view.fragment.MeusCreditosFragment;
import br.com.selnoro.alelocar.view.fragment.NavigationDrawerFragment;
import br.com.selnoro.alelocar.view.fragment.PartidaCaronaFragment;
import br.com.selnoro.alelocar.view.fragment.RetiradaAgendamentoFragment;
import br.com.selnoro.alelocar.view.fragment.SobreFragment;
import br.com.selnoro.alelocar.view.fragment.TabMainFragment;
import br.com.selnoro.alelocar.view.fragment.TermosDeUsoFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clj.fastble.BleManager;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.fabric.sdk.android.Fabric;

import java.util.Observable;
import java.util.Observer;

public class HomeActivity extends BaseActivity implements VolleyCallback, NavigationDrawerFragment.NavigationDrawerCallbacks, DialogSimOuNao.NotificationDialog, Observer {

    /**
     * Request code used when login is reopened after logoff in simDialogNotification.
     */
    public final static int REQUEST_CODE = 1234;
    private AnimationDrawable mFrameAnimation;
    private ImageView mImageViewLoading;
    /**
     * Static and public, so a single reference is shared by every HomeActivity instance and is
     * reassigned in each onCreate; onBackPressed and onActivityResult dereference it without a
     * null check.
     */
    public static NavigationDrawerFragment mNavigationDrawerFragment;
    private String mTitle;
    /**
     * When true, onSectionAttached picks the station title whatever section number it is given.
     */
    private boolean isEstacao = false;

    private Button buttonEntrarToolBar;

    private Button buttonCarona;
    private Button buttonDetalhesCarona;

    /**
     * Set by the fragment now on screen through setmEstacoesActivityListener; when non-null it
     * takes over back presses and option items.
     */
    private EstacoesActivityListener mEstacoesActivityListener;

    /**
     * The Application object cast to AppSession, so the app's application class must be AppSession
     * or onCreate fails here.
     */
    AppSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estacoes);

        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);

        Fabric.with(this, new Crashlytics());

        BleManager.getInstance().init(getApplication());

        Toolbar myToolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(myToolbar);

        // Registered here and removed in onDestroy, so notifications reach update only while this
        // instance exists.
        session = (AppSession) getApplication();
        AppSession.notificationObservable.addObserver(this);

        buttonEntrarToolBar = (Button) myToolbar.findViewById(R.id.btEntrar);
        // The ride buttons stay hidden until the car control shows them for its journey.
        buttonCarona = (Button) myToolbar.findViewById(R.id.btCarona);
        buttonDetalhesCarona = (Button) myToolbar.findViewById(R.id.btDetalhesCarona);
        buttonCarona.setOnClickListener(this);
        buttonDetalhesCarona.setOnClickListener(this);
        // Toolbar login button shows only for a logged-out user; onResume and checkAcessLogin
        // repeat this test because login happens in another activity.
        if (AppSession.sharedPreferencesApp.isLogado()) {
            buttonEntrarToolBar.setVisibility(Button.GONE);
        } else {
            buttonEntrarToolBar.setVisibility(Button.VISIBLE);
        }

        buttonEntrarToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.hasInternetConnection(HomeActivity.this)) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Util.showDialogWithMessage(getResources().getString(R.string.networking_error), getSupportFragmentManager());
                }
            }
        });

        setupSupportActionBar();
        mImageViewLoading = (ImageView) findViewById(R.id.imageViewLoading);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        if (mFrameAnimation == null)
            mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();
        // When the gateway methods are already loaded, EstacoesFragment goes into the container at
        // once and the journey check below may replace it; otherwise the fragment change waits for
        // the web service reply.
        checkAppSession();
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // setUp needs the fragment found just above, so the layout must declare
        // R.id.navigation_drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Resume the screen that matches the journey of the current pass
        if (AppSession.listaPasse != null && AppSession.listaPasse.size() > 0 && AppSession.passeAtual != null) {
            boolean isJornada = false;
            if (AppSession.passeAtual != null && Util.isJornada(AppSession.passeAtual)) {
                isJornada = true;
            }

            // A Carro_sem_carona pass opens car control even when Util.isJornada is false; each
            // other type needs isJornada. For example, a Carona_pendente pass with a journey sets
            // pendentRide and opens AcceptRideActivity, and the flag then makes onResume show the
            // details dialog.
            if (AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona"))
                ControllerFragment.changeFragment(this, R.id.container, ControleCarroFragment.class, null);
            else if (isJornada && AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                ControllerFragment.changeFragment(this, R.id.container, ControleCarroFragment.class, null);
            } else if (isJornada && AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carona")) {
                Intent intent = new Intent(this, RideInProgressActivity.class);
                startActivity(intent);
            } else if (isJornada && AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carona_pendente")) {
                AppSession.pendentRide = true;
                Intent intent = new Intent(this, AcceptRideActivity.class);
                startActivity(intent);
            }
        }
    }

    private void setupSupportActionBar() {
        getSupportActionBar().setLogo(R.drawable.vamo_topbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppSession.sharedPreferencesApp.isLogado()) {
            buttonEntrarToolBar.setVisibility(Button.GONE);
            // Opens car control only for a logged-in user whose current pass is a journey of type
            // Carro_sem_carona.
            if (AppSession.passeAtual != null && Util.isJornada(AppSession.passeAtual) && !AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("NONE") && !AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona") && AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
                ControllerFragment.changeFragment(this, R.id.container, ControleCarroFragment.class, null);
            }
        } else {
            buttonEntrarToolBar.setVisibility(Button.VISIBLE);
        }

        // Shown on every resume while pendentRide stays true; update clears the flag when a
        // cancellation notification arrives.
        if (AppSession.pendentRide) {
            showDialogRideDetails("Voc\u00ea tem uma carona pendente veja os detalhes para mais informa\u00e7\u00f5es.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observable is static: a closed screen no longer takes ride notifications.
        AppSession.notificationObservable.deleteObserver(this);
    }

    private void checkAppSession() {
        if (!AppSession.sessionGatewaysMethodsWereLoaded()) {
            iniciarSessao();
        } else {
            ControllerFragment.changeFragment(this, R.id.container, EstacoesFragment.class, null);
        }
    }

    /**
     * Shows the loading animation and clears stored preferences before asking the web service for
     * a new session; the reply hides the animation on both success and error.
     */
    private void iniciarSessao() {
        setLoadToVisible();
        AppSession.sharedPreferencesApp.clear();
        AppSession.controllerWebService.startSession(new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                LogUtil.d(this.getClass().getSimpleName(), " -> iniciarSessao() -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);
                setLoadToHidden();
                try {
                    // Gson builds the object from the class of the existing sessionGatewayMethods
                    // value, so that field must be non-null before this call or getClass fails.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    // The reply can arrive after the user has left, and changing fragments on a
                    // finishing activity is avoided.
                    if (!isFinishing())
                        ControllerFragment.changeFragment(HomeActivity.this, R.id.container, EstacoesFragment.class, null);
                } catch (IllegalStateException | JsonSyntaxException e) {
                }
            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                LogUtil.d(this.getClass().getSimpleName(), " -> iniciarSessao() -> erroVolleyCallback() -> tag | retorno = " + tag + " | " + erro);
                setLoadToHidden();
                Util.showDialogWithMessage(erro, getSupportFragmentManager());
            }
        }, this);
    }

    /**
     * The isVisible guards make show and hide act only when the drawable's visible state differs,
     * so repeated calls do not restart or stop the animation twice.
     */
    private void setLoadToVisible() {
        if (mFrameAnimation != null && !mFrameAnimation.isVisible()) {
            mFrameAnimation.start();
            mImageViewLoading.setVisibility(View.VISIBLE);
        }
    }

    private void setLoadToHidden() {
        if (mFrameAnimation != null && mFrameAnimation.isVisible()) {
            mFrameAnimation.stop();
            mImageViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        LogUtil.d(this.getClass().getSimpleName(), " -> onNavigationDrawerItemSelected() -> position = " + position);

        // Positions outside 0..8 leave fragmentClass null and the bundle empty when changeFragment
        // is called.
        Class fragmentClass = null;
        Bundle bundl = new Bundle();

        // Cases 0 to 5 set isEstacao and the title before choosing a fragment; cases 6 to 8 take
        // their bundle from each fragment's newInstance arguments and leave isEstacao and mTitle
        // as they were.
        switch (position) {
            case 0:
                isEstacao = true;
                onSectionAttached(0);
                fragmentClass = EstacoesFragment.class;
                break;
            case 1:
                isEstacao = false;
                onSectionAttached(1);
                fragmentClass = RetiradaAgendamentoFragment.class;
                bundl.putBoolean("isMenu", true);
                break;
            case 2:
                isEstacao = false;
                onSectionAttached(2);
                fragmentClass = PartidaCaronaFragment.class;
                break;
            case 3:
                isEstacao = false;
                onSectionAttached(3);
                fragmentClass = TabMainFragment.class;
                break;
            case 4:
                isEstacao = false;
                onSectionAttached(4);
                fragmentClass = SobreFragment.class;
                break;
            case 5:
                isEstacao = false;
                onSectionAttached(5);
                fragmentClass = TermosDeUsoFragment.class;
                break;
            case 6:
                bundl = MeusCreditosFragment.newInstance(6, this).getArguments();
                fragmentClass = MeusCreditosFragment.class;
                break;
            case 7:
                bundl = AddCreditCardFragment.newInstance(7, this).getArguments();
                fragmentClass = AddCreditCardFragment.class;
                break;
            case 8:
                bundl = MeuCadastroFragment.newInstance(8).getArguments();
                fragmentClass = MeuCadastroFragment.class;
                break;
        }
        // The trailing false is passed on every drawer selection, unlike the calls elsewhere in
        // this class that use the four-argument form.
        ControllerFragment.changeFragment(this, R.id.container, fragmentClass, bundl, false);
    }

    public void onSectionAttached(int number) {
        // isEstacao overrides the number: after case 1 runs, isEstacao is false and number 1 gives
        // the scheduling title; after case 0 it is true and any number gives the vehicle-pickup
        // title. Numbers above 5 leave mTitle unchanged.
        switch (isEstacao ? 0 : number) {
            case 0:
                mTitle = getString(R.string.title_fragment_retirar_veiculo);
                break;
            case 1:
                mTitle = getString(R.string.title_fragment_agendar_viagem);
                break;
            case 2:
                mTitle = getString(R.string.title_fragment_solicitar_carona);
                break;
            case 3:
                mTitle = getString(R.string.title_fragment_reservas_caronas);
                break;
            case 4:
                mTitle = getString(R.string.title_fragment_sobre);
                break;
            case 5:
                mTitle = getString(R.string.title_fragment_privacidade_uso);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The listener must also be a Fragment, since it is cast to one here; with no listener the
        // default activity handling applies.
        return mEstacoesActivityListener != null ? ((Fragment) mEstacoesActivityListener).onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Order matters: an open drawer is closed first, then the current fragment's listener
        // handles the press, and only without a listener does the activity go back.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else if(mEstacoesActivityListener != null) {
            mEstacoesActivityListener.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Lets the fragment in the container handle back presses and switch its screen to the
     * passenger journey state after a login.
     */
    public static interface EstacoesActivityListener {
        public void onBackPressed();

        public void updateScreenToPassengerJorneyState();
    }

    @Override
    public void simDialogNotification() {
        // Yes ends the session, clears the stored preferences, drops the shared dialog, opens login
        // and closes this screen.
        AppSession.logoff();
        AppSession.sharedPreferencesApp.clear();
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible())
                AppSession.dialogFragment.dismiss();
            AppSession.dialogFragment = null;
        }
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE);
        finish();
    }

    @Override
    public void naoDialogNotification() {
        // Dismisses the shared dialog only if it is on screen, but clears the static reference in
        // every case so a stale dialog is not reused.
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible())
                AppSession.dialogFragment.dismiss();
            AppSession.dialogFragment = null;
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        try {
            // The tag parameter is not used; the method is identified from the reply body. Tags
            // other than the three below are ignored, and any exception from parsing or showing a
            // dialog is logged rather than thrown.
            MethodTagEnum tagMetodo = AppSession.parserJsonWs.tagMethod(retorno);

            switch (tagMetodo) {
                case RECUPERAR_ULTIMOS_CARTOES:
                    // The card list is handed to the parser; its return value, if any, is not used
                    // here.
                    AppSession.parserJsonWs.cartao(retorno);
                    break;
                case CANCELAR_CARONA:
                    String msg = AppSession.parserJsonWs.getCaronaMsg(retorno);
                    Util.showDialogWithMessage(msg, getSupportFragmentManager());
                    break;
                case ENVIAR_CONVITE_CARONA:
                    String msgEnviarConvite = AppSession.parserJsonWs.getMsgEnviarConvite(retorno);
                    Util.showDialogWithMessage(msgEnviarConvite, getSupportFragmentManager());
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.showDialogWithMessage(erro, getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btDetalhesCarona:
                startActivity(new Intent(this, RideDetailsActivity.class));
                break;
            case R.id.btCarona:
                // Invites the user with the e-mail typed to the current journey; the reply comes
                // back as ENVIAR_CONVITE_CARONA in retornoVolleyCallback.
                new MaterialDialog.Builder(this)
                        .title(R.string.bt_carona)
                        .content(R.string.convite_carona_email)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        .input(R.string.cadastro_hint_email, 0, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // Needs AppSession.jornadaAtual to be set; the journey id and the
                                // trimmed e-mail are sent in that order, with this activity as
                                // both context and callback.
                                String[] parametros = {String.valueOf(AppSession.jornadaAtual.getIdJornada()), input.toString().trim()};
                                AppSession.controllerWebService.enviarCoviteCarona(parametros, HomeActivity.this, HomeActivity.this);
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Called from outside this class so a fragment can show or hide the ride buttons for its
     * journey.
     */
    public void setVisibleButtonCarona(boolean visible) {
        buttonCarona.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibleButtonDetalhesCarona(boolean visible) {
        buttonDetalhesCarona.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setmEstacoesActivityListener(EstacoesActivityListener mEstacoesActivityListener) {
        this.mEstacoesActivityListener = mEstacoesActivityListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result code: the login buttons are refreshed and the drawer is closed
        // before the result is dispatched.
        checkAcessLogin();
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }
        // A passenger journey result goes to the registered fragment listener; nothing happens on
        // that branch if no listener is set.
        if (resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY) {
            if(mEstacoesActivityListener != null) {
                mEstacoesActivityListener.updateScreenToPassengerJorneyState();
            }
        } else if (resultCode == LoginActivity.RESULT_LOGIN_RIDE_JOURNEY) {
            // The current journey is stored before car control opens, so it can be read back
            // later.
            Util.gravarJornada(getActivity(), AppSession.jornadaAtual);
            ControllerFragment.changeFragment(this, R.id.container, ControleCarroFragment.class, null);
        } else if(resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD) {
            // Setting the flag makes later resumes show the details dialog as well as this
            // immediate one.
            AppSession.pendentRide = true;
            showDialogRideDetails("Voc\u00ea tem uma carona pendente; veja os detalhes para mais informa\u00e7\u00f5es.");
        }
        if(AppSession.sharedPreferencesApp.isLogado()) {
            String[] parametros = new String[]{AppSession.usuarioLogado.getGlobalId()};
        }
    }

    /**
     * Requires the drawer fragment's view to exist, since its login and logoff buttons are looked
     * up on it; the toolbar login button follows the same logged-in state.
     */
    public void checkAcessLogin() {
        if (mNavigationDrawerFragment != null) {
            Button mButtonLogin = (Button) mNavigationDrawerFragment.getView().findViewById(R.id.btn_login);
            Button mButtonLogoff = (Button) mNavigationDrawerFragment.getView().findViewById(R.id.btn_logoff);
            if (AppSession.sharedPreferencesApp.isLogado()) {
                mButtonLogin.setVisibility(View.GONE);
                mButtonLogoff.setVisibility(View.VISIBLE);
                buttonEntrarToolBar.setVisibility(View.GONE);
            } else {
                mButtonLogin.setVisibility(View.VISIBLE);
                mButtonLogoff.setVisibility(View.GONE);
                buttonEntrarToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observer object on the session decides the case: a cancelled ride clears pendentRide
        // and shows its message, any other notification marks a pending ride and offers its
        // details.
        if (session.getObserver().getIsRideCancel()) {
            AppSession.pendentRide = false;
            try {
                // IllegalStateException from showing the dialog is caught, which happens with
                // fragment transactions after the activity has saved its state.
                Util.showDialogWithMessage(session.getObserver().getMessage(), getSupportFragmentManager());
            } catch (IllegalStateException e) {

            }
        } else {
            AppSession.pendentRide = true;
            showDialogRideDetails(session.getObserver().getMessage());
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must choose; its own
     * callbacks replace the activity's logoff handling for this dialog. Yes closes it and opens
     * AcceptRideActivity, No only closes it.
     */
    private void showDialogRideDetails(String message) {
        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_car_control,
                message, getString(R.string.dialog_details),
                getString(R.string.dialog_close));
        dialogSimOuNao.setCancelable(false);
        dialogSimOuNao.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                Util.closeDialog();
                startActivity(new Intent(HomeActivity.this, AcceptRideActivity.class));
            }

            @Override
            public void naoDialogNotification() {
                Util.closeDialog();
            }
        };
        // Kept in AppSession so naoDialogNotification and simDialogNotification can reach and
        // dismiss it; a newer dialog overwrites the reference.
        AppSession.dialogFragment = dialogSimOuNao;
        try {
            AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        } catch (IllegalStateException e) {

        }
    }
}
