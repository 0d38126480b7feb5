/*
 * Turns JSON reply strings from the web service into model objects, using org.json to walk the
 * tree and Gson to map each object onto its class. Most methods return nothing and store their
 * results in static AppSession fields, so screens read the parsed data from there. The other
 * methods return a list, a message or an enum. Nearly every method catches JSONException and only
 * logs it, which leaves AppSession as far as parsing got before the failure. tagMethod,
 * getCaronaMsg and getMsgEnviarConvite let errors reach the caller instead. parsePassesAndJourneys
 * runs parsePasses on the same text before reading journeys.
 */
package br.com.selnoro.alelocar.controller;

import br.com.selnoro.alelocar.model.JornadasBluetooth;
import br.com.selnoro.alelocar.model.Passageiro;
import br.com.selnoro.alelocar.model.PedidoCarona;
import br.com.selnoro.alelocar.model.Reserva;
import br.com.selnoro.alelocar.model.TipoProblema;
import br.com.selnoro.alelocar.model.entity.AlertaPush;
import br.com.selnoro.alelocar.model.entity.BandeiraCartao;
import br.com.selnoro.alelocar.model.entity.Carona;
import br.com.selnoro.alelocar.model.entity.ControleApp;
import br.com.selnoro.alelocar.model.entity.Convite;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.model.entity.Jornada;
import br.com.selnoro.alelocar.model.entity.ParticipanteJornada;
import br.com.selnoro.alelocar.model.entity.Passe;
import br.com.selnoro.alelocar.model.entity.Plano;
import br.com.selnoro.alelocar.model.entity.Posicoes;
import br.com.selnoro.alelocar.model.entity.PreReserva;
import br.com.selnoro.alelocar.model.entity.TipoSituacaoVeiculo;
import br.com.selnoro.alelocar.model.entity.Usuario;
import br.com.selnoro.alelocar.model.entity.Vaga;
import br.com.selnoro.alelocar.model.entity.Veiculo;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJsonWs {

	/**
	 * The log tag comes from the runtime class, so a subclass logs under its own simple name.
	 */
	private String			TAG		= getClass().getSimpleName();
	/**
	 * Each method that uses Gson assigns a new instance here before use, so no method relies on an
	 * earlier call having set it. cartao, custoViagem, dataHoraFinalizacao and parseRetorno never
	 * touch it.
	 */
	private Gson			mGson;

	/* Login */
	public void login(String retorno) {
		mGson = new Gson();

		try {
			// The three parts are assigned in order. If ControleApp or TipoProblema is missing,
			// the JSONException stops parsing, but usuarioLogado (and controleApp, if it was
			// reached) keep the values already set.
			JSONObject jsonObject = new JSONObject(retorno);

			/*********************** parse Usuario ***********************/
			AppSession.usuarioLogado = mGson.fromJson(jsonObject.getJSONObject("Usuario").toString(), Usuario.class);

			/*********************** parse Controle Session ***********************/
			AppSession.controleApp = mGson.fromJson(jsonObject.getJSONObject(ControleApp.class.getSimpleName()).toString(), ControleApp.class);

			/*********************** parse lista de problemas ***********************/
			String jsonListaProblemas = jsonObject.getJSONArray("TipoProblema").toString();
			// The anonymous TypeToken subclass carries the generic type ArrayList<TipoProblema> at
			// runtime, so Gson builds TipoProblema elements instead of untyped maps.
			java.lang.reflect.Type listType = new TypeToken<ArrayList<TipoProblema>>() {
			}.getType();
			AppSession.listaProblemas = (List<TipoProblema>) new Gson().fromJson(jsonListaProblemas, listType);

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "login() -> JSONException: " + e.getMessage());
		}
	}

	/* Listagem de planos */
	public void planos(String retorno) {
		mGson = new Gson();
		try {
			// A new list is assigned before parsing. On a failure it holds the plans parsed before
			// the bad element, or nothing at all.
			AppSession.listaPlanos = new ArrayList<Plano>();
			Plano plano;

			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("Planos");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				plano = mGson.fromJson(jsObject.toString(), Plano.class);
				AppSession.listaPlanos.add(plano);
			}
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/* Listagem de cartões cadastrado */
	public void cartao(String retorno) {
		try {
			JSONObject jsonObject = new JSONObject(retorno);
			// has() is false for a missing key and isNull() is true for a JSON null, and
			// getJSONObject would throw on either. When the card is absent, infoCartao is left as
			// it was, so an earlier card's data stays.
			if (jsonObject.has("CartaoCredito") && !jsonObject.isNull("CartaoCredito")) {
				JSONObject jsonObjectCartaoCredito = jsonObject.getJSONObject("CartaoCredito");

				JSONObject jsonObjectBandeiraCartao = jsonObjectCartaoCredito.getJSONObject("bandeiraCartao");
				String descBandeira = jsonObjectBandeiraCartao.getString("descBandeira");

				String mascara = jsonObjectCartaoCredito.getString("mascara");
				String codigoCartao = jsonObjectCartaoCredito.getString("codigoCartao");

				// The map is cleared only after all three strings are read, so a card missing any
				// field leaves the previous card data in place.
				AppSession.infoCartao.clear();
				AppSession.infoCartao.put("descBandeira", descBandeira);
				AppSession.infoCartao.put("codUltimoCC", codigoCartao);
				// This keeps the last four characters, so "************1234" gives "1234". A
				// mascara shorter than four characters makes the index negative. The
				// StringIndexOutOfBoundsException that follows is not caught here.
				AppSession.infoCartao.put("ultimosDigitosCartao", mascara.substring(mascara.length() - 4));
			}
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/* Passes e jornadas */
	public void parsePassesAndJourneys(String retorno) {
		// This is reset first so that an empty Jornadas array or a parse failure leaves no stale
		// journey in jornadaAtual.
		AppSession.jornadaAtual = null;
		mGson = new Gson();
		try {
			// parsePasses parses the same text and handles its own JSONException, so a reply
			// without "Passes" still gets its journeys parsed.
			parsePasses(retorno);

			Jornada jornada;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("Jornadas");

			AppSession.listaJornadas.clear();

			int i;
			// Each pass overwrites jornadaAtual and TEMPO_MAX_RESERVA_MINUTOS. After the loop they
			// hold the last journey in the array: with two journeys, both values come from the
			// second.
			for (i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				jornada = mGson.fromJson(jsObject.toString(), Jornada.class);
				AppSession.jornadaAtual = jornada;
				AppSession.TEMPO_MAX_RESERVA_MINUTOS = jornada.getTempoMaxReserva_Minutos();
				AppSession.listaJornadas.add(jornada);
			}

			// A missing DataHoraServidor throws here, after listaJornadas is filled. That skips
			// the reset of listaReservas and the whole Bluetooth parse.
			AppSession.dataHoraServer = rootoObject.getString("DataHoraServidor");
			// listaReservas is only emptied here. parseReservas is what fills it.
			AppSession.listaReservas = new ArrayList<Reserva>();

			/* Parser das jornadasBluetooth - */

			JSONArray jsArrayJornadasBluetooth = rootoObject.getJSONArray("JornadasBluetooth");
			AppSession.listaJornadasBluetooth = new ArrayList<JornadasBluetooth>();
			JornadasBluetooth jBluetooth;
			for (i = 0; i < jsArrayJornadasBluetooth.length(); i++) {
				JSONObject jsObject = jsArrayJornadasBluetooth.getJSONObject(i);
				jBluetooth = mGson.fromJson(jsObject.toString(), JornadasBluetooth.class);

				// optString gives an empty string for a missing key instead of throwing. These
				// three fields are overwritten on each pass, so the last Bluetooth entry's return
				// data wins. An empty array leaves their previous values.
				AppSession.dataDevolucao = jsObject.optString("dataDevolucao");
				AppSession.horaDevolucao = jsObject.optString("horaDevolucao");
				AppSession.estacaoDevolucao = jsObject.optString("estacaoDevolucao");
				AppSession.listaJornadasBluetooth.add(jBluetooth);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/* Jornadas (passeio) */
	public void parseJourney(String retorno) {
		mGson = new Gson();
		try {
			// The list is cleared before parsing, so a reply without "Jornada" leaves it empty
			// while jornadaAtual keeps its previous value.
			AppSession.listaJornadas.clear();
			JSONObject rootoObject = new JSONObject(retorno);

			AppSession.jornadaAtual = mGson.fromJson(rootoObject.getJSONObject("Jornada").toString(), Jornada.class);
			AppSession.listaJornadas.add(AppSession.jornadaAtual);
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/* Passes */
	public void parsePasses(String retorno) {
		mGson = new Gson();
		try {
			Passe passe;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("Passes");

			// listaPasse is cleared and refilled in place, while most other lists here get a new
			// instance.
			AppSession.listaPasse.clear();

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				passe = mGson.fromJson(jsObject.toString(), Passe.class);
				AppSession.listaPasse.add(passe);
			}

			// passeAtual is set only when at least one pass was parsed. An empty array leaves the
			// earlier passeAtual untouched.
			if (AppSession.listaPasse != null && AppSession.listaPasse.size() > 0) {
				AppSession.passeAtual = AppSession.listaPasse.get(0);
			}
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	public void parseReservas(String retorno) {
		mGson = new Gson();
		try {

			// A new list is assigned first. On failure it holds only the reservations parsed
			// before the bad element.
			AppSession.listaReservas = new ArrayList<Reserva>();

			Reserva reserva;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("ReservasDisponiveis");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				reserva = mGson.fromJson(jsObject.toString(), Reserva.class);
				AppSession.listaReservas.add(reserva);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseReservas() -> JSONException: " + e.getMessage());
		}
	}

	public void parseSolicitarReservas(String retorno) {
		mGson = new Gson();
		try {

			// parseMotoristaCarona and parsePassageiroCarona also read "ListaCaronas", but here
			// each entry becomes a PedidoCarona.
			AppSession.listaPedidoCarona = new ArrayList<PedidoCarona>();
			PedidoCarona reserva;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("ListaCaronas");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				reserva = mGson.fromJson(jsObject.toString(), PedidoCarona.class);
				AppSession.listaPedidoCarona.add(reserva);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseReservas() -> JSONException: " + e.getMessage());
		}
	}

	public void parseEstacoes(String retorno) {
		mGson = new Gson();
		try {

			AppSession.listaEstacoes = new ArrayList<Estacao>();
			Estacao estacao;
			JSONObject rootoObject = new JSONObject(retorno);
			// A reply without "Estacoes" throws JSONException, caught below, and leaves the list empty.
			JSONArray jsArray = rootoObject.getJSONArray("Estacoes");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				estacao = mGson.fromJson(jsObject.toString(), Estacao.class);

				// Positions are parsed by hand from "posicoes". setPosicoes runs only when that
				// array exists, so a station without one keeps whatever Gson produced for it.
				List<Posicoes> posicoes = new ArrayList<Posicoes>();
				Posicoes posicao;

				JSONArray yourJson = jsObject.optJSONArray("posicoes");
				if (yourJson != null) {
					for (int j = 0; j < yourJson.length(); j++) {
						JSONObject jsOb = yourJson.getJSONObject(j);
						posicao = mGson.fromJson(jsOb.toString(), Posicoes.class);
						posicoes.add(posicao);
					}
					estacao.setPosicoes(posicoes);
				}
				AppSession.listaEstacoes.add(estacao);
				// listaEstacoesDevolucao is appended to without being reset in this method, unlike
				// listaEstacoes, so its entries add up across calls.
				AppSession.listaEstacoesDevolucao.add(estacao);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
		}
	}

	public void parseMotoristaCarona(String retorno) {
		mGson = new Gson();
		try {

			// This fills the same kind of list as parsePassageiroCarona from the same key, but
			// stores it in listaMotoristas.
			AppSession.listaMotoristas = new ArrayList<Passageiro>();
			Passageiro passageiro;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("ListaCaronas");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);

				passageiro = mGson.fromJson(jsObject.toString(), Passageiro.class);
				AppSession.listaMotoristas.add(passageiro);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseMotoristas() -> JSONException: " + e.getMessage());
		}
	}

	public void parsePassageiroCarona(String retorno) {
		mGson = new Gson();
		try {
			AppSession.listaPassageiros = new ArrayList<Passageiro>();
			Passageiro passageiro;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("ListaCaronas");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);

				passageiro = mGson.fromJson(jsObject.toString(), Passageiro.class);
				AppSession.listaPassageiros.add(passageiro);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parsePassageiross() -> JSONException: " + e.getMessage());
		}
	}

	public void parseEstacoesProximas(String retorno) {
		mGson = new Gson();
		try {

			AppSession.listaEstacoesProximas = new ArrayList<Estacao>();

			Estacao estacao;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("Estacoes");
			// The server may send a comma as the decimal mark, so "-23,5505" becomes "-23.5505"
			// and then -23.5505. A value that still isn't numeric throws NumberFormatException,
			// which this method does not catch.
			String latitudeCarro = rootoObject.getString("latitudeCarro").replace(",", ".");
			String longitudeCarro = rootoObject.getString("longitudeCarro").replace(",", ".");

			// The coordinates are stored before the stations loop, so they stay set even if a
			// later station fails to parse.
			AppSession.latitudeCarro = Double.valueOf(latitudeCarro);
			AppSession.longitudeCarro = Double.valueOf(longitudeCarro);

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);

				estacao = mGson.fromJson(jsObject.toString(), Estacao.class);

				AppSession.listaEstacoesProximas.add(estacao);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
		}
	}

	/** Listagem de bandeira cartão */
	public void parseBandeiraCartoes(String retorno) {
		mGson = new Gson();
		try {

			// A new list is assigned before parsing. On failure it keeps whatever card brands were
			// parsed up to that point.
			AppSession.listaBandeiraCartaos = new ArrayList<BandeiraCartao>();

			BandeiraCartao bandeiraCartao;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("ListaBandeiras");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				bandeiraCartao = mGson.fromJson(jsObject.toString(), BandeiraCartao.class);
				AppSession.listaBandeiraCartaos.add(bandeiraCartao);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Listagem de emergencia */
	public void parseListaEmegencia(String retorno) {
		mGson = new Gson();
		try {
			AppSession.listaTipoSituacaoVeiculos = new ArrayList<TipoSituacaoVeiculo>();

			TipoSituacaoVeiculo tipoSituacaoVeiculo;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("TiposSituacoesVeiculo");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				tipoSituacaoVeiculo = mGson.fromJson(jsObject.toString(), TipoSituacaoVeiculo.class);
				AppSession.listaTipoSituacaoVeiculos.add(tipoSituacaoVeiculo);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Detalhes do carro */
	public void detalhesDoCarro(String retorno) {
		mGson = new Gson();
		try {
			// The field is cleared first so that a reply without "PreReserva" leaves null instead
			// of the previous car's data.
			AppSession.preReservaCarro = null;
			JSONObject rootoObject = new JSONObject(retorno);
			AppSession.preReservaCarro = mGson.fromJson(rootoObject.getJSONObject("PreReserva").toString(), PreReserva.class);
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Custo viagem */
	public void custoViagem(String retorno) {
		try {
			// The field is cleared first, so a failed parse leaves null rather than an earlier
			// trip's cost.
			AppSession.custoViagem = null;
			JSONObject rootoObject = new JSONObject(retorno);
			AppSession.custoViagem = rootoObject.getString("custoViagem");
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Dados da finalização */
	public String dataHoraFinalizacao(String textoRetorno) {
		// The empty string is what callers get when the field is missing or the text is not JSON.
		String retorno = "";
		try {
			JSONObject jsonObject = new JSONObject(textoRetorno);
			retorno = jsonObject.getString("dataHoraFinalizacao");
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
		return retorno;
	}

	/** Solicitar reserva */
	public void solicitarReserva(String retorno) {
		mGson = new Gson();

		try {
			JSONObject jsonObject = new JSONObject(retorno);
			// The journey is assigned before the timestamp is read. A missing DataHoraServidor
			// leaves the new jornadaAtual next to the old dataHoraServer.
			AppSession.jornadaAtual = mGson.fromJson(jsonObject.getJSONObject("Jornada").toString(), Jornada.class);
			AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Solicitar carona */
	public void parseSolicitarCarona(String retorno) {
		mGson = new Gson();

		try {
			JSONObject jsonObject = new JSONObject(retorno);
			// This has the same steps and the same partial-update rule as solicitarReserva.
			AppSession.jornadaAtual = mGson.fromJson(jsonObject.getJSONObject("Jornada").toString(), Jornada.class);
			AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Dados dos participantes da jornada **/
	public void parseDadosDosParticipantes(String retorno) {
		mGson = new Gson();
		try {
			// A new list is assigned first. On a parse error it holds the participants read so
			// far.
			AppSession.listaParticipanteJornada = new ArrayList<ParticipanteJornada>();

			ParticipanteJornada participante;
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("ParticipantesJornada");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				participante = mGson.fromJson(jsObject.toString(), ParticipanteJornada.class);
				AppSession.listaParticipanteJornada.add(participante);
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}

	/** Veiculos disponiveis na estacao (CARSHARING) **/
	public ArrayList<Veiculo> parseCarsFromStation(String retorno) {
		mGson = new Gson();

		// The returned list is never null. On failure it holds the vehicles parsed before the
		// error.
		ArrayList<Veiculo> veiculosDisponiveis = new ArrayList<Veiculo>();

		try {
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("VeiculosDisponiveis");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				veiculosDisponiveis.add(mGson.fromJson(jsObject.toString(), Veiculo.class));
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}

		return veiculosDisponiveis;
	}

	/** Vagas disponiveis na estacao (WAZE) **/
	public ArrayList<Vaga> parseWazeFromStation(String retorno) {
		mGson = new Gson();

		ArrayList<Vaga> lista = new ArrayList<Vaga>();

		try {
			JSONObject rootoObject = new JSONObject(retorno);
			// Entries come from "NSVagasDisponiveis". As in parseCarsFromStation, a failure
			// returns the spots parsed so far.
			JSONArray jsArray = rootoObject.getJSONArray("NSVagasDisponiveis");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				lista.add(mGson.fromJson(jsObject.toString(), Vaga.class));
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}

		return lista;
	}

	/**
	 * Recuperar tagMethod do retorno da solicitacao
	 * */
	public MethodTagEnum tagMethod(String retorno) throws Exception {
		mGson = new Gson();

		// Unlike most methods here, errors reach the caller: a JSONException when
		// RespostaSolicitacao or the text is invalid, and a plain Exception when tagMethod is
		// absent.
		JSONObject jsonObject = new JSONObject(retorno);
		JSONObject respostaSolicitacaoJSONObject = jsonObject.getJSONObject("RespostaSolicitacao");

		if (!respostaSolicitacaoJSONObject.has("tagMethod")) {
			throw new Exception("Você precisa definir o tagMethod na Resposta da solicitacao");
		}

		String tagMethodStr = respostaSolicitacaoJSONObject.getString("tagMethod");

		return MethodTagEnum.getMethodTagByDescription(tagMethodStr);
	}

	/**
	 * Recuperar msgUsuario quando for solicitacao de CARONA
	 * */
	public String getCaronaMsg(String retorno) throws Exception {
		mGson = new Gson();

		JSONObject jsonObject = new JSONObject(retorno);
		JSONObject respostaSolicitacaoJSONObject = jsonObject.getJSONObject("RespostaSolicitacao");

		// tagMethod must be present even though msgUsuario is what gets returned. A missing
		// msgUsuario still throws JSONException.
		if (!respostaSolicitacaoJSONObject.has("tagMethod")) {
			throw new Exception("Você precisa definir o tagMethod na Resposta da solicitacao");
		}
		String msgUsuario = respostaSolicitacaoJSONObject.getString("msgUsuario");

		return msgUsuario;
	}

	public String parseEmergencyPhoneNumber(String retorno) {
		String emergencyPhoneNumber = "";
		mGson = new Gson();
		try {
			JSONObject rootoObject = new JSONObject(retorno);
			// An empty string comes back when telefoneEmergencia is missing or the reply cannot be
			// parsed.
			emergencyPhoneNumber = rootoObject.getString("telefoneEmergencia");

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseEmergencyPhoneNumber() -> JSONException: " + e.getMessage());
		}
		return emergencyPhoneNumber;
	}

	public String parseCancelJourney(String retorno) {
		String dialogMessage = "";
		mGson = new Gson();
		try {
			JSONObject rootoObject = new JSONObject(retorno);
			// An empty string comes back on any failure.
			dialogMessage = rootoObject.getJSONObject("RespostaSolicitacao").getString("msgUsuario");

		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parseCancelJourney() -> JSONException: " + e.getMessage());
		}
		return dialogMessage;
	}

	public List<String> perguntasDevolucao(String retorno) {
		mGson = new Gson();
		String pergunta;
		List<String> lista = new ArrayList<String>();
		try {
			JSONObject rootoObject = new JSONObject(retorno);
			// Only the "pergunta" text of each entry is kept. An entry without it throws and ends
			// the loop, and the questions read before it are returned.
			JSONArray jsArray = rootoObject.getJSONArray("checklistDescricao");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				pergunta = jsObject.getString("pergunta");
				lista.add(pergunta);
			}
		}
		catch (JSONException e) {
			LogUtil.e(TAG, " -> parsePerguntasDevolucao() -> JSONException: " + e.getMessage());
		}
		return lista;
	}

	/** Recuperar os dados sobre o convite **/
	public Convite parseConviteCarona(String retorno) {
		mGson = new Gson();
		// This returns null when "Convite" is missing, so callers must check before use.
		Convite convite = null;
		try {
			JSONObject rootoObjectUser = new JSONObject(retorno);
			JSONObject jsonCarona = rootoObjectUser.getJSONObject("Convite");
			convite = mGson.fromJson(jsonCarona.toString(), Convite.class);
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}

		return convite;
	}

	/**
	 * Recuperar msgUsuario da resposta da solicitacao
	 * */
	public String parseRetorno(String retorno) {
		String msgUsuario;
		try {
			JSONObject jsonObject = new JSONObject(retorno);
			JSONObject respostaSolicitacaoJSONObject = jsonObject.getJSONObject("RespostaSolicitacao");
			msgUsuario = respostaSolicitacaoJSONObject.getString("msgUsuario");
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
			// On failure the exception text is returned in place of msgUsuario, so the caller
			// always gets a string back. The caller cannot tell this string from a server message.
			msgUsuario = e.getMessage();
		}
		return msgUsuario;
	}

	/**
	 * Recuperar msgUsuario quando for enviar o convite
	 * */
	public String getMsgEnviarConvite(String retorno) throws Exception {
		mGson = new Gson();

		JSONObject jsonObject = new JSONObject(retorno);
		JSONObject respostaSolicitacaoJSONObject = jsonObject.getJSONObject("RespostaSolicitacao");
		// No catch here: a missing RespostaSolicitacao or msgUsuario throws to the caller.
		String msgUsuario = respostaSolicitacaoJSONObject.getString("msgUsuario");

		return msgUsuario;
	}

	/**
	 * Recuperar os dados das caronas
	 * */
	public ArrayList<Carona> parseRecuperaDadosCarona(String retorno) {
		mGson = new Gson();

		// The returned list is never null. On failure it holds the rides parsed before the error.
		ArrayList<Carona> lista = new ArrayList<Carona>();

		try {
			JSONObject rootoObject = new JSONObject(retorno);
			JSONArray jsArray = rootoObject.getJSONArray("Caronas");

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				lista.add(mGson.fromJson(jsObject.toString(), Carona.class));
			}

		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}

		return lista;
	}

	/**
	 * Recuperar msgUsuario quando for cancelar a carona
	 * */
	public String getMsgCancelarCarona(String retorno) {
		mGson = new Gson();
		// This returns null on failure, whereas parseCancelJourney returns an empty string for the
		// same missing field.
		String msgUsuario = null;
		try {
			JSONObject jsonObject = new JSONObject(retorno);
			JSONObject respostaSolicitacaoJSONObject = jsonObject.getJSONObject("RespostaSolicitacao");
			msgUsuario = respostaSolicitacaoJSONObject.getString("msgUsuario");
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
		return msgUsuario;
	}

	public void parseAlertInfo(String retorno) {
		mGson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(retorno);
			// The alert is replaced only when InfoAlerta is present and not null. Otherwise the
			// previous AppSession.alerta stays.
			if (jsonObject.has("InfoAlerta") && !jsonObject.isNull("InfoAlerta")) {
				AppSession.alerta = new AlertaPush();
				AppSession.alerta = mGson.fromJson(jsonObject.getJSONObject("InfoAlerta").toString(), AlertaPush.class);
			}
		}
		catch (JSONException e) {
			LogUtil.e(TAG, "JSONException: " + e.getMessage());
		}
	}
}
