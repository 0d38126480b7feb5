/*
 * Stand-in for the gateway server, which can't be had here: taking a vehicle now or on a schedule
 * (SOLICITAR_RESERVA_AGENDAMENTO), the scheduled reservations list (RECUPERAR_RESERVAS) and
 * cancelling one (CANCELAR_RESERVA_AGENDAMENTO).
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import standin.gateway.GatewayState.Journey;
import standin.gateway.GatewayState.Pass;
import standin.gateway.GatewayState.Reservation;
import standin.gateway.GatewayState.Station;
import standin.gateway.GatewayState.User;
import standin.gateway.GatewayState.Vehicle;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fail;

final class ReservationHandlers {

    private final GatewayState st;

    ReservationHandlers(StandInGateway gw) {
        st = gw.state();
        gw.on("SOLICITAR_RESERVA_AGENDAMENTO", "ws31", this::solicitarReserva);
        gw.on("RECUPERAR_RESERVAS", "ws36", this::reservas);
        gw.on("CANCELAR_RESERVA_AGENDAMENTO", "ws35", this::cancelarReserva);
    }

    private User user(Call c) {
        User u = st.user(c.req("globalId"));
        if (u == null) throw new Fail("Usuário não encontrado.");
        return u;
    }

    /**
     * An empty horaMinutoOrigem takes the vehicle now and opens the user's journey (to be unlocked
     * within the tolerance); a pick-up time schedules a reservation. Both take a valid pass.
     */
    JsonObject solicitarReserva(Call c) {
        User u = user(c);
        Pass p = StationHandlers.validPass(st, c, u);
        Station origem = StationHandlers.station(st, c.req("idEstacaoOrigem"));
        Station destino = StationHandlers.station(st, c.req("idEstacaoDestino"));
        Vehicle v = st.vehicle(c.req("idCarro"));
        if (v == null) throw new Fail("Veículo não encontrado.");
        String horaOrigem = c.opt("horaMinutoOrigem");
        boolean agora = horaOrigem.isEmpty();
        LocalDateTime inicio = agora ? c.now : Json.parseApp(horaOrigem, "horaMinutoOrigem");
        LocalDateTime fim = Json.parseApp(c.req("horaMinutoDestino"), "horaMinutoDestino");
        if (!fim.isAfter(inicio)) throw new Fail("A devolução precisa ser depois da retirada.");
        if (inicio.isBefore(c.now.minusMinutes(5))) throw new Fail("O horário de retirada já passou.");
        if (!origem.statusOperacao.equals("EO")) throw new Fail("A estação " + origem.nome + " está fora de operação.");
        if (!origem.idEstacao.equals(v.idEstacao) || !st.availableNow(v)) {
            throw new Fail("O veículo " + v.placa + " não está disponível na estação " + origem.nome + ".");
        }
        if (st.reservedBetween(v, inicio, fim) != null) {
            throw new Fail("O veículo " + v.placa + " já está reservado nesse período.");
        }
        String percurso = c.opt("percursoText");
        JsonObject out = new JsonObject();
        if (agora) {
            if (st.openJourneyOfDriver(u.globalId) != null || st.activeRideOf(u.globalId) != null) {
                throw new Fail("Você já está em uma jornada.");
            }
            Journey j = new Journey();
            j.idJornada = st.newId();
            j.globalId = u.globalId;
            j.idPasse = p.idPasse;
            j.idVeiculo = v.idVeiculo;
            j.idEstacaoOrigem = origem.idEstacao;
            j.idEstacaoDestino = destino.idEstacao;
            j.tipoJornada = "Carro_sem_carona";
            j.criacao = c.now;
            j.fimPrevisto = fim;
            j.status = "ABERTA";
            st.journeys.add(j);
            c.msg = "Retirada confirmada: " + v.marca + " " + v.modelo + ", placa " + v.placa
                    + ". Destrave o veículo em até " + st.toleranciaMinutos + " minutos.";
        } else {
            Reservation r = new Reservation();
            r.idReserva = st.newId();
            r.globalId = u.globalId;
            r.idPasse = p.idPasse;
            r.idVeiculo = v.idVeiculo;
            r.idEstacaoOrigem = origem.idEstacao;
            r.idEstacaoDestino = destino.idEstacao;
            r.percursoText = percurso;
            r.inicio = inicio;
            r.fim = fim;
            r.criacao = c.now;
            r.status = "AGENDADA";
            st.reservations.add(r);
            c.msg = "Agendamento confirmado: retirada em " + inicio.format(Json.APP) + " na estação "
                    + origem.nome + ".";
        }
        Json.passesAndJourneys(st, out, u.globalId, c.now);
        return out;
    }

    /** The user's reservations still to be picked up. */
    JsonObject reservas(Call c) {
        User u = user(c);
        JsonArray list = new JsonArray();
        for (Reservation r : st.reservations) {
            if (!r.globalId.equals(u.globalId) || !r.status.equals("AGENDADA")) continue;
            Vehicle v = st.vehicle(r.idVeiculo);
            JsonObject o = new JsonObject();
            o.addProperty("idReserva", String.valueOf(r.idReserva));
            o.addProperty("nomeMotorista", Json.nomeCompleto(u));
            o.addProperty("telefoneMotorista", u.celular);
            o.addProperty("nomeCarro", v.marca + " " + v.modelo);
            o.addProperty("tipoCarro", v.modelo);
            o.addProperty("placaCarro", v.placa);
            o.addProperty("dirHidraulica", v.dirHidraulica);
            o.addProperty("arCondicionado", v.arCondicionado);
            o.addProperty("tempoTotal", Json.duration(r.inicio, r.fim));
            o.addProperty("dataOrigem", r.inicio.format(Json.APP));
            o.addProperty("estacaoOrigem", st.station(r.idEstacaoOrigem).nome);
            o.addProperty("dataDevolucao", r.fim.format(Json.APP));
            o.addProperty("estacaoDevolucao", st.station(r.idEstacaoDestino).nome);
            o.addProperty("dataReserva", r.criacao.format(Json.APP));
            o.addProperty("saida", r.inicio.format(Json.HOUR));
            list.add(o);
        }
        if (list.size() == 0) c.msg = "Você não tem reservas agendadas.";
        JsonObject out = new JsonObject();
        out.add("ReservasDisponiveis", list);
        return out;
    }

    /** Frees the vehicle for that window and cancels the ride requests on it. */
    JsonObject cancelarReserva(Call c) {
        User u = user(c);
        Reservation r = st.reservation(c.reqLong("idReserva"));
        if (r == null || !r.globalId.equals(u.globalId)) throw new Fail("Reserva não encontrada.");
        if (!r.status.equals("AGENDADA")) throw new Fail("Esta reserva não pode mais ser cancelada.");
        r.status = "CANCELADA";
        st.endRequests(r, "C");
        c.msg = "Reserva cancelada.";
        return new JsonObject();
    }
}
