/*
 * Builds and posts the app's gateway requests. Each public method takes its inputs, usually a
 * positional String array plus a callback and an Activity, and turns them into name/value pairs
 * through a ConstantesApp builder. It copies those pairs into a HashMap and hands them to execute.
 * Every method calls initConstant first to store the callback and activity, and for most methods
 * also the params array, so that execute can attach that callback to the shared
 * ControllerVolleyGetPost and call postHttp. Only startSession posts to the session URL; all other
 * methods post to the request URL read once in the constructor.
 */
package br.com.selnoro.alelocar.controller;

import android.app.Activity;

import br.com.selnoro.alelocar.controller.volley.ControllerVolleyGetPost;
import br.com.selnoro.alelocar.model.entity.CreditCard;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.EspecificConstantsApp;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

import java.util.HashMap;
import java.util.List;

import khandroid.ext.apache.http.NameValuePair;

/**
 * The type Controller web service.
 */
public class ControllerWebService {

    /**
     * Static, so a call on any instance replaces the activity that the next execute on every
     * instance passes to postHttp. It is written by initConstant right before each request.
     */
    private static Activity mActivity;
    /**
     * Static poster shared by all instances. execute re-sets its callback before every post so
     * that the response goes to the callback of the latest call.
     */
    private static ControllerVolleyGetPost ctrlVolleyGetPost;
    /**
     * Request endpoint read once at construction and used by every method except startSession. A
     * later change to the configured URL is therefore not seen by an existing instance.
     */
    private String mUrlGatewayRequest;
    /**
     * Positional inputs of the last call that used the three-argument initConstant. Methods that
     * use the two-argument form leave the previous call's array here. The field is null until the
     * first such call.
     */
    private String[] params;
    /**
     * Callback of the most recent call, handed to the poster in execute.
     */
    private VolleyCallback volleyCallback;


    /**
     * Instantiates a new Controller web service.
     */
    public ControllerWebService() {
        mUrlGatewayRequest = ConstantesApp.getUrlGatewayRequest();
        // Replaces the static poster, so instances created earlier also post through this new
        // object from now on.
        ctrlVolleyGetPost = new ControllerVolleyGetPost();
    }

    /**
     * Copies each pair's name and value into the map. When two pairs share a name, the later one
     * wins. An empty list leaves the map empty, and a null list throws NullPointerException from
     * the for-each loop.
     */
    private void fillHashMap(List<NameValuePair> listParams, HashMap<String, String> stringHashMap) {

        for (NameValuePair i : listParams) {
            stringHashMap.put(i.getName(), i.getValue());
        }
    }

    /**
     * Records the activity and callback for the next execute without touching params, so getParams
     * keeps returning whatever array an earlier call stored.
     */
    private void initConstant(VolleyCallback vlyCallback, Activity activity) {
        mActivity = activity;
        volleyCallback = vlyCallback;
    }

    /**
     * Same as the two-argument form, but it also keeps the caller's array reference, so getParams
     * reflects this call.
     */
    private void initConstant(VolleyCallback vlyCallback, Activity activity, String[] params) {
        mActivity = activity;
        volleyCallback = vlyCallback;
        this.params = params;
    }

    /**
     * Last step of every public method. It reads the callback and activity from fields instead of
     * taking them as arguments, so initConstant must run before it. The cancel flag goes unchanged
     * to postHttp. recuperarPerguntasDevolucao, recuperarVeiculosDisponiveis,
     * recuperarVagasDisponiveis, recuperarEstacoesProximas and recuperarVeiculosComAgenda pass
     * false; the rest pass true.
     */
    private void execute(String url, HashMap<String, String> hashMap, String tag, boolean cancel) {
        LogUtil.d(getClass().getSimpleName(), " -> execute() -> tag = "+tag);
        // The poster is shared, so the callback must be set right before posting. Without this
        // step the response would reach whichever callback an earlier request had set.
        ctrlVolleyGetPost.setVolleyCallback(volleyCallback);
        ctrlVolleyGetPost.postHttp(mActivity, url, hashMap, tag, cancel);
    }

