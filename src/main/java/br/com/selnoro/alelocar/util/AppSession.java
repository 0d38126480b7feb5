/*
 * Holds the process-wide state of the app as public static fields that screens read and write
 * directly, and sets up shared services when Android creates the application. onCreate builds the
 * web-service controller, JSON parser, preferences wrapper, observables, alpha animations and
 * analytics tracker. Static methods that use these, such as logoff with sharedPreferencesApp,
 * depend on onCreate having run first. logoff resets the user-bound fields and several lists and
 * marks the preferences as logged out. Other lists, such as listaEstacoesDevolucao, listaReservas
 * and listaPedidoCarona, keep their contents across a logoff.
 */
package br.com.selnoro.alelocar.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.CountDownTimer;
import android.support.multidex.MultiDex;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.animation.AlphaAnimation;

import br.com.selnoro.alelocar.controller.ControllerWebService;
import br.com.selnoro.alelocar.controller.ParserJsonWs;
import br.com.selnoro.alelocar.controller.maps.gps.MyLocationListener;
import br.com.selnoro.alelocar.model.ItemSolicitation;
import br.com.selnoro.alelocar.model.JornadasBluetooth;
import br.com.selnoro.alelocar.model.Passageiro;
import br.com.selnoro.alelocar.model.PedidoCarona;
import br.com.selnoro.alelocar.model.Reserva;
import br.com.selnoro.alelocar.model.TipoProblema;
import br.com.selnoro.alelocar.model.entity.AlertaPush;
import br.com.selnoro.alelocar.model.entity.BandeiraCartao;
import br.com.selnoro.alelocar.model.entity.Carona;
import br.com.selnoro.alelocar.model.entity.ControleApp;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.model.entity.Jornada;
import br.com.selnoro.alelocar.model.entity.ParticipanteJornada;
import br.com.selnoro.alelocar.model.entity.Passe;
import br.com.selnoro.alelocar.model.entity.Plano;
import br.com.selnoro.alelocar.model.entity.PreReserva;
import br.com.selnoro.alelocar.model.entity.TipoSituacaoVeiculo;
import br.com.selnoro.alelocar.model.entity.Usuario;
import br.com.selnoro.alelocar.model.entity.Vaga;
import br.com.selnoro.alelocar.model.entity.Veiculo;
import br.com.selnoro.alelocar.util.observable.DataObservable;
import br.com.selnoro.alelocar.util.observable.NotificationObservable;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppSession extends Application {

    /**
     * Both stay null until onCreate assigns them, so code reading them before the application is
     * created gets null.
     */
    public static ControllerWebService controllerWebService = null;
    public static ParserJsonWs parserJsonWs = null;

    public static boolean changeData = false;
    public static boolean isReturnWeb = false;

    public static Usuario usuarioLogado = null;
    public static Jornada jornadaAtual = null;
    public static Passe passeAtual = null;
    public static ControleApp controleApp = null;
    public static String custoViagem;
    public static String numPosition;
    public static String tagBeforeSessionFail;

    public static String dataDevolucao;
    public static String horaDevolucao;
    public static String estacaoDevolucao;

    public static Location locationAtual = null;
    public static double longitudeCarro;
    public static double latitudeCarro;

    public static CountDownTimer mToleranceCountdown = null;
    public static long TIME_MINUTOS;
    public static long TEMPO_MAX_RESERVA_MINUTOS;

    public static DataObservable dataObservable;

    public static DialogFragment dialogFragment = null;

    public static List<Jornada> listaJornadas = new ArrayList<Jornada>();
    public static List<Passe> listaPasse = new ArrayList<Passe>();
    public static List<Plano> listaPlanos = new ArrayList<Plano>();
    public static List<Estacao> listaEstacoes = new ArrayList<Estacao>();
    public static List<Estacao> listaEstacoesDevolucao = new ArrayList<Estacao>();
    public static List<Estacao> listaEstacoesProximas = new ArrayList<Estacao>();
    public static List<BandeiraCartao> listaBandeiraCartaos = new ArrayList<BandeiraCartao>();
    public static List<TipoSituacaoVeiculo> listaTipoSituacaoVeiculos = new ArrayList<TipoSituacaoVeiculo>();
    public static List<ParticipanteJornada> listaParticipanteJornada = new ArrayList<ParticipanteJornada>();

    public static List<Veiculo> mAvailableVehicleList = new ArrayList<Veiculo>();
    public static List<Carona> listaCaronas = new ArrayList<Carona>();
    public static List<TipoProblema> listaProblemas = new ArrayList<TipoProblema>();
    public static List<Reserva> listaReservas = new ArrayList<Reserva>();

    public static List<JornadasBluetooth> listaJornadasBluetooth = new ArrayList<JornadasBluetooth>();

    public static List<PedidoCarona> listaPedidoCarona = new ArrayList<PedidoCarona>();
    public static List<Passageiro> listaPassageiros = new ArrayList<Passageiro>();

    public static List<Passageiro> listaMotoristas = new ArrayList<Passageiro>();

    public static Veiculo mSelectedVehicle = null;
    public static Estacao mSelectedOriginStation = null;
    public static Estacao mSelectedDestinyStation = null;
    public static String mReturnDate = null;

    public static boolean isSpinnerOrigin = false;
    public static boolean isSpinnerDestionation = false;

    public static List<Vaga> mAvailableWazeList = new ArrayList<Vaga>();

    /**
     * Read by hasCreditCard, which checks the keys descBandeira, codUltimoCC and
     * ultimosDigitosCartao; logoff clears every entry.
     */
    public static Map<String, String> infoCartao = new HashMap<String, String>();

    /**
     * An "erro" entry equal to ConstantesApp.SESSION_FAIL marks a failed load;
     * sessionGatewaysMethodsWereLoaded reads it.
     */
    public static HashMap<String, String> sessionGatewayMethods = new HashMap<String, String>();

    public static PreReserva preReservaCarro = null;

    public static GoogleMap googleMap = null;

    public static SharedPreferencesApp sharedPreferencesApp = null;

    /**
     * Stays empty when setBuildTimeApkGenerated fails, because the catch block only logs.
     */
    public static String buildTime = "";
    public static String dataHoraServer = null;

    /**
     * Private and exposed only through getEasyTrackerAnalytics; null until onCreate runs.
     */
    private static EasyTracker easyTracker = null;

    public static boolean isRider = false;
    public static boolean pendentRide = false;
    public static boolean onRide = false;
    public static boolean fromFragmentVehicleDetail = false;
    public static boolean fromChooseDestinationStation = false;
    public static ItemSolicitation itemSolicitation = new ItemSolicitation();
    public static boolean fromSendReport = false;

    public static AlertaPush alerta = new AlertaPush();

    public static boolean backToStationsScreen = false;

    public static Map<String, String> mapRetiradaDevolucao = new HashMap<String, String>();

    public static String mapPercurso;
    public static Map<String, String> mapPercursoText = new HashMap<String, String>();

    public static Map<String, String> mapPedidoSolicitarCarona = new HashMap<String, String>();

    public static JornadasBluetooth jornadasBluetooth = new JornadasBluetooth();
    public static MyLocationListener myLocationListener;

    public static TipoProblema carroceiria = null;
    /**
     * Created in onCreate with equal start and end alpha and fill-after, so applying one holds a
     * view at half or full opacity instead of fading it.
     */
    public static AlphaAnimation alphaDow = null, alphaUp = null;


    /**
     * Closes any open dialog through Util.closeDialog before showing a new one, and keeps the new
     * DialogFragment in the shared dialogFragment field; the dialog is shown with an empty tag.
     */
    public static void dialogOk(final FragmentManager fragmentManager, final int img, final String msg) {
        Util.closeDialog();
        dialogFragment = DialogOk.newInstance(img, msg);
        dialogFragment.show(fragmentManager, "");
    }

    /**
     * Returns true only when the map is non-null, non-empty, and its "erro" value is absent or
     * differs from SESSION_FAIL. For example, an empty map gives false, a map holding only
     * "erro"=SESSION_FAIL gives false, and a map with any other content gives true.
     */
    public static boolean sessionGatewaysMethodsWereLoaded() {

        boolean response = false;

        if (sessionGatewayMethods != null && sessionGatewayMethods.size() > 0) {

            // The null check runs first so equals is never called on a missing "erro" value.
            if (sessionGatewayMethods.get("erro") == null || !sessionGatewayMethods.get("erro").equals(ConstantesApp.SESSION_FAIL)) {

                response = true;
            }
        }

        return response;
    }

    public static EasyTracker getEasyTrackerAnalytics() {

        return easyTracker;
    }

    public static boolean checkCurrentJourneyIsNotNull() {
        return jornadaAtual != null;
    }

    /**
     * Requires more than one participant, so a list holding a single entry returns false.
     */
    public static boolean journeyHasParticipants() {
        return listaParticipanteJornada != null && listaParticipanteJornada.size() > 1;
    }


    @Override
    public void onCreate() {
        super.onCreate();


        // Runs before the rest of the setup, so crash reporting is active if a later step in
        // onCreate throws.
        Fabric.with(this, new Crashlytics());

        controllerWebService = new ControllerWebService();
        parserJsonWs = new ParserJsonWs();

        // Built from the application context rather than an activity, so the wrapper can outlive
        // any screen.
        sharedPreferencesApp = new SharedPreferencesApp(this.getApplicationContext());

        notificationObservable = new NotificationObservable();
        dataObservable = new DataObservable();

        alphaDow = new AlphaAnimation(0.5f, 0.5f);
        alphaUp = new AlphaAnimation(1, 1);
        alphaDow.setFillAfter(true);
        alphaUp.setFillAfter(true);

        easyTracker = EasyTracker.getInstance(getApplicationContext());


        // Runs last; any failure inside it is logged and does not stop startup.
        setBuildTimeApkGenerated();

    }

    /**
     * Static field assigned in onCreate; getObserver is an instance method that returns this same
     * shared value.
     */
    public static NotificationObservable notificationObservable;

    public NotificationObservable getObserver() {
        return notificationObservable;
    }

    /**
     * Opens the installed APK at sourceDir and reads the timestamp of its classes.dex entry. It
     * formats that time as dd/MM/yyyy HH:mm:ss after a fixed Portuguese prefix. If the entry is
     * missing, getEntry returns null and getTime throws. That exception, like any other here, is
     * caught and logged, leaving buildTime empty.
     */
    private void setBuildTimeApkGenerated() {
        try {
            ApplicationInfo ai;
            ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            // The ZipEntry already holds its metadata, so getTime still works after the archive is
            // closed.
            zf.close();
            long time = ze.getTime();
            buildTime = "Versão gerada em " +
                    DateFormat.format("dd/MM/yyyy HH:mm:ss", new Date(time)).toString();
        } catch (Exception e) {
            LogUtil.e(this.getClass().getSimpleName(), " - setBuildTimeApkGenerated -> Exception: " + e.getMessage());
        }
    }

    /**
     * Uses sharedPreferencesApp, so it throws a NullPointerException if called before onCreate.
     * Fields not listed here, such as controleApp, preReservaCarro or the selected stations, keep
     * their values.
     */
    public static void logoff() {
        AppSession.passeAtual = null;
        AppSession.custoViagem = null;
        AppSession.numPosition = null;
        jornadaAtual = null;
        usuarioLogado = null;
        locationAtual = null;
        mSelectedVehicle = null;
        infoCartao.clear();
        listaPasse.clear();
        listaPlanos.clear();
        listaEstacoes.clear();
        listaJornadas.clear();
        listaBandeiraCartaos.clear();
        listaParticipanteJornada.clear();
        listaTipoSituacaoVeiculos.clear();
        listaCaronas.clear();
        sharedPreferencesApp.setLogado(false);
    }

    /**
     * Checks only that the three keys are present. A key mapped to null or an empty string still
     * counts as a card.
     */
    public static boolean hasCreditCard() {
        return (infoCartao.containsKey("descBandeira") && infoCartao.containsKey("codUltimoCC")
                && infoCartao.containsKey("ultimosDigitosCartao"));
    }

    /**
     * Android calls this before onCreate. MultiDex.install runs right after super so the secondary
     * dex files can be loaded before onCreate's setup uses their classes.
     */
    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(context);

        MultiDex.install(this);
    }
}
