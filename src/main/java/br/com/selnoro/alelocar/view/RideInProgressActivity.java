/*
 * Shows the driver and vehicle of AppSession.jornadaAtual and times the ride in progress. onCreate
 * fills the views, registers with two AppSession observables and calls checkToleranceTime. While
 * the tolerance end is unset, a countdown runs to the end of the wait and then requests passes and
 * journeys. Otherwise the elapsed-time chronometer starts at once. The reply arrives in
 * retornoVolleyCallback, which parses the session data and starts the chronometer. A data-change
 * notification cancels the countdown and sends the same request, and a ride-cancel notification
 * shows a dialog that closes the screen.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.component.DialogOkCron;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for its three buttons, as the callback for its own web-service
 * requests and as an observer of AppSession.notificationObservable and AppSession.dataObservable.
 */
public class RideInProgressActivity extends AppCompatActivity implements View.OnClickListener, VolleyCallback, Observer {

    AppSession session;
    private final String TAG = this.getClass().getSimpleName();

    private Chronometer chronometerProgressivo = null;
    /**
     * Creation time of the journey in epoch millis, set by checkToleranceTime.
     * startProgressiveChronometer uses a local of the same name instead.
     */
    private long dataHoraCriacaoJornada = 0;
    /**
     * Non-null only after checkToleranceTime has started the wait. update and onDestroy cancel it
     * so that onFinish cannot request data for a screen that already moved on.
     */
    private CountDownTimer mToleranceCountdown;
    private TextView textViewTempoDeViagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_in_progress);

        TextView textViewDriverName = (TextView) findViewById(R.id.texViewDriverName);
        TextView textViewDriverCellphone = (TextView) findViewById(R.id.texViewDriverCellphone);
        TextView textViewDriverEmail = (TextView) findViewById(R.id.texViewDriverEmail);
        TextView textViewVehicle = (TextView) findViewById(R.id.texViewVeiculo);
        TextView textViewVehiclePlate = (TextView) findViewById(R.id.texViewPlacaVeiculo);
        TextView textViewCor = (TextView) findViewById(R.id.texViewCorVeiculo);

        Button buttonVehicleLocation = (Button) findViewById(R.id.buttomCarLocation);
        ImageView imageViewVehicle = (ImageView) findViewById(R.id.imageViewVehicle);
        Button buttonStations = (Button) findViewById(R.id.buttonStationsMap);
        Button buttonEmergency = (Button) findViewById(R.id.buttonEmergency);
        chronometerProgressivo = (Chronometer) findViewById(R.id.chronometerProgressivo);
        textViewTempoDeViagem = (TextView) findViewById(R.id.labelTempoJornada);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        setActionBarProperties();

        buttonEmergency.setOnClickListener(this);
        buttonStations.setOnClickListener(this);
        buttonVehicleLocation.setOnClickListener(this);

        session = ((AppSession) getApplication());

        // Each registration is paired with a deleteObserver in onDestroy; without that, the
        // observables keep notifying a destroyed activity.
        AppSession.notificationObservable.addObserver(this);
        AppSession.dataObservable.addObserver(this);

        // AppSession.jornadaAtual, its vehicle and its creator are read with no null checks, so a
        // current journey must be loaded before this screen opens.
        textViewVehiclePlate.setText(AppSession.jornadaAtual.getVeiculo().getPlaca());
        textViewVehicle.setText(AppSession.jornadaAtual.getVeiculo().getMarca());
        // The brand is trimmed only for the image lookup; the text view shows it untrimmed.
        imageViewVehicle.setImageResource(Util.getImagemDoVeiculo(AppSession.jornadaAtual.getVeiculo().getMarca().trim()));
        textViewCor.setText(AppSession.jornadaAtual.getVeiculo().getCor());

        textViewDriverCellphone.setText(AppSession.jornadaAtual.getUsuarioCriador().getCelular());
        textViewDriverEmail.setText(AppSession.jornadaAtual.getUsuarioCriador().getEmail());
        textViewDriverName.setText(AppSession.jornadaAtual.getUsuarioCriador().getNome() + " " +
                AppSession.jornadaAtual.getUsuarioCriador().getSobrenome());

        // Runs last, after the chronometer view is bound, because it may start the chronometer
        // right away.
        checkToleranceTime();

    }

    private void setActionBarProperties() {

        //Seta icone personalizado na barra, sem titulo
        getSupportActionBar().setLogo(R.drawable.vamo_topbar);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Chooses between waiting out the tolerance and timing the ride.
     */
    private void checkToleranceTime() {
        if (AppSession.jornadaAtual.getDataHoraToleranciaTerminou() == null) {
            try {
                // The creation time arrives as "yy-MM-dd HH:mm:ss" and the server clock as
                // "dd/MM/yy HH:mm:ss", so each string is parsed with its own pattern.
                dataHoraCriacaoJornada = Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraCriacao(), new SimpleDateFormat("yy-MM-dd HH:mm:ss"));

                long toleranceTime = ConstantesApp.tempoEsperaCarona;
                long now = Util.parseTimeToMillis(AppSession.dataHoraServer, new SimpleDateFormat("dd/MM/yy HH:mm:ss"));

                // Measured against the server clock rather than the device clock. For example,
                // with creation at 10:00:00, a 5-minute wait and a server time of 10:03:00, 120000
                // ms remain. If the wait is already over, the value is zero or negative and
                // CountDownTimer calls onFinish at once.
                long remainingTime = (dataHoraCriacaoJornada + toleranceTime) - now;

                // Ticks every second, but onTick does nothing; only onFinish matters.
                mToleranceCountdown = new CountDownTimer(remainingTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        String[] parametros = {
                                AppSession.usuarioLogado.getGlobalId()
                        };

                        // The reply returns through retornoVolleyCallback under the
                        // RECUPERAR_PASSES_JORNADAS tag, which starts the chronometer.
                        AppSession.controllerWebService.getPassesAndJourneys(parametros, RideInProgressActivity.this, RideInProgressActivity.this);
                    }

                }.start();

            } catch (ParseException e) {
                // After a parse failure neither the countdown nor the chronometer starts.
                LogUtil.e(TAG, " -> checkToleranceTime -> Exception: " + e.getMessage());
            }
        } else {
            startProgressiveChronometer();
        }
    }


    private void startProgressiveChronometer() {
        // The text is drawn as HH:MM:SS from the time elapsed since the base, so the base alone
        // decides what is shown.
        chronometerProgressivo.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long t = SystemClock.elapsedRealtime() - chronometer.getBase();
                chronometer.setText(Util.convertLongMillisToHHMMSS(t));
            }
        });

        long calcTempoJaUsado = 0;
        if (AppSession.jornadaAtual != null) {
            long tempoDecorridoJornada = 0;
            long dataHoraCriacaoJornada = 0;
            try {
                // Despite its name, this holds the current server time in millis.
                tempoDecorridoJornada = Util.parseTimeToMillis(AppSession.dataHoraServer, new SimpleDateFormat("dd/MM/yy HH:mm:ss"));
                if (AppSession.jornadaAtual.getDataHoraToleranciaTerminou() == null) {
                    if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                        dataHoraCriacaoJornada = Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraCriacao(), new SimpleDateFormat("yy-MM-dd HH:mm:ss"));
                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        // For types other than "Carro_com_carona", the tolerance end is stamped
                        // now with the device clock, and timing starts from the server's now, so
                        // the elapsed time starts at zero.
                        AppSession.jornadaAtual.setDataHoraToleranciaTerminou(df.format(new Date()));
                        dataHoraCriacaoJornada = Util.parseTimeToMillis(AppSession.dataHoraServer, new SimpleDateFormat("dd/MM/yy HH:mm:ss"));
                    }
                } else {
                    // Parsed with the four-digit-year pattern that the line above writes with.
                    dataHoraCriacaoJornada = Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraToleranciaTerminou(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"));
                }
                long timeSpent = tempoDecorridoJornada - dataHoraCriacaoJornada;
                // Moving the base back by timeSpent makes the chronometer show timeSpent
                // immediately. For example, 90000 ms shows 00:01:30.
                chronometerProgressivo.setBase(SystemClock.elapsedRealtime() - timeSpent);
            } catch (Exception e) {
                LogUtil.e(TAG, " -> startProgressiveChronometer -> Exception: " + e.getMessage());
            }

            // quando for carro sem carona, a jornada começa ao mesmo tempo da criação
            if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
                // If parsing failed partway, either operand may still be zero, so this value can
                // be off.
                calcTempoJaUsado = tempoDecorridoJornada - dataHoraCriacaoJornada;
            }
            // quando for carro com carona, a jornada começa após o tempo de espera da carona
            else if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                // For example, 20 minutes after creation the chronometer shows 20 minutes minus
                // tempoEsperaCarona. A known tolerance end already lies past the wait.
                calcTempoJaUsado = tempoDecorridoJornada - dataHoraCriacaoJornada - (AppSession.jornadaAtual.getDataHoraToleranciaTerminou() == null ? ConstantesApp.tempoEsperaCarona : 0);
            }
        } else {
            // Without a journey calcTempoJaUsado stays 0, and the chronometer still starts from
            // its current base.
            AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, "Jornada cancelada");
            AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        }
        // Only a positive result moves the base. Zero or negative keeps the base set above, so
        // time never shows as negative here.
        if (calcTempoJaUsado > 0) {
            chronometerProgressivo.setBase(SystemClock.elapsedRealtime() - calcTempoJaUsado);
        }
        chronometerProgressivo.start();
    }

    private void requestEmergencyPhoneNumber() {
        // The number comes back in retornoVolleyCallback under the TELEFONE_EMERGENCIA tag.
        AppSession.controllerWebService.emergencyPhoneNumber(this, this);
    }

    private void showDialogConfirmarLigarEmergencia() {

        String message = getResources().getString(R.string.confirm_call_emergency);
        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, message);

        // Yes closes the dialog and requests the number, and No only closes it. No call is placed
        // from this dialog.
        dialogSimOuNao.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                Util.closeDialog();
                requestEmergencyPhoneNumber();
            }

            @Override
            public void naoDialogNotification() {
                Util.closeDialog();
            }
        };
        AppSession.dialogFragment = dialogSimOuNao;
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }


    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.buttomCarLocation:
                // Both map buttons open EstacoesJornadaActivity. Only the vehicle one adds
                // isRide=true.
                Intent intentCarLocation = new Intent(RideInProgressActivity.this, EstacoesJornadaActivity.class);
                intentCarLocation.putExtra("isRide", true);
                startActivity(intentCarLocation);
                break;
            case R.id.buttonStationsMap:
                Intent intentStations = new Intent(RideInProgressActivity.this, EstacoesJornadaActivity.class);
                startActivity(intentStations);
                break;
            case R.id.buttonEmergency:
                showDialogConfirmarLigarEmergencia();
                break;
            default:
                break;
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        // This tag is compared case-sensitively, while the passes tag below ignores case.
        if (tag.equals(MethodTagEnum.TELEFONE_EMERGENCIA.getDescription())) {
            String phoneNumber = AppSession.parserJsonWs.parseEmergencyPhoneNumber(retorno);
            String uriDialNumber = "tel:" + phoneNumber;

            // ACTION_DIAL opens the dialer with the number filled in, and the user still has to
            // place the call.
            Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(uriDialNumber));
            startActivity(intentDial);
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            //Parsing e salvamento no appSession do JSON retornado
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);

            //inicia o cronometro progressivo para a operacao
            startProgressiveChronometer();
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // Errors from every request land here. A failed passes request leaves the chronometer
        // stopped.
        showMessage(erro);
    }


    public void showMessage(final String msg) {

        getString(R.string.dialog_titulo_atencao);
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        //nao deixa voltar por ser uma operacao em curso
    }

    @Override
    public void update(Observable observable, Object data) {
        // A data change takes priority over a cancel notification. The flag is cleared after the
        // request so that later notifications do not repeat it unless the flag is set again.
        if (AppSession.changeData) {
            // o contador so existe enquanto a tolerancia nao terminou
            if (mToleranceCountdown != null) {
                // Stops the wait so that onFinish cannot send a second passes request.
                mToleranceCountdown.cancel();
            }
            String[] parametros = {
                    AppSession.usuarioLogado.getGlobalId()
            };

            AppSession.controllerWebService.getPassesAndJourneys(parametros, this, this);

            AppSession.changeData = false;

        } else if (session.getObserver().getIsRideCancel()){

            // The dialog cannot be dismissed, so only its callback closes this screen.
            AppSession.pendentRide = false;
            AppSession.dialogFragment = DialogOkCron.newInstance(R.drawable.icon_alert_dialog, session.getObserver().getMessage());
            AppSession.dialogFragment.setCancelable(false);
            try {
                AppSession.dialogFragment.show(getSupportFragmentManager(), "");
            } catch (java.lang.IllegalStateException e){
                // show() throws once the state has been saved. The dialog is then added allowing
                // state loss, so it shows when the screen comes back.
                getSupportFragmentManager().beginTransaction().add(AppSession.dialogFragment, "").commitAllowingStateLoss();
            }
            ((DialogOkCron) AppSession.dialogFragment).setOnCallBack(new DialogOkCron.OnCallBack() {
                @Override
                public void onCallBack() {
                    // Closing the screen after the cancel message leads to onDestroy, which
                    // unregisters the observers.
                    RideInProgressActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the observers before the activity goes away and cancels any running wait.
        AppSession.notificationObservable.deleteObserver(this);
        AppSession.dataObservable.deleteObserver(this);
        if (mToleranceCountdown != null) {
            mToleranceCountdown.cancel();
        }
        super.onDestroy();
    }
}