    /**
     * Returns the exact array stored by the last three-argument initConstant, not a copy, so later
     * changes the caller makes to that array show through here.
     */
    public String[] getParams(){
        return params;
    }
    /**
     * Start session.
     *
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void startSession(VolleyCallback vlyCallback, Activity activity) {

        // Two-argument form, so params keeps the array from the previous call.
        initConstant(vlyCallback, activity);

        // The only request sent to the session URL. The URL is fetched at call time rather than
        // cached like mUrlGatewayRequest.
        String urlGatewaySession = ConstantesApp.getUrlGatewaySession();

        // The body is built directly instead of through a ConstantesApp builder: appId comes from
        // APP_ID, and imei and token are fixed literal strings.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("appId", EspecificConstantsApp.APP_ID);
        stringHashMap.put("imei", "YOUR_DEVICE_IMEI");
        stringHashMap.put("token", "YOUR_SESSION_TOKEN");

        execute(urlGatewaySession, stringHashMap, MethodTagEnum.SESSAO.getDescription(), true);
    }

    /**
     * Login.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void login(String[] params, VolleyCallback vlyCallback, Activity activity) {

        // Three-argument form, so getParams returns the raw array, including the phone as typed
        // before the cleanup below.
        initConstant(vlyCallback, activity, params);

        // replaceAll takes a regular expression, where a bare parenthesis opens or closes a group.
        // Each one is wrapped in a character class so it matches the literal character.
        final String inicio = "[(]", finala = "[)]";
        // Removes dashes, parentheses and spaces from params[0]; for example "(11) 98765-4321"
        // becomes "11987654321". Dots, plus signs and other characters are kept, and a null
        // params[0] throws NullPointerException.
        String celular = params[0].replaceAll("-", "").replaceAll(inicio, "")
                .replaceAll(finala, "").replaceAll(" ", "");
        // params needs at least three entries, phone, password and Firebase token, or the array
        // access throws ArrayIndexOutOfBoundsException.
        String senha = params[1];
        String tokenFirebase = params[2];

        // The same tag is sent both as a request field through the builder and as the request tag
        // in execute. Most methods below repeat this pattern.
        String tagMethod = MethodTagEnum.LOGIN.getDescription();

        List<NameValuePair> listParams = ConstantesApp
                .paramsToUserAuthentication(celular, senha, tokenFirebase, ConstantesApp.LANGUAGE,
                        tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Get passe.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getPasse(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // Only params[0] is read, as the global id.
        String globalId = params[0];

        String tagMethod = MethodTagEnum.RECUPERAR_PASSE.getDescription();

        // appId is the fixed APP_ID constant here, not a caller value.
        List<NameValuePair> listParams = ConstantesApp.paramsToRetrievePass(globalId, ConstantesApp.LANGUAGE,
                EspecificConstantsApp.APP_ID, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Get pedido carona.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getPedidoCarona(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params needs at least three entries, read as globalId, idEstacaoOrigem and
        // horaMinutoOrigem, and passed to the builder in that order.
        String globalId = params[0];
        String idEstacaoOrigem = params[1];
        String horaMinutoOrigem = params[2];

        String tagMethod = MethodTagEnum.PEDIDO_CARONA.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToPedidoCarona(globalId,
                idEstacaoOrigem, horaMinutoOrigem, EspecificConstantsApp.APP_ID, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Get estacoes.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getEstacoes(String[] params, VolleyCallback vlyCallback, Activity activity) {

        // Two-argument form, so getParams still returns the previous call's array rather than this
        // one.
        initConstant(vlyCallback, activity);

        String globalId = params[0];

        // The builder receives only the global id. The ESTACOES tag goes only to execute and is
        // not added to the request fields.
        List<NameValuePair> listParams = ConstantesApp.paramsToGetStations(globalId);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, MethodTagEnum.ESTACOES.getDescription(), true);
    }

    /**
     * Get detalhes do carro.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getDetalhesDoCarro(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params needs five entries. reservaCaronaOuMotorista (params[4]) reaches the builder
        // after LANGUAGE, so builder order is not params order.
        String globalId = params[0];
        String idEstacaoOrigem = params[1];
        String idPasse = params[2];
        String horaMinuto = params[3];
        String reservaCaronaOuMotorista = params[4];

        String tagMethod = MethodTagEnum.DETALHES_CARRO.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToGetCarDetails(globalId,
                idEstacaoOrigem, idPasse, horaMinuto, ConstantesApp.LANGUAGE,
                reservaCaronaOuMotorista, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Solicitar reserva.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void solicitarReserva(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // The layout starts with idPasse rather than globalId: globalId is params[3] and isCarona
        // is params[4], and all five are required.
        String idPasse = params[0];
        String placa = params[1];
        String idEstacaoOrigem = params[2];
        String globalId = params[3];
        String isCarona = params[4];

        String tagMethod = MethodTagEnum.SOLICITAR_RESERVA.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToBookCar(idPasse,
                placa, idEstacaoOrigem, globalId, isCarona, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Destravar veiculo.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void destravarVeiculo(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // Same three-entry layout as travarVeiculo (globalId, idPasse, placa); the two methods
        // differ only in builder and tag.
        String globalId = params[0];
        String idPasse = params[1];
        String placa = params[2];

        String tagMethod = MethodTagEnum.DESTRAVAR.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToUnlockVehicle(globalId, idPasse,
                placa, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Travar veiculo.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void travarVeiculo(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // Layout matches destravarVeiculo: globalId, idPasse, placa.
        String globalId = params[0];
        String idPasse = params[1];
        String placa = params[2];

        String tagMethod = MethodTagEnum.TRAVAR.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToLockVehicle(globalId, idPasse,
                placa, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Devolver veiculo.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void devolverVeiculo(String[] params, VolleyCallback vlyCallback, Activity activity) {

        // Two-argument form, so params here is not stored and getParams is left unchanged.
        initConstant(vlyCallback, activity);

        // Mixes caller data with session state. The user global id comes from
        // AppSession.usuarioLogado, the pass id and plate come from AppSession.jornadaAtual, and
        // params[0] and params[1] sit between them. A null user, journey, pass or vehicle throws
        // NullPointerException before any request is built.
        List<NameValuePair> listParams = ConstantesApp.paramsToReturnVehicle(AppSession
                .usuarioLogado.getGlobalId(), params[0], params[1], String
                .valueOf(AppSession.jornadaAtual.getPasse().getIdPasse()),
                AppSession.jornadaAtual.getVeiculo().getPlaca(),
                ConstantesApp.LANGUAGE, EspecificConstantsApp.APP_ID,
                MethodTagEnum.DEVOLVER.getDescription());

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, MethodTagEnum.DEVOLVER.getDescription(), true);
    }

    /**
     * Recuperar dados participantes.
     *
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarDadosParticipantes(VolleyCallback vlyCallback, Activity activity) {

        // Takes no params array; both ids below come from AppSession, so a logged-in user and a
        // current journey must be set first.
        initConstant(vlyCallback, activity);

        String globalId = String.valueOf(AppSession.usuarioLogado.getGlobalId());
        String idJornada = String.valueOf(AppSession.jornadaAtual.getIdJornada());

        String tagMethod = MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription();

        // The builder takes idJornada before globalId, the reverse of the order they are read
        // above.
        List<NameValuePair> listParams = ConstantesApp.paramsToRecoverParticipants(idJornada,globalId, ConstantesApp.LANGUAGE,
                tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Recuperar perguntas devolucao.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     * @param tagMethod   the tag method
     */
    public void recuperarPerguntasDevolucao(String[] params, VolleyCallback vlyCallback, Activity
            activity, String tagMethod) {

        // Two-argument form, so the stored params stay as the previous call left them.
        initConstant(vlyCallback, activity);

        String globalId = params[0];

        // Only the global id goes to the builder, with no language or tag field.
        List<NameValuePair> listParams = ConstantesApp.paramsToRetrieveReturnVehicleQuestions(globalId);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        // The tag comes from the caller instead of MethodTagEnum and is sent only as the request
        // tag. This call passes false for cancel.
        execute(mUrlGatewayRequest, stringHashMap, tagMethod, false);
    }

