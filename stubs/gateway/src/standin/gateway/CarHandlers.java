/*
 * Stand-in for the gateway server, which can't be had here: the car during a journey (DESTRAVAR,
 * TRAVAR, CANCELAR_JORNADA, TELEFONE_EMERGENCIA, EMERGENCIA), returning it
 * (RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO, DEVOLVER) and reporting its problems (SEND_REPORT).
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.Duration;

import standin.gateway.GatewayState.Emergency;
import standin.gateway.GatewayState.Journey;
import standin.gateway.GatewayState.Report;
import standin.gateway.GatewayState.Station;
import standin.gateway.GatewayState.User;
import standin.gateway.GatewayState.Vehicle;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fail;

final class CarHandlers {

    private final GatewayState st;

    CarHandlers(StandInGateway gw) {
        st = gw.state();
        gw.on("DESTRAVAR", "ws1", this::destravar);
        gw.on("TRAVAR", "ws10", this::travar);
        gw.on("CANCELAR_JORNADA", "ws27", this::cancelarJornada);
        gw.on("TELEFONE_EMERGENCIA", "ws28", this::telefoneEmergencia);
        gw.on("EMERGENCIA", null, this::emergencia);
        gw.on("RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO", "ws13", this::perguntasDevolucao);
        gw.on("DEVOLVER", "ws11", this::devolver);
        gw.on("SEND_REPORT", "ws32", this::sendReport);
    }

    /** The open journey on this pass and plate (and of this driver, when globalId is sent). */
    private Journey journey(Call c) {
        long idPasse = c.reqLong("idPasse");
        Vehicle v = st.vehicleByPlate(c.req("placa"));
        Journey j = v == null ? null : st.openJourneyOfVehicle(v.idVeiculo);
        if (j == null || j.idPasse != idPasse || (c.p.containsKey("globalId") && !j.globalId.equals(c.opt("globalId")))) {
            throw new Fail("Nenhuma jornada aberta com este veículo.");
        }
        return j;
    }

    /**
     * Unlocks the car from the gateway (its stand-in car's lock state). The first unlock ends the
     * tolerance: the journey's use starts and the car leaves its spot.
     */
    JsonObject destravar(Call c) {
        Journey j = journey(c);
        Vehicle v = st.vehicle(j.idVeiculo);
        st.setLocked(v, false);
        if (j.toleranciaTerminou == null) {
            j.toleranciaTerminou = c.now;
            v.idEstacao = null;
            v.numPosicao = null;
        }
        c.msg = "Veículo " + v.placa + " destravado.";
        JsonObject out = new JsonObject();
        Json.passesAndJourneys(st, out, j.globalId, c.now);
        return out;
    }

    JsonObject travar(Call c) {
        Journey j = journey(c);
        Vehicle v = st.vehicle(j.idVeiculo);
        st.setLocked(v, true);
        c.msg = "Veículo " + v.placa + " travado.";
        return new JsonObject();
    }

    /** Only while the tolerance runs, i.e. before the car was first unlocked. */
    JsonObject cancelarJornada(Call c) {
        Journey j = journey(c);
        if (j.toleranciaTerminou != null) {
            throw new Fail("A jornada já começou. Devolva o veículo em uma estação.");
        }
        st.cancelJourney(j, "USUARIO");
        c.msg = "Jornada cancelada. O veículo " + st.vehicle(j.idVeiculo).placa + " foi liberado.";
        return new JsonObject();
    }

    JsonObject telefoneEmergencia(Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("telefoneEmergencia", st.telefoneEmergencia);
        return out;
    }

    JsonObject emergencia(Call c) {
        Emergency e = new Emergency();
        e.globalId = c.opt("globalId");
        e.placa = c.opt("placa");
        e.dataHora = c.now;
        st.emergencies.add(e);
        c.msg = "A central de emergência foi avisada.";
        JsonObject out = new JsonObject();
        out.addProperty("telefoneEmergencia", st.telefoneEmergencia);
        return out;
    }

    JsonObject perguntasDevolucao(Call c) {
        if (st.user(c.req("globalId")) == null) throw new Fail("Usuário não encontrado.");
        JsonArray perguntas = new JsonArray();
        for (String p : st.returnChecklist) {
            JsonObject o = new JsonObject();
            o.addProperty("pergunta", p);
            perguntas.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("checklistDescricao", perguntas);
        out.add("Estacoes", Json.estacoes(st));
        return out;
    }

    /**
     * Parks the car at a free position of the return station, closes the journey (and its rides)
     * and charges the plan's price per minute of use, counted from the first unlock.
     */
    JsonObject devolver(Call c) {
        Journey j = journey(c);
        if (j.toleranciaTerminou == null) throw new Fail("Destrave o veículo antes de devolvê-lo.");
        Station s = StationHandlers.station(st, c.req("idEstacaoDestino"));
        if (!s.statusOperacao.equals("EO")) throw new Fail("A estação " + s.nome + " está fora de operação.");
        int num;
        try {
            num = Integer.parseInt(c.req("numPosicao"));
        } catch (NumberFormatException e) {
            throw new Fail("Vaga inválida.");
        }
        if (num < 1 || num > s.vagas) throw new Fail("A estação " + s.nome + " não tem a vaga " + num + ".");
        if (st.carAt(s, num) != null) throw new Fail("A vaga " + num + " está ocupada. Escolha outra vaga.");
        Vehicle v = st.vehicle(j.idVeiculo);
        v.idEstacao = s.idEstacao;
        v.numPosicao = num;
        v.latitude = Double.parseDouble(s.latitude);
        v.longitude = Double.parseDouble(s.longitude);
        st.setLocked(v, true);
        long segundos = Duration.between(j.toleranciaTerminou, c.now).getSeconds();
        long minutos = Math.max(1, (segundos + 59) / 60);
        j.custoCentavos = minutos * st.plan(st.pass(j.idPasse).idPassePlano).centavosPorMinuto;
        j.finalizacao = c.now;
        j.idEstacaoDevolucao = s.idEstacao;
        j.numPosicaoDevolucao = num;
        j.status = "FINALIZADA";
        st.closeRides(j, "FINALIZADA");
        c.msg = "Veículo devolvido na estação " + s.nome + ", vaga " + num + ".";
        JsonObject out = new JsonObject();
        out.addProperty("custoViagem", Json.money(j.custoCentavos));
        out.addProperty("dataHoraFinalizacao", c.now.format(Json.SERVER));
        out.add("Estacoes", Json.estacoes(st));
        return out;
    }

    /** ListaDeProblema: the app's PictureIssue list as JSON (idIssue, descricao, imagesIssues). */
    JsonObject sendReport(Call c) {
        User u = st.user(c.req("globalId"));
        if (u == null) throw new Fail("Usuário não encontrado.");
        JsonElement lista;
        try {
            lista = new JsonParser().parse(c.opt("ListaDeProblema"));
        } catch (JsonParseException e) {
            throw new Fail("Lista de problemas inválida.");
        }
        if (!lista.isJsonArray() || lista.getAsJsonArray().size() == 0) throw new Fail("Nenhum problema informado.");
        Report r = new Report();
        r.globalId = u.globalId;
        r.idCarro = c.req("idCarro");
        r.dataHora = c.now;
        for (JsonElement e : lista.getAsJsonArray()) {
            JsonObject issue = e.getAsJsonObject();
            r.problemas.add(issue.has("idIssue") && !issue.get("idIssue").isJsonNull() ? issue.get("idIssue").getAsString() : "");
            r.descricoes.add(issue.has("descricao") && !issue.get("descricao").isJsonNull() ? issue.get("descricao").getAsString() : "");
            if (issue.has("imagesIssues") && issue.get("imagesIssues").isJsonArray()) {
                for (JsonElement img : issue.getAsJsonArray("imagesIssues")) {
                    if (!img.isJsonNull() && !img.getAsString().isEmpty()) r.fotos++;
                }
            }
        }
        st.reports.add(r);
        c.msg = "Obrigado! Recebemos o relato de " + r.problemas.size() + " problema(s).";
        return new JsonObject();
    }
}
