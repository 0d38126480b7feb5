/*
 * Builds the parameter lists sent to a web-service gateway and keeps app-wide constants, including
 * the gateway URL template. Each public paramsTo* builder creates a new list and calls
 * paramsToAccessGateway with a gateway method key. That adds the shared appId, sessionId, senhaWs
 * and wsMethod pairs. The builder then appends its own pairs and ends with a checksum pair: query
 * URL-encodes the list built so far, and getCheckSumStringUrl hashes that string with BCrypt. Some
 * builders also read shared state from AppSession at call time, such as the gateway method map,
 * the logged-in user and the current journey.
 */
package br.com.selnoro.alelocar.util;

import br.com.selnoro.alelocar.model.entity.CreditCard;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import khandroid.ext.apache.http.NameValuePair;
import khandroid.ext.apache.http.message.BasicNameValuePair;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Constantes que ao longo da aplicação podem ser modificadas exemplo: estação
 * inicial a ser carregada no Spinner...
 * 
 */
public class ConstantesApp {

    /**
     * Gateway URL template with a single %s slot for the endpoint page name. It is read from the
     * system property alelocar.gateway, with a built-in default, during static initialization.
     * Setting the property after the class has loaded therefore has no effect.
     */
    private static String URL_WS_GATEWAY = System.getProperty("alelocar.gateway", "https://api-gateway.example/%s");

    /**
     * Fills the template's %s with startSession.aspx. If the property value has no %s,
     * String.format ignores the extra argument and returns the template unchanged, so this getter
     * and getUrlGatewayRequest would then return the same URL.
     */
    public static String getUrlGatewaySession() {
        return String.format(URL_WS_GATEWAY, "startSession.aspx");
    }

    /**
     * Same template filled with getRequest.aspx; with the default template, only the trailing page
     * name differs from the session URL.
     */
    public static String getUrlGatewayRequest() {
        return String.format(URL_WS_GATEWAY, "getRequest.aspx");
    }

    /**
     * Senha para liberar acessos ao Webservice, enviada no parâmetro senhaWs
     */
    public static final String PWD_PROJETO = "YOUR_WS_PASSWORD";

    /** Código que identifica o aparelho na base */
    public static final String CODIGO_APARELHO_NA_BASE = "1";

    /** Código de origem de onde vem o cadastro aplicativo mobile == 3 */
    public static String COD_ORIGEM = "3";

    /**
     * Non-final static, like COD_ORIGEM and STATION_CODE, so any caller can reassign it and later
     * readers see the new value.
     */
    public static String PICTURE_CAPTURE_EXTRA = "listaProblemas";

    /** Código da estação enviado como idEstacao na consulta de estações */
    public static String STATION_CODE = "0";

    /** Idioma utilizado nas chamadas ao Webservice */
    public final static String LANGUAGE = "PT";

    public static final String IMEI = "013045006965230";

    /** Variável constante para tags de identificação dos spinners da home */
    public static int SPINNER_ORIGIN_TAG = 111;
    public static int SPINNER_DESTINATION_TAG = 222;
    public static int SPINNER_SELECT_VEHICLE_TAG = 333;

    public static final int RESULT_MANUAL_INPUT = 123;
    public static final int RESULT_NOT_OK = -1000;

    public static final String SESSION_FAIL = "WSGATEWAY-REQUEST-FAIL";

    /**
     * Timer interval in milliseconds: 30 * 1000 is computed as the int 30000 and widened to long,
     * i.e. thirty seconds.
     */
    public static final long defaultTimerInterval = 30 * 1000;

    /**** Broadcast receiver ****/
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    /**
     * Fifteen minutes converted by TimeUnit: 15 * 60 * 1000 = 900000 milliseconds.
     */
    public static final long tempoEsperaCarona = TimeUnit.MINUTES.toMillis(15);

