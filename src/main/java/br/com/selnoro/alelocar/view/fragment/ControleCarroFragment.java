/*
 * Runs the vehicle-control screen of an active journey: it shows the car, plate and battery,
 * counts down the reservation tolerance and then counts up the time in use, and sends lock and
 * unlock commands. Buttons lead through confirmation dialogs to getDestravarTravar. That method
 * calls the web service or, when a Bluetooth record with a MAC address matches the journey,
 * BluetoothUtil, whose failure callbacks fall back to the web calls. Server responses reach
 * retornoVolleyCallback by tag and redraw through setView. State is shared through AppSession and
 * the static flags isDestravar and isActivityReturn; cancellation clears the journey and swaps in
 * EstacoesFragment.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.volley.VolleySingletonQueue;
import br.com.selnoro.alelocar.model.JornadasBluetooth;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.util.bluetooth.BluetoothUtil;
import br.com.selnoro.alelocar.view.ContatoDosUsuarioActivity;
import br.com.selnoro.alelocar.view.DevolverActivity;
import br.com.selnoro.alelocar.view.EstacoesJornadaActivity;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.SplashActivity;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogLoad;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.component.DialogOkCron;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ControleCarroFragment extends BaseFragment implements VolleyCallback,
        View.OnClickListener, CadastroCallback, HomeActivity.EstacoesActivityListener, BluetoothUtil.IBluetooth {

    private DialogLoad dialogFragment;
    private View view;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private MenuItem mNotificationMenuItem;
    private CountDownTimer mToleranceCountdown;
    private final String TAG = getClass().getSimpleName();
    private BluetoothUtil blueUtil;

    // Data e hora referente ao passe atual para o cronometro
    private long tmpMinEsperaComCarona = 0;
    /**
     * Creation time of the current journey in epoch milliseconds, set by checkToleranceTime while
     * the tolerance phase is running.
     */
    private long dataHoraCriacaoJornada = 0;
    private long agora = 0;

    /**
     * All five flags start false. isToleranceChronometerRunning is set on each countdown tick and
     * cleared when the countdown finishes, on each tick of the usage chronometer and on local
     * cancellation; while it is true the stations button only shows a message.
     */
    private boolean isStartJourney, isLift, isToleranceChronometerRunning,
            isJourneyChronometerRunning, isRideChronometerRunning = false;

    @Bind(R.id.pb_controle)
    ProgressBar progressBar;
    @Bind(R.id.btn_open_car)
    Button btnOpenCar;
    @Bind(R.id.btn_close_car)
    Button btnCloseCar;
    @Bind(R.id.bt_dialog_devolucao)
    TextView btDialogDevolucao;
    @Bind(R.id.btn_show_stations)
    Button btnShowStations;
    @Bind(R.id.chronometer)
    TextView cronometerRegressivo;
    @Bind(R.id.label_cronometro)
    TextView chronometerTitle;
    @Bind(R.id.chronometerProgressivo)
    Chronometer chronometerProgressivo;
    @Bind(R.id.btn_emergency)
    Button btnEmergency;
    @Bind(R.id.car_image)
    ImageView mCarImage;
    @Bind(R.id.btn_return_vehicle)
    Button btnReturnVehicle;
    @Bind(R.id.txt_placa)
    TextView txt_placa;
    @Bind(R.id.battery_info_area)
    View batteryInfoArea;
    private static int attemptyCount = 2;

    /**
     * Request code for the system prompt that enables Bluetooth; onActivityResult reacts only to
     * this code.
     */
    private final static int REQUEST_CODE_ENABLE_BLUETOOTH = 0;
    private final static int REQUEST_CODE_OPEN_GPS = 1;
    private final static int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Direction of the pending command: true for unlock and false for lock. It is static, so it
     * outlives this instance. The Bluetooth write, connection and enable-result callbacks read it
     * to pick which web request to fall back to.
     */
    private static boolean isDestravar;

    private static boolean isActivityReturn = true;
    /**
     * Bluetooth record for the current journey, chosen in onActivityCreated. When it is null or
     * has no MAC address, lock and unlock go straight to the confirmation dialog and then the web
     * service.
     */
    private JornadasBluetooth jornadasBluetooth;

    /**
     * Returns a new fragment with an empty argument bundle.
     */
    public static ControleCarroFragment newInstance(int sectionNumber,
            NavigationDrawerFragment.NavigationDrawerCallbacks callBack) {
        ControleCarroFragment fragment = new ControleCarroFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as blueUtil, jornadasBluetooth and the
        // countdown across activity recreation; the options menu adds the ride-contacts item.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a retained instance, the previously inflated view may still be attached to an old
        // parent; it is detached before a fresh view is inflated and bound.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            AppSession.isReturnWeb = false;
            Util.setUpFragmentActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), R.drawable.vamo_topbar, R.color.cor_transparent,
                    false, true, false, false, null);

            DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            // The navigation drawer is locked closed while this screen is shown.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            view = inflater.inflate(R.layout.fragment_controle_carro, container, false);
            // Views must be bound before init, which registers listeners on them and fills the car
            // image, plate and battery area.
            bind(view);
            init();
            // Any stations fragment still in the activity is removed, so only this control screen
            // remains.
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), EstacoesFragment.class);

        } catch (InflateException e) {
            LogUtil.e(TAG, " -> onCreateView() -> InflateException: " + e.getStackTrace() + " " + e.getMessage());
        }

        // For a journey without a ride, both ride buttons are shown. With a ride, the add-ride
        // button is hidden and only the details button stays. Any other type leaves them
        // unchanged. This runs outside the try, so AppSession.passeAtual must be set.
        if (AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
            ((HomeActivity) getActivity()).setVisibleButtonCarona(true);
            ((HomeActivity) getActivity()).setVisibleButtonDetalhesCarona(true);
        } else if (AppSession.passeAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
            ((HomeActivity) getActivity()).setVisibleButtonCarona(false);
            ((HomeActivity) getActivity()).setVisibleButtonDetalhesCarona(true);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // Picks the Bluetooth record whose journey id matches the current journey and that has
            // a MAC address. Because jornadasBluetooth must still be null, the first match wins,
            // and a retained instance keeps the record it already has.
            if (AppSession.listaJornadasBluetooth.size() > 0) {
                for (JornadasBluetooth bluetooth : AppSession.listaJornadasBluetooth) {
                    if (AppSession.jornadaAtual != null && bluetooth.getIdJornada() == AppSession.jornadaAtual.getIdJornada() &&
                            jornadasBluetooth == null &&
                            !TextUtils.isEmpty(bluetooth.getMacAddress())) {
                        blueUtil = new BluetoothUtil(bluetooth.getKeyAES(), bluetooth.getMacAddress(), this);
                        jornadasBluetooth = bluetooth;
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after some activity result has been delivered does the fragment register itself as
        // the activity's stations listener.
        if (activityResult) { ((HomeActivity) getActivity()).setmEstacoesActivityListener(this); }
        // isActivityReturn is static and starts true, so a resume reloads passes and journeys
        // from the server. On the resume after the Bluetooth dialog returns, it is false and the
        // screen is redrawn from the session only; later resumes reload again.
        if (isActivityReturn) {
            String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
            AppSession.controllerWebService.getPassesAndJourneys(parametros, this, getActivity());
        } else {
            setView();
            isActivityReturn = true;
        }
    }

    private void init() {
        btnEmergency.setOnClickListener(this);
        btnOpenCar.setOnClickListener(this);
        btnCloseCar.setOnClickListener(this);
        btnShowStations.setOnClickListener(this);
        btnReturnVehicle.setOnClickListener(this);

        // The vehicle brand is trimmed before its image is looked up, so padded brand text maps to
        // the same drawable.
        if (AppSession.jornadaAtual != null) {
            mCarImage.setImageResource(Util.getImagemDoVeiculo(AppSession.jornadaAtual.getVeiculo().getMarca().trim()));
        }

        if (txt_placa != null) {
            setCarLicensePlate(txt_placa);
        }

        if (batteryInfoArea != null && AppSession.jornadaAtual != null)
            Util.setBatteryInfo(AppSession.jornadaAtual.getVeiculo(), getActivity(), batteryInfoArea);

        /* Passa os dados de hora, data e estação para a janela de devolução */
        btDialogDevolucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view;

                // The dialog is shown first because its custom view exists only after show; the
                // return time, date and station are read from AppSession fields.
                MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.custom_dialog_devolucao, true)
                        .positiveText("OK")
                        .show();
                view = dialog.getCustomView();
                TextView tv_hora_dialog = (TextView) view.findViewById(R.id.tv_hora_dialog);
                TextView tv_data_dialog = (TextView) view.findViewById(R.id.tv_data_dialog);
                TextView tv_estacao_dialog = (TextView) view.findViewById(R.id.tv_estacao_dialog);

                tv_hora_dialog.setText(AppSession.horaDevolucao);
                tv_data_dialog.setText(AppSession.dataDevolucao);
                tv_estacao_dialog.setText(AppSession.estacaoDevolucao);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.utilizar, menu);
        // The menu item is kept in a field; selecting it opens the ride-contacts screen in
        // onOptionsItemSelected.
        mNotificationMenuItem = menu.findItem(R.id.actionbar_usuarios_carona);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_usuarios_carona:
                Intent it = new Intent(getActivity(), ContatoDosUsuarioActivity.class);
                // The contacts screen is started without history and excluded from recents, so it
                // is not kept on the back stack once left. Returning false lets normal menu
                // processing continue.
                it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(it);
                break;
            default:
                break;
        }
        return false;
    }

    private void setCarLicensePlate(TextView txt_placa) {
        if (AppSession.jornadaAtual != null) {
            String car_license_plate = AppSession.jornadaAtual.getVeiculo().getPlaca();
            StringBuilder sb = new StringBuilder(car_license_plate);
            // Inserts a separator after the third character, so a plate "ABC1234" is shown as "ABC
            // - 1234". A plate shorter than three characters makes insert throw
            // StringIndexOutOfBoundsException.
            sb.insert(3, " - ");
            String result = sb.toString();
            txt_placa.setText(result);
        }
    }

    private void chamaTelaDevolver() {
        Intent intent = new Intent(getActivity(), DevolverActivity.class);
        // Opens the vehicle return screen with request code 2000. onActivityResult acts only on
        // the Bluetooth code, so this result just marks that a result arrived.
        startActivityForResult(intent, 2000);
    }

    /**
     * Does nothing when the fragment is detached, so callbacks that arrive late leave the progress
     * bar alone.
     */
    private void toggleProgressBar(Boolean ativa) {
        if (isAdded()) {
            if (ativa) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Every response first removes any PinInfoFragment and hides the progress bar.
        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), PinInfoFragment.class);
        toggleProgressBar(false);
        if (tag.equals(MethodTagEnum.TELEFONE_EMERGENCIA.getDescription())) {
            String phoneNumber = AppSession.parserJsonWs.parseEmergencyPhoneNumber(retorno);
            String uriDialNumber = "tel:" + phoneNumber;
            // ACTION_DIAL fills the dialer with the number without placing the call.
            Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(uriDialNumber));

            startActivity(intentDial);
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            // Marks the journey data as fresh from the server, so the tolerance check in setView
            // derives the remaining time from server times rather than from the last stored tick.
            isRequestWeb = true;
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            Util.gravarJornada(getActivity(), AppSession.jornadaAtual);
            setView();

        } else if (tag.equals(MethodTagEnum.CANCELAR_JORNADA.getDescription())) {
            String cancelMessage = AppSession.parserJsonWs.parseCancelJourney(retorno);

            cleanLocalCanceledJourney();
            showMessage(cancelMessage);
        } else if (tag.equals(MethodTagEnum.DESTRAVAR.getDescription())) {
            Log.d(BaseFragment.TAG_TEMPO, tag + " -  " + getHora());
            try {
                JSONObject json = new JSONObject(retorno);
                // Only a response whose RespostaSolicitacao.erro is false updates the journey. A
                // malformed body is logged and skipped here, but the tail below still tries to
                // read its message.
                boolean erro = json.getJSONObject("RespostaSolicitacao").getBoolean("erro");
                if (!erro) {
                    AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
                    Util.gravarJornada(getActivity(), AppSession.jornadaAtual);
                    // Resetting TIME_MINUTOS makes the usage chronometer recompute its elapsed
                    // time from the server times instead of resuming the last stored value.
                    AppSession.TIME_MINUTOS = 0;
                    setView();
                    // isReturnWeb is set before the follow-up, so the response to a repeated web
                    // unlock does not start another one. The follow-up sends the Bluetooth open
                    // command when a record is usable, and a web unlock otherwise.
                    if (!AppSession.isReturnWeb) {
                        AppSession.isReturnWeb = true;
                        if (noBluetoothData()) {
                            confirmarAbriCarro();
                        } else {
                            if (blueUtil != null) {
                                blueUtil.enviar(getActivity(), "open", true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, " -> retornoVolleyCallback -> Exception: " + e.getMessage());
            }

        } else if (tag.equals(MethodTagEnum.TRAVAR.getDescription())) {
            Log.d(BaseFragment.TAG_TEMPO, tag + " -  " + getHora());
            try {
                JSONObject json = new JSONObject(retorno);
                boolean erro = json.getJSONObject("RespostaSolicitacao").getBoolean("erro");
                if (!erro) {
                    if (!AppSession.isReturnWeb) {
                        if (noBluetoothData()) {
                            confirmarFecharCarro();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, " -> retornoVolleyCallback -> Exception: " + e.getMessage());
                // A response that is not valid JSON or lacks these fields shows a retry message.
                showMessage("Falha no envio da solicitação. Tente novamente.");
            }

        } else {
            // Any other tag just closes the session's open dialog.
            Util.closeDialog();
        }
        try {
            // For every tag except the emergency phone, passes-and-journeys and cancel responses,
            // the server's msgUsuario text is shown. For lock and unlock, pending Volley requests
            // carrying the same tag are then cancelled.
            if (!tag.equals(MethodTagEnum.TELEFONE_EMERGENCIA.getDescription())
                    && !tag.equals(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())
                    && !tag.equals(MethodTagEnum.CANCELAR_JORNADA.getDescription())) {
                JSONObject json = new JSONObject(retorno);
                String msg = json.getJSONObject("RespostaSolicitacao").getString("msgUsuario");

                showMessage(msg);
                if (tag.equals(MethodTagEnum.DESTRAVAR.getDescription()) || tag.equals(MethodTagEnum.TRAVAR.getDescription())) {
                    if (VolleySingletonQueue.getInstance(getContext()).getRequestQueue() != null) {
                        VolleySingletonQueue.getInstance(getContext()).getRequestQueue().cancelAll(tag);
                    }
                }
            }
            // Re-enables both lock buttons; a parse failure in the block above skips this call.
            getHabilitarButton();

        } catch (Exception e) {
            LogUtil.e(TAG, " -> retornoVolleyCallback -> Exception: " + e.getMessage());
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // Errors always hide the progress bar and re-enable the lock buttons. The message is shown
        // only while attached and with a tag, and never for participant-contact lookups.
        toggleProgressBar(false);
        getHabilitarButton();
        if (isAdded() && tag != null) {
            if (!tag.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {
                showMessage(erro);
            }
        }
    }


    /**
     * @param tag = TRAVAR OU DESTRAVAR
     */
    public void getDestravarTravar(String tag) {
        // Lock: until isReturnWeb is set, it always uses the web service. Afterwards it sends the
        // Bluetooth close command when a usable record exists, and the web service otherwise.
        if (tag.equals("TRAVAR")) {
            isDestravar = false;
            if (!AppSession.isReturnWeb) {
                toggleProgressBar(true);
                confirmarFecharCarro();
            } else {
                toggleProgressBar(true);
                if (noBluetoothData()) {
                    confirmarFecharCarro();
                } else {
                    if (blueUtil != null) {
                        blueUtil.enviar(getActivity(), "close", true);
                    }
                }
            }
        } else if (tag.equals("DESTRAVAR")) {
            isDestravar = true;
            // Unlock goes to the web service when isReturnWeb is unset and the stored journey has
            // no tolerance-end time; the web response then repeats the unlock over Bluetooth or
            // web. Otherwise it follows the same Bluetooth-or-web choice as lock.
            if (!AppSession.isReturnWeb && Util.recuperarJornada(getActivity()).getDataHoraToleranciaTerminou() == null) {
                toggleProgressBar(true);
                confirmarAbriCarro();
            } else {
                toggleProgressBar(true);
                if (noBluetoothData()) {
                    confirmarAbriCarro();
                } else {
                    if (blueUtil != null) {
                        blueUtil.enviar(getActivity(), "open", true);
                    }
                }
            }
        }
    }

    private boolean noBluetoothData() {
        // True when no record matches the journey, when BluetoothUtil.isBluetooth() returns false,
        // or when the record has an empty MAC address; any of these routes commands to the web
        // service.
        return jornadasBluetooth == null || !BluetoothUtil.isBluetooth() ||
                (jornadasBluetooth != null && TextUtils.isEmpty(jornadasBluetooth.getMacAddress()));
    }

    private void showDialogConfirmarDevolucao() {
        String message = getResources().getString(R.string.dialog_cancel_journey_message);

        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, message);
        // Yes dismisses the dialog and asks the server to cancel the journey; the CANCELAR_JORNADA
        // response then clears it locally.
        dialogSimOuNao.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                dialogDismiss();
                requestCancelJourney();
            }

            @Override
            public void naoDialogNotification() {
                dialogDismiss();
            }
        };

        AppSession.dialogFragment = dialogSimOuNao;
        // The tag must match the one dialogDismiss searches for.
        AppSession.dialogFragment.show(getFragmentManager(), "dialogSimOuNao");
    }

    private void showDialogConfirmarFecharCarro() {
        String message = getResources().getString(R.string.confirm_lock_vehicle);

        new MaterialDialog.Builder(getActivity())
                .title("Travar")
                .content(message)
                .icon(getContext().getDrawable(R.drawable.icon_emergency_control_red))
                .positiveText(R.string.button_dialog_sim)
                .negativeText(R.string.button_dialog_nao)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming runs the lock flow; declining does nothing and leaves the
                        // progress bar as it was.
                        getDestravarTravar("TRAVAR");
                        isDestravar = false;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }


    private void showDialogConfirmarAbrirCarro() {
        String message = getResources().getString(R.string.confirm_unlock_vehicle);

        new MaterialDialog.Builder(getActivity())
                .title("Destravar")
                .content(message)
                .icon(getContext().getDrawable(R.drawable.icon_emergency_control_red))
                .positiveText(R.string.button_dialog_sim)
                .negativeText(R.string.button_dialog_nao)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getDestravarTravar("DESTRAVAR");
                        isDestravar = true;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
        }


    /**
     * Does nothing without a current journey or an attached activity. The request carries the
     * user's global id, the pass id and the vehicle plate, with this fragment as the callback.
     */
    public void confirmarAbriCarro() {
        if (AppSession.jornadaAtual != null) {
            String[] paramsOpenCar = {AppSession.usuarioLogado.getGlobalId(), String.valueOf(AppSession.passeAtual.getIdPasse()), AppSession.jornadaAtual.getVeiculo().getPlaca()};
            if (getActivity() != null) {
                AppSession.controllerWebService.destravarVeiculo(paramsOpenCar, this, getActivity());
            }
        }
    }

    public void dialogDismiss() {
        try {
            // Looks up the dialog by the tag used in showDialogConfirmarDevolucao. If the lookup
            // throws, for example with no activity, the dialog held in the session is dismissed
            // instead.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogSimOuNao");
            if (prev != null) {
                DialogSimOuNao df = (DialogSimOuNao) prev;
                df.dismiss();
            }
        } catch (Exception e) {
            AppSession.dialogFragment.dismiss();
        }
    }

    /**
     * Unlike confirmarAbriCarro, it does not check for a current journey, so
     * AppSession.jornadaAtual must be set before calling.
     */
    public void confirmarFecharCarro() {
        String[] paramsCloseCar = {AppSession.usuarioLogado.getGlobalId(), String.valueOf(AppSession.passeAtual.getIdPasse()), AppSession.jornadaAtual.getVeiculo().getPlaca()};
        if (getActivity() != null) {
            AppSession.controllerWebService.travarVeiculo(paramsCloseCar, this, getActivity());
        }
    }

    private void showDialogConfirmarLigarEmergencia() {
        String message = getResources().getString(R.string.confirm_call_emergency);

        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, message);
        dialogSimOuNao.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                // Both answers close the session dialog; yes then requests the emergency number,
                // and the dialer opens when the response arrives.
                Util.closeDialog();
                requestEmergencyPhoneNumber();
            }

            @Override
            public void naoDialogNotification() {
                Util.closeDialog();
            }
        };

        AppSession.dialogFragment = dialogSimOuNao;
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Replaces the session dialog with an OK dialog showing msg. The fragment must be attached,
     * because this reads resources and the fragment manager.
     */
    public void showMessage(String msg) {
        String titulo = getString(R.string.dialog_titulo_atencao);
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog,
                msg);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void cadastroCallback(String retorno, int tipo) {
        // Only the DIALOG_OK result logs the user off, opens the splash screen and removes this
        // fragment.
        if (retorno.equalsIgnoreCase("DIALOG_OK")) {
            AppSession.logoff();
            startActivityForResult(new Intent(getActivity(), SplashActivity.class), 0);
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), ControleCarroFragment.class);
            AppSession.dialogFragment = null;
        }
    }

    /**
     * Both ride types run the same tolerance check, and any other type leaves the screen
     * unchanged. With no current journey, the journey is treated as cancelled.
     */
    private void setView() {
        if (AppSession.jornadaAtual != null) {
            String tipo = AppSession.jornadaAtual.getTipoJornada();
            if (tipo.equalsIgnoreCase("Carro_com_carona")) {
                checkToleranceTime();
            } else if (tipo.equalsIgnoreCase("Carro_sem_carona")) {
                checkToleranceTime();
            }
        } else {
            cancelJourney();
        }
    }

    /**
     * Interrompe o polling
     */
    private void stopPolling() {
        // Does nothing when no timer has been created.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    private boolean isRequestWeb = false;

    private void checkToleranceTime() {
        // The stored journey decides the phase. With no tolerance-end time the countdown runs;
        // otherwise the countdown is stopped and the usage chronometer starts.
        if (Util.recuperarJornada(getActivity()).getDataHoraToleranciaTerminou() == null) {
            try {
                dataHoraCriacaoJornada =
                        Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraCriacao(),
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

                // Example: a journey created at 10:00:00 with a 15-minute maximum reservation and
                // a server time of 10:05:00 gives 900000 ms of tolerance. On a fresh server load
                // that leaves 600000 ms remaining. A server time past 10:15:00 would cancel the
                // journey at once.
                long toleranceTime = TimeUnit.MINUTES.toMillis(AppSession.jornadaAtual.getTempoMaxReserva_Minutos());

                long now = Util.parseTimeToMillis(AppSession.dataHoraServer,
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"));

                if (dataHoraCriacaoJornada + toleranceTime < now) {
                    cancelJourney();
                } else {
                    long remainingTime = 0;

                    if (isRequestWeb) {
                        remainingTime = (dataHoraCriacaoJornada + toleranceTime) - now;
                        isRequestWeb = false;
                    } else {
                        // Without fresh server data, the countdown resumes from
                        // AppSession.TEMPO_MAX_RESERVA_MINUTOS, which onTick overwrites with the
                        // milliseconds left.
                        remainingTime = AppSession.TEMPO_MAX_RESERVA_MINUTOS;
                    }

                    chronometerTitle.setText(R.string.label_cronometro_tempo_de_tolerancia);
                    chronometerTitle.setVisibility(View.VISIBLE);

                    cronometerRegressivo.setVisibility(View.VISIBLE);
                    chronometerProgressivo.setVisibility(View.GONE);

                    // Any earlier countdown is cancelled first, so only one timer updates the
                    // display. Each tick saves the remaining time so a later setView can resume
                    // from it, and finishing cancels the journey.
                    if (mToleranceCountdown != null) { mToleranceCountdown.cancel(); }
                    mToleranceCountdown = new CountDownTimer(remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            isToleranceChronometerRunning = true;
                            AppSession.TEMPO_MAX_RESERVA_MINUTOS = millisUntilFinished;
                            try {
                                if (Util.convertLongMillisToHHMMSS(millisUntilFinished) != null)
                                    cronometerRegressivo.setText(Util.convertLongMillisToHHMMSS(millisUntilFinished));
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFinish() {
                            isToleranceChronometerRunning = false;
                            cancelJourney();
                        }
                    }.start();
                }
            } catch (ParseException e) {
                LogUtil.e(TAG, " -> checkToleranceTime -> Exception: " + e.getMessage());
            }
        } else {
            if (mToleranceCountdown != null) { mToleranceCountdown.cancel(); }
            startProgressiveChronometer();
        }
    }

    private void cancelJourney() {
        // The countdown text is zeroed even when detached; the dialog is shown only while
        // attached.
        if (cronometerRegressivo != null) { cronometerRegressivo.setText("00:00:00"); }
        if (isAdded())
            showCancelJourneyDialog(getString(R.string.dialog_controle_jornada_cancelada));
    }

    private void startProgressiveChronometer() {
        chronometerTitle.setText(R.string.label_cronometro_tempo_de_uso);

        cronometerRegressivo.setVisibility(View.GONE);
        chronometerProgressivo.setVisibility(View.VISIBLE);

        chronometerProgressivo.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // Elapsed time is elapsedRealtime minus the chronometer base. Each tick also
                // stores it in AppSession.TIME_MINUTOS, so a restart can resume from it.
                final long base = chronometer.getBase();
                long t = SystemClock.elapsedRealtime() - base;

                isToleranceChronometerRunning = false;
                AppSession.TIME_MINUTOS = SystemClock.elapsedRealtime() - chronometer.getBase();
                chronometer.setText(Util.convertLongMillisToHHMMSS(t));
            }
        });

        try {
            long dataHoraServidor = 0;
            long dataHoraInicioUso = 0;

            // A missing server time or journey leaves the matching variable at zero.
            if (AppSession.dataHoraServer != null) {
                dataHoraServidor = Util.parseTimeToMillis(AppSession.dataHoraServer,
                        new SimpleDateFormat("dd/MM/yy HH:mm:ss"));
            }

            if (AppSession.jornadaAtual != null) {
                if (AppSession.jornadaAtual.getDataHoraToleranciaTerminou() != null) {
                    if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                        dataHoraInicioUso = Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraToleranciaTerminou(),
                                new SimpleDateFormat("dd/MM/yy HH:mm:ss"));
                    } else {
                        // For a journey without a ride, the tolerance-end time is overwritten with
                        // the device time and the start of use is the server time itself. That
                        // makes timeSpent zero, so the chronometer starts at 00:00:00 unless
                        // TIME_MINUTOS holds a value.
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        AppSession.jornadaAtual.setDataHoraToleranciaTerminou(df.format(new Date()));

                        dataHoraInicioUso = Util.parseTimeToMillis(AppSession.dataHoraServer,
                                new SimpleDateFormat("dd/MM/yy HH:mm:ss"));
                    }
                } else {
                    dataHoraInicioUso =
                            Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraToleranciaTerminou(),
                                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"));
                }
            }

            // Example: a server time of 10:30:00 and a tolerance end of 10:20:00 give 600000 ms.
            // The base is then set 10 minutes in the past, and the display starts at 00:10:00.
            long timeSpent = dataHoraServidor - dataHoraInicioUso;

            // A non-zero TIME_MINUTOS, left by an earlier run's ticks, takes precedence over the
            // server-derived time; the DESTRAVAR response resets it to zero.
            if (AppSession.TIME_MINUTOS == 0) {
                chronometerProgressivo.setBase(SystemClock.elapsedRealtime() - timeSpent);
            } else {
                chronometerProgressivo.setBase(SystemClock.elapsedRealtime() - AppSession.TIME_MINUTOS);
            }

            isJourneyChronometerRunning = true;
            chronometerProgressivo.start();
        } catch (Exception e) {
            LogUtil.e(TAG, " -> startProgressiveChronometer -> Exception: " + e.getMessage());
        }
    }

    private void recuperarContatosParticipantes() {
        if (AppSession.checkCurrentJourneyIsNotNull()) {
            AppSession.controllerWebService.recuperarDadosParticipantes(this, getActivity());
        }
    }

    private void showCancelJourneyDialog(String message) {
        try {
            Util.closeDialog();
            // The dialog cannot be cancelled by the user. The only ways out are its callback,
            // which clears the journey locally, or a failure while showing, which clears it at
            // once.
            AppSession.dialogFragment = DialogOkCron.newInstance(R.drawable.icon_alert_dialog, message);
            AppSession.dialogFragment.setCancelable(false);
            AppSession.dialogFragment.show(getFragmentManager(), "");
            ((DialogOkCron) AppSession.dialogFragment).setOnCallBack(new DialogOkCron.OnCallBack() {
                @Override
                public void onCallBack() {
                    cleanLocalCanceledJourney();
                }
            });
        } catch (Exception e) {
            cleanLocalCanceledJourney();
        }

    }

    private void cleanLocalCanceledJourney() {
        isToleranceChronometerRunning = false;

        // Removes the current journey from the session list before nulling it and stops both
        // timers. If attached, it then shows the stations screen in place of this fragment.
        AppSession.listaJornadas.remove(AppSession.jornadaAtual);
        AppSession.jornadaAtual = null;

        interruptChronometer();

        if (isAdded()) {
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, EstacoesFragment.class, null);
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), ControleCarroFragment.class);
        }
    }

    private void interruptChronometer() {
        if (mToleranceCountdown != null) { mToleranceCountdown.cancel(); }
        if (chronometerProgressivo != null) { chronometerProgressivo.stop(); }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_car:
                // Unlock and lock go straight to the confirmation dialog when the journey has no
                // Bluetooth record with a MAC address; otherwise checkPermissions checks the
                // Bluetooth adapter first.
                isDestravar = true;
                if (jornadasBluetooth == null || TextUtils.isEmpty(jornadasBluetooth.getMacAddress())) {
                    showDialogConfirmarAbrirCarro();
                    isDestravar = true;
                } else {
                    checkPermissions(v.getId());
                }
                break;
            case R.id.btn_return_vehicle:
                // While the tolerance has not ended, returning means cancelling the journey after
                // confirmation; after it has ended, the return screen opens.
                if (AppSession.jornadaAtual.getDataHoraToleranciaTerminou() == null) {
                    showDialogConfirmarDevolucao();
                } else {
                    chamaTelaDevolver();
                }
                break;
            case R.id.btn_close_car:
                isDestravar = false;
                if (jornadasBluetooth == null || TextUtils.isEmpty(jornadasBluetooth.getMacAddress())) {
                    showDialogConfirmarFecharCarro();
                } else {
                    checkPermissions(v.getId());
                }
                break;
            case R.id.btn_emergency:
                showDialogConfirmarLigarEmergencia();
                break;
            case R.id.btn_show_stations:
                // Stations cannot be shown while the tolerance countdown is ticking.
                if (isToleranceChronometerRunning) {
                    showMessage(getString(R.string.cannot_show_stations));
                } else {
                    Intent intent = new Intent(getActivity(), EstacoesJornadaActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateScreenToPassengerJorneyState() { }

    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), ControleCarroFragment.class);
        getActivity().finish();
    }

    private void requestEmergencyPhoneNumber() {
        AppSession.controllerWebService.emergencyPhoneNumber(this, getActivity());
    }

    private void requestCancelJourney() {
        AppSession.controllerWebService.cancelJourney(this, getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bluetooth is disconnected on stop and on destroy, but only when this instance created a
        // helper; disconnect itself is static.
        if (blueUtil != null)
            BluetoothUtil.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToleranceCountdown != null) { mToleranceCountdown.cancel(); }
        if (blueUtil != null)
            BluetoothUtil.disconnect();
    }

    /**
     * Becomes true once any activity result has reached this fragment and then stays true;
     * onResume uses it to register the stations listener.
     */
    private boolean activityResult = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            // On consent, isActivityReturn is cleared so the next onResume only redraws from the
            // session. Once the tolerance has ended, the stored direction is sent over Bluetooth
            // straight away, with no confirmation dialog.
            if (resultCode == getActivity().RESULT_OK) {
                isActivityReturn = false;
                toggleProgressBar(true);
                if (blueUtil != null && Util.recuperarJornada(getActivity()).getDataHoraToleranciaTerminou() != null) {
                    if (isDestravar) {
                        blueUtil.enviar(getActivity(), "open", false);
                    } else {
                        blueUtil.enviar(getActivity(), "close", false);
                    }
                } else {
                    // During the tolerance the button's confirmation runs, as with Bluetooth on.
                    toggleProgressBar(false);
                    getOpenCloseClick(clickedButtonId);
                }
            } else {
                // Declining also skips the reload on the next resume.
                toggleProgressBar(false);
                isActivityReturn = false;
            }
        }
        activityResult = true;
    }

    /**
     * Id of the last lock or unlock button routed through checkPermissions, replayed after the
     * enable-Bluetooth prompt.
     */
    private int clickedButtonId = 0;

    private void checkPermissions(final int id) {

        clickedButtonId = id;

        // No adapter, or an adapter already on, leads straight to the confirmation dialog. An
        // adapter that is off first prompts to enable it, and declining still shows the
        // confirmation.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            getOpenCloseClick(id);
        } else if (!mBluetoothAdapter.isEnabled()) {
            new MaterialDialog.Builder(getActivity())
                    .title("Bluetooth")
                    .icon(getContext().getDrawable(R.drawable.ic_bluetooth_24dp))
                    .content("Deseja ativar o Bluetooth?")
                    .positiveText(R.string.button_dialog_sim)
                    .negativeText(R.string.button_dialog_nao)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent enableBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The extras travel with the system intent, but onActivityResult reads
                            // clickedButtonId and isDestravar from the fields instead.
                            enableBlueTooth.putExtra("id", id);
                            enableBlueTooth.putExtra("isDestravar", isDestravar);
                            startActivityForResult(enableBlueTooth, REQUEST_CODE_ENABLE_BLUETOOTH);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getOpenCloseClick(id);
                        }
                    })
                    .show();

        } else {
            getOpenCloseClick(id);
        }
    }

    /**
     * Only the open and close button ids show a dialog; any other id does nothing.
     */
    private void getOpenCloseClick(int viewId) {
        if (viewId == R.id.btn_open_car) {
            showDialogConfirmarAbrirCarro();
        } else if (viewId == R.id.btn_close_car) {
            showDialogConfirmarFecharCarro();
        }
    }

    @Override
    public void getWriteListener(boolean iswrite, boolean retry) {
        // Only a failed write on a retry attempt falls back to the web request matching
        // isDestravar; other results send nothing further.
        if (retry) {
            if (!iswrite) {
                if(isDestravar){
                    confirmarAbriCarro();
                }
                else {
                    confirmarFecharCarro();
                }
            }
        }
    }

    @Override
    public void getConnectionListener(boolean isConnection) {

        // A failed connection falls back to the web request for the stored direction. In every
        // case, the buttons are re-enabled and the Bluetooth link is closed.
        if(!isConnection && !isDestravar){
            confirmarFecharCarro();
        }else if(!isConnection && isDestravar){
            confirmarAbriCarro();
        }
        getHabilitarButton();
        BluetoothUtil.disconnect();
    }

    @Override
    public void getConnectionSuccess(boolean isSuccess) {
        // A successful connection only hides the progress bar.
        toggleProgressBar(false);
    }

    /**
     * Re-enables both buttons; the views must be bound, because the fields are read without null
     * checks.
     */
    public void getHabilitarButton(){
        btnCloseCar.setEnabled(true);
        btnOpenCar.setEnabled(true);
    }
}