    /**
     * getPlanos.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getPlanos(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // Only params[0] is read, as the global id.
        String globalId = params[0];
        String tagMethod = MethodTagEnum.RECUPERAR_PLANOS.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToRetrievePlans(globalId, ConstantesApp.LANGUAGE,
                tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Get bandeira cartaos.
     *
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getBandeiraCartaos(VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity);

        String tagMethod = MethodTagEnum.BANDEIRA_CARTAOS.getDescription();
        // No caller data is involved; the request fields depend only on the tag.
        List<NameValuePair> listParams = ConstantesApp.paramsToListFlags(tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Esqueci minha senha.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void esqueciMinhaSenha(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params[0] is sent as the email, and unlike most calls no LANGUAGE value goes to the
        // builder.
        String email = params[0];

        String tagMethod = MethodTagEnum.ESQUECI_SENHA.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToRetrievePassword(email, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Get passes and journeys.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getPassesAndJourneys(String[] params, VolleyCallback vlyCallback, Activity
            activity) {

        initConstant(vlyCallback, activity, params);

        // Only params[0] is read, as the global id.
        String globalId = params[0];
        String tagMethod = MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription();

        List<NameValuePair> listParams = ConstantesApp
                .paramsToRetrievePassesAndJourneys(globalId, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Recuperar veiculos disponiveis.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarVeiculosDisponiveis(String[] params, VolleyCallback vlyCallback,
                                             Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params needs at least four entries. The appId here is the fixed APP_ID, not a caller
        // value.
        String globalId = params[0];
        String idEstacaoOrigem = params[1];
        String idPasse = params[2];
        String horaMinuto = params[3];

        String appId = EspecificConstantsApp.APP_ID;

        String tagMethod = MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToVehiclesByStation(
                globalId, idEstacaoOrigem, idPasse, horaMinuto,
                ConstantesApp.LANGUAGE, appId, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        // Passes false for cancel, unlike most calls.
        execute(mUrlGatewayRequest, stringHashMap, tagMethod, false);
    }

    /**
     * Recuperar vagas disponiveis.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarVagasDisponiveis(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // The only input is the destination station id in params[0]; no global id is sent.
        String idEstacaoDestino = params[0];
        String appId = EspecificConstantsApp.APP_ID;
        String tagMethod = MethodTagEnum.RECUPERAR_VAGAS_DISPONIVEIS.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToWaveByStation(
                idEstacaoDestino, ConstantesApp.LANGUAGE, appId, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        // Passes false for cancel, like the other availability lookups.
        execute(mUrlGatewayRequest, stringHashMap, tagMethod, false);
    }


    /**
     * Save credit card.
     *
     * @param creditCard  the credit card
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void saveCreditCard(CreditCard creditCard, VolleyCallback vlyCallback, Activity activity) {
        // Passes the params field back into itself, so the stored array and getParams stay as an
        // earlier call left them.
        initConstant(vlyCallback, activity, params);

        // Every request field comes from creditCard. The tag goes only to execute and is not given
        // to the builder.
        List<NameValuePair> listParams = ConstantesApp.paramsToSaveCreditCard(creditCard);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription(), true);
    }

    /**
     * Comprar passe.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void comprarPasse(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        String globalid = params[0];
        // Unlike most calls, appId comes from the caller in params[1] instead of the fixed
        // APP_ID.
        String appId = params[1];
        String senhaUsuario = params[2];
        String idPassePlano = params[3];
        String codUltimoCC = params[4];
        String recorrencia = params[5];
        String tagMethod = MethodTagEnum.COMPRAR_CREDITO.getDescription();

        // Builder order differs from params order: codUltimoCC (params[4]) goes before
        // idPassePlano (params[3]). The six-entry layout must stay globalId, appId, password,
        // idPassePlano, codUltimoCC, recorrencia.
        List<NameValuePair> listParams = ConstantesApp.paramsToBuyPass(globalid, senhaUsuario, codUltimoCC,
                idPassePlano, recorrencia,
                ConstantesApp.LANGUAGE, appId, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Get ultimos cartoes.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getUltimosCartoes(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        String globalId = params[0];
        // appId is the fixed APP_ID constant, not a caller value.
        String appId = EspecificConstantsApp.APP_ID;
        String tagMethod = MethodTagEnum.RECUPERAR_ULTIMOS_CARTOES.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToRetrieveLastCreditCards(globalId,
                ConstantesApp.LANGUAGE, appId, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Cancelar jornada.
     *
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void cancelJourney(VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity);

        // The builder takes no arguments, so no caller value reaches the request fields; the tag
        // goes only to execute.
        List<NameValuePair> listParams = ConstantesApp.paramsToCancelJourney();

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, MethodTagEnum.CANCELAR_JORNADA.getDescription(), true);
    }

    /**
     * Emergency phone number.
     *
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void emergencyPhoneNumber(VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity);

        String tagMethod = MethodTagEnum.TELEFONE_EMERGENCIA.getDescription();

        // Like cancelJourney, the builder takes no arguments and the tag goes only to execute.
        List<NameValuePair> listParams = ConstantesApp.paramsToRetrieveEmergencyPhoneNumber();

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Recuperar estacoes proximas.
     *
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarEstacoesProximas(VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity);

        // Builder without arguments; no caller data reaches the request.
        List<NameValuePair> listParams = ConstantesApp.paramsToRetrieveNearStations();

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        // Passes false for cancel.
        execute(mUrlGatewayRequest, stringHashMap, MethodTagEnum.RECUPERAR_ESTACOES_PROXIMAS
                .getDescription(), false);
    }

    /**
     * Recuperar convite carona.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarConviteCarona(String[] params, VolleyCallback vlyCallback,
                                       Activity activity) {

        initConstant(vlyCallback, activity, params);

        String idPasse = params[0];

        String tagMethod = MethodTagEnum.RECUPERAR_CONVITE_CARONA.getDescription();
        // This builder takes the tag before LANGUAGE, as do the other invite-ride builders below.
        // Many other builders take LANGUAGE first.
        List<NameValuePair> listParams = ConstantesApp.paramsToRetrieveInviteRide(idPasse,
                tagMethod, ConstantesApp.LANGUAGE);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Aceitar covite carona.
     *
     * @param params      the params
     * @param volleyCallback the vly callback
     * @param activity    the activity
     */
    public void aceitarCoviteCarona(String[] params, VolleyCallback volleyCallback,
                                    Activity activity) {

        initConstant(volleyCallback, activity, params);

        // params needs two entries, idJornada then idPasse; recusarCoviteCarona and cancelarCarona
        // use the same layout.
        String idJornada = params[0];
        String idPasse = params[1];

        String tagMethod = MethodTagEnum.ACEITAR_CONVITE_CARONA.getDescription();
        List<NameValuePair> listParams = ConstantesApp.paramsToAcceptInviteRide(idJornada,
                idPasse, tagMethod, ConstantesApp.LANGUAGE);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Recusar covite carona.
     *
     * @param params      the params
     * @param volleyCallback the vly callback
     * @param activity    the activity
     */
    public void recusarCoviteCarona(String[] params, VolleyCallback volleyCallback,
                                    Activity activity) {

        initConstant(volleyCallback, activity, params);

        // Same two-entry layout as aceitarCoviteCarona: idJornada, idPasse.
        String idJornada = params[0];
        String idPasse = params[1];

        String tagMethod = MethodTagEnum.RECUSAR_CONVITE_CARONA.getDescription();
        List<NameValuePair> listParams = ConstantesApp.paramsToRefuseInviteRide(idJornada,
                idPasse, tagMethod, ConstantesApp.LANGUAGE);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Enviar covite carona.
     *
     * @param params      the params
     * @param volleyCallback the vly callback
     * @param activity    the activity
     */
    public void enviarCoviteCarona(String[] params, VolleyCallback volleyCallback, Activity
            activity) {

        initConstant(volleyCallback, activity, params);

        String idJornada = params[0];
        // params[1] is the invitee's email rather than a pass id.
        String email = params[1];

        String tagMethod = MethodTagEnum.ENVIAR_CONVITE_CARONA.getDescription();
        List<NameValuePair> listParams = ConstantesApp.paramsToInviteRide(idJornada,
                email, tagMethod, ConstantesApp.LANGUAGE);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Cancelar carona.
     *
     * @param params      the params
     * @param volleyCallback the vly callback
     * @param activity    the activity
     */
    public void cancelarCarona(String[] params, VolleyCallback volleyCallback, Activity activity) {

        initConstant(volleyCallback, activity, params);

        // Same idJornada, idPasse layout as the accept and refuse calls.
        String idJornada = params[0];
        String idPasse = params[1];

        String tagMethod = MethodTagEnum.CANCELAR_CARONA.getDescription();
        List<NameValuePair> listParams = ConstantesApp.paramsToCancelRide(idJornada,
                idPasse, tagMethod, ConstantesApp.LANGUAGE);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Recuperar dados carona.
     *
     * @param params      the params
     * @param volleyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarDadosCarona(String[] params, VolleyCallback volleyCallback, Activity
            activity) {

        initConstant(volleyCallback, activity, params);

        // Only params[0] is read, as idJornada.
        String idJornada = params[0];

        String tagMethod = MethodTagEnum.RECUPERAR_DADOS_CARONA.getDescription();
        List<NameValuePair> listParams = ConstantesApp.paramsToRecoverRide(idJornada,
                tagMethod, ConstantesApp.LANGUAGE);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Send report.
     *
     * @param issues      the issues
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void sendReport(String issues, VolleyCallback vlyCallback, Activity activity) {

        // Two-argument form; the issues string is passed separately instead of through params.
        initConstant(vlyCallback, activity);

        // The only id comes from AppSession.usuarioLogado, which must be non-null.
        List<NameValuePair> listParams = ConstantesApp.paramsToSendReport(AppSession.usuarioLogado
                .getGlobalId(), ConstantesApp.LANGUAGE,
                EspecificConstantsApp.APP_ID, MethodTagEnum.SEND_REPORT.getDescription());

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);
        // The issues field is added after fillHashMap, so it replaces any field of the same name
        // from the builder. A null issues is stored as a null value, which HashMap accepts.
        stringHashMap.put("ListaDeProblema", issues);

        execute(mUrlGatewayRequest, stringHashMap, MethodTagEnum.SEND_REPORT.getDescription(), true);
    }

    /**
     * Recuperar veiculos disponiveis com agenda.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void recuperarVeiculosComAgenda(String[] params, VolleyCallback vlyCallback,
                                           Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params needs seven entries: origin station, pass and origin time in params[1] to
        // params[3], and the destination pair in params[4] and params[5].
        String globalId = params[0];
        String idEstacaoOrigem = params[1];
        String idPasse = params[2];
        String horaMinutoOrigem = params[3];
        String idEstacaoDestino = params[4];
        String horaMinutoDestino = params[5];
        String percursoText = params[6];

        String appId = EspecificConstantsApp.APP_ID;

        String tagMethod = MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA.getDescription();

        // The builder takes percursoText (params[6]) before LANGUAGE and the destination pair
        // last, so builder order differs from params order.
        List<NameValuePair> listParams = ConstantesApp.paramsToRecoverCarsSchedule(
                globalId, idEstacaoOrigem, idPasse, horaMinutoOrigem, percursoText,
                ConstantesApp.LANGUAGE, appId, tagMethod, idEstacaoDestino, horaMinutoDestino);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        // Passes false for cancel.
        execute(mUrlGatewayRequest, stringHashMap, tagMethod, false);
    }

    /**
     * Confirmar reserva.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void confirmarReserva(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params needs eight entries. globalId is params[6] and percursoText is params[7], after
        // the origin and destination pairs.
        String idPasse = params[0];
        String idVeiculo = params[1];
        String idEstacaoOrigem = params[2];
        String horaMinutoOrigem = params[3];
        String idEstacaoDestino = params[4];
        String horaMinutoDestino = params[5];
        String globalId = params[6];
        String percursoText = params[7];

        String tagMethod = MethodTagEnum.SOLICITAR_RESERVA_AGENDAMENTO.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToBookCarNew(idPasse, idVeiculo,
                idEstacaoOrigem, horaMinutoOrigem, idEstacaoDestino, horaMinutoDestino,
                globalId, percursoText, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Gets reservas.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getReservas(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // Only params[0] is read, as the global id.
        String globalId = params[0];
        String tagMethod = MethodTagEnum.RECUPERAR_RESERVAS.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToRecupeparReservas(
                globalId, ConstantesApp.LANGUAGE, EspecificConstantsApp.APP_ID, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Cancelar reserva.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void cancelarReserva(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params[0] is isReserva and params[1] is globalId, the reverse of most methods, which put
        // globalId first.
        String isReserva = params[0];
        String globalId = params[1];
        String tagMethod = MethodTagEnum.CANCELAR_RESERVA_AGENDAMENTO.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToCancelReserva(isReserva,
                globalId, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Solicitar carona.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void solicitarCarona(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        // params[0] is idReserva and params[1] is globalId.
        String idReserva = params[0];
        String globalId = params[1];
        String tagMethod = MethodTagEnum.SOLICITAR_CARONA.getDescription();

        List<NameValuePair> listParams = ConstantesApp.paramsToSolicitarCarona(idReserva, globalId,
                ConstantesApp.LANGUAGE, EspecificConstantsApp.APP_ID, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Gets passageiro ou motorista carona.
     *
     * @param params      the params
     * @param vlyCallback the vly callback
     * @param activity    the activity
     */
    public void getPassageiroOuMotoristaCarona(String[] params, VolleyCallback vlyCallback,
                                               Activity activity) {

        initConstant(vlyCallback, activity, params);

        String globalId = params[0];
        String isMotorista = params[1];
        // The tag is supplied by the caller in params[2] and is used both as a request field and
        // as the request tag, so the caller decides which tag this request carries.
        String tagMethod = params[2];

        List<NameValuePair> listParams = ConstantesApp.paramsToPassageiroOuMotoristaCarona(globalId,
                ConstantesApp.LANGUAGE, isMotorista, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Reads globalId and idAlerta from params[0] and params[1], stores the array for getParams,
     * and posts them with LANGUAGE under the RECUPERA_INFO_ALERTA tag.
     */
    public void getAlertInfo(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        String globalId = params[0];
        String idAlerta = params[1];
        String tagMethod = MethodTagEnum.RECUPERA_INFO_ALERTA.getDescription();
        List<NameValuePair> listParams = ConstantesApp.paramsToRecoverAlertInfo(globalId, idAlerta, ConstantesApp.LANGUAGE,
                tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }

    /**
     * Reads globalId, idAlerta and respostaUsuario from the first three params entries and posts
     * them under the ENVIA_RESPOSTA_ALERTA tag.
     */
    public void sendAlertAnswer(String[] params, VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity, params);

        String globalId = params[0];
        String idAlerta = params[1];
        String respostaUsuario = params[2];
        String tagMethod = MethodTagEnum.ENVIA_RESPOSTA_ALERTA.getDescription();
        // The builder receives respostaUsuario before idAlerta, the reverse of their params
        // positions, so the array layout must stay globalId, idAlerta, respostaUsuario.
        List<NameValuePair> listParams = ConstantesApp.paramsToSendAlertAnswer(globalId, respostaUsuario,
                idAlerta, ConstantesApp.LANGUAGE, tagMethod);

        HashMap<String, String> stringHashMap = new HashMap<>();
        fillHashMap(listParams, stringHashMap);

        execute(mUrlGatewayRequest, stringHashMap, tagMethod, true);
    }
}