    /**
     * Joins the pairs in list order as name=value separated by &, encoding names and values with
     * URLEncoder in UTF-8, so a space becomes + and & becomes %26. For example, pairs (a, "1 2")
     * and (b, "x&y") give a=1+2&b=x%26y, and an empty list gives an empty string. Every builder
     * here hashes this output, so changing the order or encoding changes every checksum.
     */
    public static String query(List<NameValuePair> params) {
        final StringBuilder result = new StringBuilder();
        // The flag suppresses the separator before the first pair only; every later pair is
        // preceded by &.
        boolean first = true;

        for (final NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            // Each pair is encoded inside its own try. An exception is logged and the loop moves
            // on to the next pair, so whatever was already appended for the failing pair
            // (separator, name, =) stays in the result.
            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (final Exception e) {
                LogUtil.e(ConstantesApp.class.getSimpleName(), " -> query() -> Exception: "
                        + e.getMessage());
            }
        }

        // Logs a fixed message rather than the built string, so values such as senha do not reach
        // the log from here.
        LogUtil.d("ConstantesAPP", "query() -> URL params built");
        return result.toString();
    }

    /**
     * Hashes the string with BCrypt at cost 4, i.e. 2^4 = 16 key-expansion rounds. gensalt makes a
     * new random salt on every call, so hashing the same query twice gives two different strings.
     * The salt is embedded in the returned value, which is what lets the hash be recomputed for
     * comparison.
     */
    public static String getCheckSumStringUrl(final String url) {
        final String hashed = BCrypt.hashpw(url, BCrypt.gensalt(4));
        return hashed;
    }

