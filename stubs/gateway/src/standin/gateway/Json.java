/*
 * Stand-in for the gateway server, which can't be had here: the JSON shapes the app's parsers read
 * (Gson field names of Estacao, Posicoes, Veiculo, Usuario, Passe, Jornada, JornadasBluetooth) and
 * the date and money formats the app parses, built from the stand-in's state.
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import standin.gateway.GatewayState.Journey;
import standin.gateway.GatewayState.Pass;
import standin.gateway.GatewayState.Ride;
import standin.gateway.GatewayState.Station;
import standin.gateway.GatewayState.User;
import standin.gateway.GatewayState.Vehicle;

final class Json {

    /** DataHoraServidor, dataHoraToleranciaTerminou, dataHoraFinalizacao. */
    static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /** Jornada.dataHoraCriacao, Passe.dataHoraCriacao / dataHoraValidade. */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The app's pick-up and return times (horaMinutoOrigem / horaMinutoDestino) and list dates. */
    static final DateTimeFormatter APP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    private Json() {
    }

    static LocalDateTime parseApp(String text, String field) {
        try {
            return LocalDateTime.parse(text.trim(), APP);
        } catch (DateTimeParseException e) {
            throw new StandInGateway.Fail("Data e hora inválidas (" + field + "): " + text);
        }
    }

    /** Cents as the app shows money: 1250 gives "12,50". */
    static String money(long cents) {
        return (cents / 100) + "," + String.format("%02d", cents % 100);
    }

    static String duration(LocalDateTime from, LocalDateTime to) {
        long minutes = Duration.between(from, to).toMinutes();
        return (minutes / 60) + "h" + String.format("%02d", minutes % 60) + "min";
    }

    static String nomeCompleto(User u) {
        return u.nome + " " + u.sobrenome;
    }

    static int intId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject usuario(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("globalId", u.globalId);
        o.addProperty("nome", u.nome);
        o.addProperty("sobrenome", u.sobrenome);
        o.addProperty("celular", u.celular);
        o.addProperty("email", u.email);
        o.addProperty("sexo", u.sexo);
        o.addProperty("horaAutenticacao", u.horaAutenticacao);
        o.addProperty("uf", u.uf);
        o.addProperty("cpf", u.cpf);
        o.addProperty("dataNascimento", u.dataNascimento);
        return o;
    }

    static JsonObject estacao(GatewayState st, Station s) {
        JsonObject o = new JsonObject();
        long carros = 0, disponiveis = 0;
        for (Vehicle v : st.parkedAt(s)) {
            carros++;
            if (st.availableNow(v)) disponiveis++;
        }
        o.addProperty("idEstacao", s.idEstacao);
        o.addProperty("nome", s.nome);
        o.addProperty("endereco", s.endereco);
        o.addProperty("referencia", s.referencia);
        o.addProperty("latitude", s.latitude);
        o.addProperty("longitude", s.longitude);
        o.addProperty("statusEstacao", s.statusEstacao);
        o.addProperty("statusOnline", s.statusOnline);
        o.addProperty("statusOperacao", s.statusOperacao);
        o.addProperty("qtdCarros", carros);
        o.addProperty("qtdCarDisponiveisEstacao", disponiveis);
        o.addProperty("qtdPosicaoLivre", st.freePositions(s).size());
        JsonArray posicoes = new JsonArray();
        for (int n = 1; n <= s.vagas; n++) {
            Vehicle v = st.carAt(s, n);
            JsonObject p = new JsonObject();
            p.addProperty("carroPosicao", v == null ? 0 : intId(v.idVeiculo));
            p.addProperty("idEstacao", intId(s.idEstacao));
            p.addProperty("idPosicao", intId(s.idEstacao) * 100 + n);
            p.addProperty("nome", n);
            p.addProperty("numPosicao", n);
            posicoes.add(p);
        }
        o.add("posicoes", posicoes);
        return o;
    }

    static JsonArray estacoes(GatewayState st) {
        JsonArray a = new JsonArray();
        for (Station s : st.stations) a.add(estacao(st, s));
        return a;
    }

    static JsonObject veiculo(Vehicle v) {
        JsonObject o = new JsonObject();
        o.addProperty("idVeiculo", v.idVeiculo);
        o.addProperty("placa", v.placa);
        o.addProperty("marca", v.marca);
        o.addProperty("modelo", v.modelo);
        o.addProperty("cor", v.cor);
        o.addProperty("nivelBateria", v.nivelBateria);
        o.addProperty("posicao", v.numPosicao == null ? "" : String.valueOf(v.numPosicao));
        return o;
    }

    static JsonObject passe(GatewayState st, Pass p) {
        JsonObject o = new JsonObject();
        o.addProperty("idPasse", p.idPasse);
        o.addProperty("saldoAtual", p.saldoAtual);
        o.addProperty("tipoJornada", st.tipoJornada(p));
        o.addProperty("dataHoraCriacao", p.criacao.format(ISO));
        o.addProperty("dataHoraValidade", p.validade.format(ISO));
        o.addProperty("descTipo", p.descTipo);
        o.addProperty("status", p.status);
        o.addProperty("tipoPasse", p.tipoPasse);
        return o;
    }

    /** A journey as seen through one pass: the driver's own, or a passenger's ride in it. */
    static JsonObject jornada(GatewayState st, Journey j, Pass viaPass, String tipoJornada) {
        JsonObject o = new JsonObject();
        Station destino = st.station(j.idEstacaoDestino);
        o.addProperty("idJornada", j.idJornada);
        o.addProperty("tipoJornada", tipoJornada);
        o.add("veiculo", veiculo(st.vehicle(j.idVeiculo)));
        o.add("passe", passe(st, viaPass));
        o.add("estacaoOrigem", estacao(st, st.station(j.idEstacaoOrigem)));
        o.add("estacaoDestino", estacao(st, destino));
        o.add("usuarioCriador", usuario(st.user(j.globalId)));
        o.addProperty("dataHoraCriacao", j.criacao.format(ISO));
        if (j.toleranciaTerminou != null) o.addProperty("dataHoraToleranciaTerminou", j.toleranciaTerminou.format(SERVER));
        if (j.finalizacao != null) o.addProperty("dataHoraFinalizacao", j.finalizacao.format(SERVER));
        o.addProperty("tempoMaxReserva_Minutos", st.toleranciaMinutos);
        o.addProperty("custoJornada", j.custoCentavos == null ? 0 : j.custoCentavos);
        o.addProperty("custo", money(j.custoCentavos == null ? 0 : j.custoCentavos));
        o.addProperty("dataHoraReservada", j.fimPrevisto.format(APP));
        o.addProperty("idEstacaoReservada", destino.idEstacao);
        o.addProperty("nomeEstacaoReservada", destino.nome);
        return o;
    }

    /**
     * The keys parsePassesAndJourneys reads: Passes, Jornadas (the user's own journey last, since
     * the app takes the last one as current), DataHoraServidor and JornadasBluetooth.
     */
    static void passesAndJourneys(GatewayState st, JsonObject out, String globalId, LocalDateTime now) {
        JsonArray passes = new JsonArray();
        for (Pass p : st.passesOf(globalId, now)) passes.add(passe(st, p));
        JsonArray jornadas = new JsonArray();
        JsonArray bluetooth = new JsonArray();
        Ride ride = st.activeRideOf(globalId);
        if (ride != null) {
            jornadas.add(jornada(st, st.journey(ride.idJornada), st.pass(ride.idPasse),
                    ride.status.equals("ACEITA") ? "Carona" : "Carona_pendente"));
        }
        Journey own = st.openJourneyOfDriver(globalId);
        if (own != null) {
            jornadas.add(jornada(st, own, st.pass(own.idPasse), own.tipoJornada));
            Vehicle v = st.vehicle(own.idVeiculo);
            JsonObject b = new JsonObject();
            b.addProperty("macAddress", v.macAddress);
            b.addProperty("keyIV", v.keyIV);
            b.addProperty("keyAES", v.keyAES);
            b.addProperty("idJornada", own.idJornada);
            b.addProperty("dataDevolucao", own.fimPrevisto.format(DATE));
            b.addProperty("horaDevolucao", own.fimPrevisto.format(HOUR));
            b.addProperty("estacaoDevolucao", st.station(own.idEstacaoDestino).nome);
            bluetooth.add(b);
        }
        out.add("Passes", passes);
        out.add("Jornadas", jornadas);
        out.addProperty("DataHoraServidor", now.format(SERVER));
        out.add("JornadasBluetooth", bluetooth);
    }
}
