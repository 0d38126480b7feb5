/*
 * Stand-in for the gateway server, which can't be had here: stations and vehicles (ESTACOES,
 * RECUPERAR_ESTACOES_PROXIMAS, DETALHES_CARRO, RECUPERAR_VEICULOS_DISPONIVEIS,
 * RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA, RECUPERAR_VAGAS_DISPONIVEIS).
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.gateway.GatewayState.Pass;
import standin.gateway.GatewayState.Station;
import standin.gateway.GatewayState.User;
import standin.gateway.GatewayState.Vehicle;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fail;

final class StationHandlers {

    private final GatewayState st;

    StationHandlers(StandInGateway gw) {
        st = gw.state();
        gw.on("ESTACOES", "ws4", this::estacoes);
        gw.on("RECUPERAR_ESTACOES_PROXIMAS", "ws29", this::estacoesProximas);
        gw.on("DETALHES_CARRO", "ws5", this::detalhesCarro);
        gw.on("RECUPERAR_VEICULOS_DISPONIVEIS", "ws22", this::veiculosDisponiveis);
        gw.on("RECUPERAR_VEICULOS_DISPONIVEIS_AGENDA", "ws33", this::veiculosDisponiveisAgenda);
        gw.on("RECUPERAR_VAGAS_DISPONIVEIS", "ws23", this::vagasDisponiveis);
    }

    static Station station(GatewayState st, String idEstacao) {
        Station s = st.station(idEstacao);
        if (s == null) throw new Fail("Estação não encontrada: " + idEstacao);
        return s;
    }

    static Pass validPass(GatewayState st, Call c, User u) {
        Pass p = st.validPass(u.globalId, c.reqLong("idPasse"), c.now);
        if (p == null) throw new Fail("Você precisa de um passe válido. Compre um em Meus créditos.");
        return p;
    }

    private User user(Call c) {
        User u = st.user(c.req("globalId"));
        if (u == null) throw new Fail("Usuário não encontrado.");
        return u;
    }

    /** idEstacao "0" asks for every station. */
    JsonObject estacoes(Call c) {
        String id = c.opt("idEstacao");
        JsonObject out = new JsonObject();
        if (id.isEmpty() || id.equals("0")) {
            out.add("Estacoes", Json.estacoes(st));
        } else {
            JsonArray one = new JsonArray();
            one.add(Json.estacao(st, station(st, id)));
            out.add("Estacoes", one);
        }
        return out;
    }

    /** Every station, nearest to the car first. */
    JsonObject estacoesProximas(Call c) {
        final Vehicle v = st.vehicleByPlate(c.req("placa"));
        if (v == null) throw new Fail("Veículo não encontrado.");
        List<Station> sorted = new ArrayList<>(st.stations);
        sorted.sort(Comparator.comparingDouble((Station s) -> distanceKm(v.latitude, v.longitude,
                Double.parseDouble(s.latitude), Double.parseDouble(s.longitude))));
        JsonArray estacoes = new JsonArray();
        for (Station s : sorted) estacoes.add(Json.estacao(st, s));
        JsonObject out = new JsonObject();
        out.add("Estacoes", estacoes);
        out.addProperty("latitudeCarro", String.valueOf(v.latitude));
        out.addProperty("longitudeCarro", String.valueOf(v.longitude));
        return out;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Vehicles parked at the station, free now and not reserved in [from, to). */
    private List<Vehicle> offered(Station s, LocalDateTime from, LocalDateTime to) {
        List<Vehicle> out = new ArrayList<>();
        for (Vehicle v : st.parkedAt(s)) {
            if (st.availableNow(v) && st.reservedBetween(v, from, to) == null) out.add(v);
        }
        return out;
    }

    private JsonObject vehicles(List<Vehicle> list, Call c) {
        JsonArray a = new JsonArray();
        for (Vehicle v : list) a.add(Json.veiculo(v));
        if (list.isEmpty()) c.msg = "Não há veículos disponíveis nesta estação.";
        JsonObject out = new JsonObject();
        out.add("VeiculosDisponiveis", a);
        return out;
    }

    /** A pre-reservation of the first vehicle free at the station for the tolerance window. */
    JsonObject detalhesCarro(Call c) {
        User u = user(c);
        Station s = station(st, c.req("idEstacaoOrigem"));
        Pass p = validPass(st, c, u);
        List<Vehicle> list = offered(s, c.now, c.now.plusMinutes(st.toleranciaMinutos));
        if (list.isEmpty()) throw new Fail("Não há veículos disponíveis nesta estação.");
        Vehicle v = list.get(0);
        JsonObject pre = new JsonObject();
        pre.add("veiculo", Json.veiculo(v));
        pre.addProperty("tipoPreReserva", c.opt("reservaCaronaOuMotorista"));
        pre.addProperty("valorPreReserva", Json.money(st.plan(p.idPassePlano).centavosPorMinuto));
        pre.addProperty("qtdCaronasDisponiveis", v.lugares - 1);
        pre.addProperty("dataHoraSolicitacaoReserva", c.now.format(Json.SERVER));
        pre.addProperty("dataHoraLimiteCarona", c.now.plusMinutes(st.toleranciaMinutos).format(Json.SERVER));
        pre.add("estacaoOrigem", Json.estacao(st, s));
        pre.add("estacaoDestino", Json.estacao(st, s));
        pre.add("passe", Json.passe(st, p));
        pre.addProperty("idPreReserva", st.newId());
        JsonObject out = new JsonObject();
        out.add("PreReserva", pre);
        return out;
    }

    JsonObject veiculosDisponiveis(Call c) {
        User u = user(c);
        Station s = station(st, c.req("idEstacaoOrigem"));
        validPass(st, c, u);
        String hora = c.opt("horaMinuto");
        LocalDateTime from = c.now;
        if (!hora.isEmpty() && !hora.equals("00_00")) from = Json.parseApp(hora, "horaMinuto");
        return vehicles(offered(s, from, from.plusMinutes(st.toleranciaMinutos)), c);
    }

    /** An empty horaMinutoOrigem means "now" (pick-up mode). */
    JsonObject veiculosDisponiveisAgenda(Call c) {
        User u = user(c);
        Station s = station(st, c.req("idEstacaoOrigem"));
        station(st, c.req("idEstacaoDestino"));
        validPass(st, c, u);
        String origem = c.opt("horaMinutoOrigem");
        LocalDateTime from = origem.isEmpty() ? c.now : Json.parseApp(origem, "horaMinutoOrigem");
        LocalDateTime to = Json.parseApp(c.req("horaMinutoDestino"), "horaMinutoDestino");
        if (!to.isAfter(from)) throw new Fail("A devolução precisa ser depois da retirada.");
        return vehicles(offered(s, from, to), c);
    }

    JsonObject vagasDisponiveis(Call c) {
        Station s = station(st, c.req("idEstacaoDestino"));
        JsonArray vagas = new JsonArray();
        for (int n : st.freePositions(s)) {
            JsonObject o = new JsonObject();
            o.addProperty("carroPosicao", 0);
            o.addProperty("idEstacao", Json.intId(s.idEstacao));
            o.addProperty("idPosicao", Json.intId(s.idEstacao) * 100 + n);
            o.addProperty("nome", String.valueOf(n));
            o.addProperty("numPosicao", n);
            vagas.add(o);
        }
        if (vagas.size() == 0) c.msg = "Não há vagas livres nesta estação.";
        JsonObject out = new JsonObject();
        out.add("NSVagasDisponiveis", vagas);
        return out;
    }
}