    /**
     * Adds the four pairs every request starts with: a fixed appId, the session id, the webservice
     * password and the gateway method id. The session id and method id are read from
     * AppSession.sessionGatewayMethods at call time, under the literal key "sessioId" and under
     * wsMethodNumber (e.g. "ws2"). Those entries must already be present, or whatever the lookup
     * returns for a missing key is sent. Because these pairs come first, every checksum covers
     * them.
     */
    private static void paramsToAccessGateway(final List<NameValuePair> parametros,
            final String wsMethodNumber) {
        parametros.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        parametros.add(new BasicNameValuePair("sessionId", AppSession.sessionGatewayMethods
                .get("sessioId")));
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("wsMethod", AppSession.sessionGatewayMethods
                .get(wsMethodNumber)));
    }

    /**
     * Login request under gateway key ws2 with phone, password, the device code from
     * CODIGO_APARELHO_NA_BASE, language, push token and tag. appId is added a second time with the
     * same fixed value, so both the list and the checksummed string carry it twice.
     */
    public static List<NameValuePair> paramsToUserAuthentication(final String cel,
            final String senha, final String tokenFirebase, final String idioma,
            final String tagMethod) {
        // A fresh list per call, so no state is shared between requests. The caller receives the
        // list and can still add to it, but later pairs would not be covered by the checksum.
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws2");
        parametros.add(new BasicNameValuePair("celular", cel));
        parametros.add(new BasicNameValuePair("senha", senha));
        parametros.add(new BasicNameValuePair("aparelho", CODIGO_APARELHO_NA_BASE));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        parametros.add(new BasicNameValuePair("token", tokenFirebase));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        // The checksum pair must stay last. query(parametros) runs over everything added before
        // it, so a pair appended after this line would be sent without being covered by the hash.
        // Every builder below keeps the same order.
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws3. senhaWs is appended again after the gateway copy, the user id goes under the
     * lowercase key globalid, and appId is sent as idProjeto. Keys travel exactly as written, so
     * their spelling must be preserved.
     */
    public static List<NameValuePair> paramsToRetrievePass(final String globalid,
            final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws3");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalid", globalid));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("idProjeto", appId));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws36 with globalId, idioma and tagMethod after the gateway pairs, then the checksum.
     */
    public static List<NameValuePair> paramsToRecupeparReservas(final String globalid,
            final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws36");
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws39. isMotorista is passed through unchanged, so the caller decides its exact text.
     * Here tagMethod is added before idioma, and the checksum input follows that order.
     */
    public static List<NameValuePair> paramsToPassageiroOuMotoristaCarona(final String globalid,
            final String idioma, final String isMotorista, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws39");
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("isMotorista", isMotorista));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Station list under ws4 with no language or tag arguments. idioma is the fixed LANGUAGE, the
     * tag comes from MethodTagEnum.ESTACOES, and idEstacao is the mutable STATION_CODE read at
     * call time, so reassigning STATION_CODE changes later requests.
     */
    public static List<NameValuePair> paramsToGetStations(final String globalid) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws4");
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("idioma", LANGUAGE));
        parametros.add(new BasicNameValuePair("idEstacao", STATION_CODE));
        parametros.add(new BasicNameValuePair("tagMethod", MethodTagEnum.ESTACOES
                .getDescription()));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws5 with a second senhaWs after the gateway one. comCarona is always sent as "N"
     * whatever the arguments, while reservaCaronaOuMotorista is passed through as given.
     */
    public static List<NameValuePair> paramsToGetCarDetails(final String globalid,
            final String idEstacaoOrigem, final String idPasse, final String horaMinuto,
            final String idioma, final String reservaCaronaOuMotorista, final String tagMethod) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws5");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("idEstacaoOrigem", idEstacaoOrigem));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("horaMinuto", horaMinuto));
        parametros.add(new BasicNameValuePair("comCarona", "N"));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("reservaCaronaOuMotorista", reservaCaronaOuMotorista));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Booking under ws6. Unlike paramsToGetCarDetails, comCarona here comes from the caller.
     */
    public static List<NameValuePair> paramsToBookCar(final String idPasse, final String placa,
            final String idEstacaoOrigem, final String globalId, final String comCarona,
            final String idioma, final String tagMethod) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws6");
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("placa", placa));
        parametros.add(new BasicNameValuePair("idEstacaoOrigem", idEstacaoOrigem));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("comCarona", comCarona));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws31, also used by the ride-invitation builders below, so the wsMethod value alone does
     * not tell these requests apart; their pair sets and tagMethod do. idVeiculo is sent twice, as
     * idCarro and as placa.
     */
    public static List<NameValuePair> paramsToBookCarNew(final String idPasse,
            final String idVeiculo, final String idEstacaoOrigem,
            final String horaMinutoOrigem, final String idEstacaoDestino,
            final String horaMinutoDestino, final String globalId,
            final String percursoText, final String idioma, final String tagMethod) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws31");
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("idCarro", idVeiculo));
        // The same argument already sent as idCarro; both pairs go into the checksum.
        parametros.add(new BasicNameValuePair("placa", idVeiculo));
        parametros.add(new BasicNameValuePair("idEstacaoOrigem", idEstacaoOrigem));
        parametros.add(new BasicNameValuePair("horaMinutoOrigem", horaMinutoOrigem));
        parametros.add(new BasicNameValuePair("idEstacaoDestino", idEstacaoDestino));
        parametros.add(new BasicNameValuePair("horaMinutoDestino", horaMinutoDestino));
        parametros.add(new BasicNameValuePair("percursoText", percursoText));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws35. globalId is added before idReserva, the reverse of the argument order; the sent
     * order is what the checksum sees.
     */
    public static List<NameValuePair> paramsToCancelReserva(final String idReserva,
            final String globalId, final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws35");
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idReserva", idReserva));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Ride request under ws40. No language argument is taken, so idioma is always LANGUAGE.
     */
    public static List<NameValuePair> paramsToPedidoCarona(final String globalId,
            final String idEstacaoOrigem, final String horaMinutoOrigem, final String appId,
            final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws40");
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idEstacaoOrigem", idEstacaoOrigem));
        parametros.add(new BasicNameValuePair("horaMinutoOrigem", horaMinutoOrigem));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("idioma", LANGUAGE));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws17. The idReserva argument is sent under the key idAgendamento.
     */
    public static List<NameValuePair> paramsToSolicitarCarona(final String idReserva,
            final String globalId, final String idioma, final String appId,
            final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws17");
        parametros.add(new BasicNameValuePair("idAgendamento", idReserva));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Unlock under ws1, the same gateway key as paramsToRegisterUser. It adds a second senhaWs and
     * a fixed deviceId of "android" just before the checksum.
     */
    public static List<NameValuePair> paramsToUnlockVehicle(final String globalId,
            final String idPasse, final String placa, final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();

        paramsToAccessGateway(parametros, "ws1");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("placa", placa));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("deviceId", "android"));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws10, with the same pairs as paramsToUnlockVehicle except deviceId.
     */
    public static List<NameValuePair> paramsToLockVehicle(final String globalId,
            final String idPasse, final String placa, final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();

        paramsToAccessGateway(parametros, "ws10");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("placa", placa));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws11. The appId argument becomes a second appId pair after the fixed one from
     * paramsToAccessGateway, so two appId entries, possibly with different values, are sent and
     * checksummed.
     */
    public static List<NameValuePair> paramsToReturnVehicle(final String globalId,
            final String idEstacaoDestino, final String numPosicao, final String idPasse,
            final String placa, final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws11");

        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idEstacaoDestino", idEstacaoDestino));
        parametros.add(new BasicNameValuePair("numPosicao", numPosicao));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("placa", placa));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("appId", appId));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws12 with a second senhaWs, followed by globalId and then idJornada, the reverse of the
     * argument order.
     */
    public static List<NameValuePair> paramsToRecoverParticipants(final String idJornada,
            final String globalId, final String idioma, final String tagMethod) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws12");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idJornada", idJornada));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Key ws13, shared with paramsToRecoverVehicleSituationType. Language and tag are fixed
     * (LANGUAGE and MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO), and senhaWs and the
     * fixed appId are each added a second time.
     */
    public static List<NameValuePair> paramsToRetrieveReturnVehicleQuestions(
            final String globalId) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws13");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        parametros.add(new BasicNameValuePair("idioma", LANGUAGE));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("tagMethod",
                MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO.getDescription()));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws14, using the lowercase globalid key like paramsToRetrievePass.
     */
    public static List<NameValuePair> paramsToRetrievePlans(final String globalid,
            final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws14");
        parametros.add(new BasicNameValuePair("globalid", globalid));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Under ws15 only tagMethod is added, so the checksum covers just the four gateway pairs and
     * the tag.
     */
    public static List<NameValuePair> paramsToListFlags(final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws15");
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws19. The user is identified by e-mail instead of globalId, and no language pair is
     * sent.
     */
    public static List<NameValuePair> paramsToRetrievePassword(final String email,
            final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws19");
        parametros.add(new BasicNameValuePair("email", email));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws20 with the lowercase globalid key.
     */
    public static List<NameValuePair> paramsToRetrievePassesAndJourneys(final String globalid,
            final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws20");
        parametros.add(new BasicNameValuePair("globalid", globalid));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws22. The globalid argument is sent under globalId with a capital I, and appId is added
     * a second time with the caller's value.
     */
    public static List<NameValuePair> paramsToVehiclesByStation(final String globalid,
            final String idEstacaoOrigem, final String idPasse, final String horaMinuto,
            final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws22");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("idEstacaoOrigem", idEstacaoOrigem));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("horaMinuto", horaMinuto));
        parametros.add(new BasicNameValuePair("appId", appId));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws23. Only the destination station identifies the request; no user id is sent.
     */
    public static List<NameValuePair> paramsToWaveByStation(final String idEstacaoDestino,
            final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws23");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("idEstacaoDestino", idEstacaoDestino));
        parametros.add(new BasicNameValuePair("appId", appId));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws24. Card fields come from the CreditCard argument, but globalId is read from
     * AppSession.usuarioLogado at call time, so a logged-in user must be set or the call throws
     * NullPointerException. The flag code is turned into text with String.valueOf. Language,
     * project id and tag are fixed, and the card number and security code are part of the
     * checksummed query.
     */
    public static List<NameValuePair> paramsToSaveCreditCard(final CreditCard creditCard) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws24");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", AppSession.usuarioLogado.getGlobalId()));
        parametros.add(new BasicNameValuePair("nomeImpresso", creditCard.getUserName()));
        parametros.add(new BasicNameValuePair("numCartao", creditCard.getNumber()));
        parametros.add(new BasicNameValuePair("dataValidadeCartao", creditCard.getExpirationDate()));
        parametros.add(new BasicNameValuePair("codSeguranca", creditCard.getSecurityCode()));
        parametros.add(new BasicNameValuePair("codBandeira", String.valueOf(creditCard
                .getFlagCode())));
        parametros.add(new BasicNameValuePair("idProjeto", "YOUR_APP_ID"));
        parametros.add(new BasicNameValuePair("idioma", LANGUAGE));
        parametros.add(new BasicNameValuePair("tagMethod", MethodTagEnum.SALVAR_CARTAO_CREDITO
                .getDescription()));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws25. The user's own password (senhaUsuario) is sent alongside the webservice password,
     * and the appId argument goes out as idProjeto.
     */
    public static List<NameValuePair> paramsToBuyPass(final String globalid,
            final String senhaUsuario, final String codUltimoCC, final String idPassePlano,
            final String recorrencia, final String idioma, final String appId,
            final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws25");
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("senhaUsuario", senhaUsuario));
        parametros.add(new BasicNameValuePair("codUltimoCC", codUltimoCC));
        parametros.add(new BasicNameValuePair("idPassePlano", idPassePlano));
        parametros.add(new BasicNameValuePair("recorrencia", recorrencia));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("idProjeto", appId));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws26. senhaWs is appended again after tagMethod, and appId appears twice, the second
     * time with the caller's value.
     */
    public static List<NameValuePair> paramsToRetrieveLastCreditCards(final String globalId,
            final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws26");
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("appId", appId));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Takes no arguments: idPasse and placa come from AppSession.jornadaAtual. A current journey
     * with a passe and a vehicle must therefore be set, or the chained getters throw
     * NullPointerException. Language and tag are fixed.
     */
    public static List<NameValuePair> paramsToCancelJourney() {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws27");

        // Concatenating with "" turns whatever getIdPasse returns into its string form; for
        // example, 42 becomes "42".
        String idPasse = "" + AppSession.jornadaAtual.getPasse().getIdPasse();
        String placa = AppSession.jornadaAtual.getVeiculo().getPlaca();

        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("placa", placa));
        parametros.add(new BasicNameValuePair("idioma", LANGUAGE));
        parametros.add(new BasicNameValuePair("tagMethod", MethodTagEnum.CANCELAR_JORNADA
                .getDescription()));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws28 with no user-specific data; senhaWs and the fixed appId each appear twice.
     */
    public static List<NameValuePair> paramsToRetrieveEmergencyPhoneNumber() {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws28");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        parametros.add(new BasicNameValuePair("tagMethod", MethodTagEnum.TELEFONE_EMERGENCIA
                .getDescription()));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws29. placa is read from AppSession.jornadaAtual.getVeiculo(), so this has the same
     * current-journey precondition as paramsToCancelJourney.
     */
    public static List<NameValuePair> paramsToRetrieveNearStations() {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws29");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("idioma", LANGUAGE));
        parametros.add(new BasicNameValuePair("placa", AppSession.jornadaAtual.getVeiculo().getPlaca()));
        parametros.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        parametros.add(new BasicNameValuePair("tagMethod", MethodTagEnum.RECUPERAR_ESTACOES_PROXIMAS
                .getDescription()));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws30. The key IdPasse_carona starts with a capital I, unlike the idPasse keys elsewhere,
     * and is sent exactly so.
     */
    public static List<NameValuePair> paramsToRetrieveInviteRide(final String idPasse,
            final String tagMethod, final String idioma) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws30");
        parametros.add(new BasicNameValuePair("IdPasse_carona", idPasse));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws31 with IdJornada and IdPasse_Caroneiro. paramsToRefuseInviteRide and the
     * four-argument paramsToCancelRide build the same pairs, so the caller's tagMethod is the only
     * thing that separates the three requests.
     */
    public static List<NameValuePair> paramsToAcceptInviteRide(final String idJornada,
            final String idPasse, final String tagMethod, final String idioma) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws31");
        parametros.add(new BasicNameValuePair("IdJornada", idJornada));
        parametros.add(new BasicNameValuePair("IdPasse_Caroneiro", idPasse));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Same pair list as paramsToAcceptInviteRide; only the tagMethod passed by the caller differs.
     */
    public static List<NameValuePair> paramsToRefuseInviteRide(final String idJornada,
            final String idPasse, final String tagMethod, final String idioma) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws31");
        parametros.add(new BasicNameValuePair("IdJornada", idJornada));
        parametros.add(new BasicNameValuePair("IdPasse_Caroneiro", idPasse));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws31 again, sending an e-mail in place of IdPasse_Caroneiro.
     */
    public static List<NameValuePair> paramsToInviteRide(final String idJornada,
            final String email, final String tagMethod, final String idioma) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws31");
        parametros.add(new BasicNameValuePair("IdJornada", idJornada));
        parametros.add(new BasicNameValuePair("email", email));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Four-argument overload under ws31 with the same pairs as the accept and refuse builders. The
     * five-argument paramsToCancelRide below uses ws8 and different keys. Java chooses between
     * them by argument count, so adding or dropping an argument switches which request is built.
     */
    public static List<NameValuePair> paramsToCancelRide(final String idJornada,
            final String idPasse, final String tagMethod, final String idioma) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws31");
        parametros.add(new BasicNameValuePair("IdJornada", idJornada));
        parametros.add(new BasicNameValuePair("IdPasse_Caroneiro", idPasse));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws31 with just IdJornada, language and tag.
     */
    public static List<NameValuePair> paramsToRecoverRide(final String idJornada,
            final String tagMethod, final String idioma) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws31");
        parametros.add(new BasicNameValuePair("IdJornada", idJornada));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws32. Exactly one idCarro pair is added before the checksum: the current journey's
     * vehicle id when jornadaAtual and its vehicle are both non-null, otherwise the fixed
     * fallback. The && short-circuits, so getVeiculo is never called on a null journey.
     */
    public static List<NameValuePair> paramsToSendReport(final String globalId,
            final String idioma, final String appId, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws32");

        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));

        /*
         * idCarro indica qual veículo foi utilizado na jornada
         */
        if (AppSession.jornadaAtual != null && AppSession.jornadaAtual.getVeiculo() != null)
            parametros.add(new BasicNameValuePair("idCarro", AppSession.jornadaAtual.getVeiculo()
                    .getIdVeiculo()));
        else
            /*
             * Veículo padrão quando não há jornada com veículo
             */
            parametros.add(new BasicNameValuePair("idCarro", "102"));

        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws33. The destination arguments come last in the signature but are added right after the
     * origin pairs, so the sent order is origin, destination, then percursoText. Argument order
     * and key order are independent.
     */
    public static List<NameValuePair> paramsToRecoverCarsSchedule(final String globalid,
            final String idEstacaoOrigem, final String idPasse, final String horaMinutoOrigem,
            final String percursoText, final String idioma, final String appId,
            final String tagMethod, final String idEstacaoDestino,
            final String horaMinutoDestino) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws33");

        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("idEstacaoOrigem", idEstacaoOrigem));
        parametros.add(new BasicNameValuePair("horaMinutoOrigem", horaMinutoOrigem));
        parametros.add(new BasicNameValuePair("idEstacaoDestino", idEstacaoDestino));
        parametros.add(new BasicNameValuePair("horaMinutoDestino", horaMinutoDestino));
        parametros.add(new BasicNameValuePair("percursoText", percursoText));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));

        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws37. The user id goes under the lowercase key globalid, whereas paramsToSendAlertAnswer
     * uses globalId.
     */
    public static List<NameValuePair> paramsToRecoverAlertInfo(final String globalid,
            final String idAlerta, final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws37");
        parametros.add(new BasicNameValuePair("globalid", globalid));
        parametros.add(new BasicNameValuePair("idAlerta", idAlerta));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws38. respostaUsuario is the second parameter but is added after idAlerta, and the
     * checksum follows the sent order.
     */
    public static List<NameValuePair> paramsToSendAlertAnswer(final String globalid,
            final String respostaUsuario, final String idAlerta, final String idioma,
            final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws38");
        parametros.add(new BasicNameValuePair("globalId", globalid));
        parametros.add(new BasicNameValuePair("idAlerta", idAlerta));
        parametros.add(new BasicNameValuePair("respostaUsuario", respostaUsuario));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Actions that need to be done in order to register a new user into the
     * database
     * 
     * @param nome
     * @param email
     * @param senha
     * @param cpf
     * @param dtNascimento
     * @param celular
     * @param sexo
     * @param uf
     * @param linguagem
     * @param tagMethod
     * @return Parameters to be sent at Request for the Webservice
     */
    public static List<NameValuePair> paramsToRegisterUser(final String nome, final String email,
            final String senha, final String cpf, final String dtNascimento,
            final String celular, final String sexo, final String uf, final String linguagem,
            final String tagMethod) {

        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        // Uses ws1, the same gateway key as paramsToUnlockVehicle; the two requests differ only in
        // their pairs and tagMethod.
        paramsToAccessGateway(parametros, "ws1");
        // user name (including last name if any)
        parametros.add(new BasicNameValuePair("nome", nome));
        // user e-mail
        parametros.add(new BasicNameValuePair("email", email));
        // user password chosen (the one used to sign in the application)
        parametros.add(new BasicNameValuePair("senha", senha));
        // user CPF
        parametros.add(new BasicNameValuePair("cpf", cpf));
        // user birthday date
        parametros.add(new BasicNameValuePair("dtNascimento", dtNascimento));
        // user cel
        parametros.add(new BasicNameValuePair("celular", celular));
        // user sex
        parametros.add(new BasicNameValuePair("sexo", sexo));
        // user state (UF)
        parametros.add(new BasicNameValuePair("uf", uf));
        parametros.add(new BasicNameValuePair("linguagem", linguagem));
        // codOrigem comes from the non-final static COD_ORIGEM, read when this method runs, so a
        // reassignment affects later registrations.
        parametros.add(new BasicNameValuePair("codOrigem", COD_ORIGEM));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));

        return parametros;
    }

    /**
     * Five-argument overload under ws8, with a second senhaWs, placa and idJornada; overload
     * selection is explained on the four-argument version.
     */
    public static List<NameValuePair> paramsToCancelRide(final String idPasse, final String placa,
            final String idJornada, final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws8");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("idPasse", idPasse));
        parametros.add(new BasicNameValuePair("placa", placa));
        parametros.add(new BasicNameValuePair("idJornada", idJornada));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws13, shared with paramsToRetrieveReturnVehicleQuestions, but here language, tag and
     * momentoFiltro come from the caller.
     */
    public static List<NameValuePair> paramsToRecoverVehicleSituationType(final String globalId,
            final String momentoFiltro, final String idioma, final String tagMethod) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws13");
        parametros.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
        parametros.add(new BasicNameValuePair("globalId", globalId));
        parametros.add(new BasicNameValuePair("momentoFiltro", momentoFiltro));
        parametros.add(new BasicNameValuePair("idioma", idioma));
        parametros.add(new BasicNameValuePair("tagMethod", tagMethod));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

    /**
     * Key ws21 with only an e-mail and no language or tag pair, so the checksum covers the gateway
     * pairs plus the e-mail.
     */
    public static List<NameValuePair> paramsToRetrieveDataHoraServidor(final String email) {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        paramsToAccessGateway(parametros, "ws21");
        parametros.add(new BasicNameValuePair("email", email));
        parametros.add(new BasicNameValuePair("checksum", ConstantesApp
                .getCheckSumStringUrl(ConstantesApp.query(parametros))));
        return parametros;
    }

}
