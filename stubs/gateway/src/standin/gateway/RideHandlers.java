/*
 * Stand-in for the gateway server, which can't be had here: ride sharing. A passenger asks for a
 * seat on a driver's scheduled reservation (PEDIDO_CARONA, SOLICITAR_CARONA); the driver answers
 * through the alert it gets (ENVIA_RESPOSTA_ALERTA, see AccountHandlers); both follow the requests
 * (RECUPERAR_PASSAGEIRO_CARONA, RECUPERAR_MOTORISTA_CARONA). When the reservation's journey opens,
 * accepted passengers are invited into it (RECUPERAR_CONVITE_CARONA, ACEITAR/RECUSAR_CONVITE_CARONA,
 * ENVIAR_CONVITE_CARONA), and the journey's riders can be listed or cancelled
 * (RECUPERAR_DADOS_CARONA, CANCELAR_CARONA, RECUPERAR_PARTICIPANTES).
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import standin.gateway.GatewayState.Alert;
import standin.gateway.GatewayState.Journey;
import standin.gateway.GatewayState.Pass;
import standin.gateway.GatewayState.Reservation;
import standin.gateway.GatewayState.Ride;
import standin.gateway.GatewayState.RideRequest;
import standin.gateway.GatewayState.User;
import standin.gateway.GatewayState.Vehicle;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fail;

final class RideHandlers {

    private final GatewayState st;

    RideHandlers(StandInGateway gw) {
        st = gw.state();
        gw.on("PEDIDO_CARONA", "ws40", this::pedidoCarona);
        gw.on("SOLICITAR_CARONA", "ws17", this::solicitarCarona);
        gw.on("RECUPERAR_PASSAGEIRO_CARONA", "ws39", this::passageiroCarona);
        gw.on("RECUPERAR_MOTORISTA_CARONA", "ws39", this::motoristaCarona);
        gw.on("RECUPERAR_CONVITE_CARONA", "ws30", this::conviteCarona);
        gw.on("ACEITAR_CONVITE_CARONA", "ws31", this::aceitarConvite);
        gw.on("RECUSAR_CONVITE_CARONA", "ws31", this::recusarConvite);
        gw.on("ENVIAR_CONVITE_CARONA", "ws31", this::enviarConvite);
        gw.on("CANCELAR_CARONA", "ws31", this::cancelarCarona);
        gw.on("RECUPERAR_DADOS_CARONA", "ws31", this::dadosCarona);
        gw.on("RECUPERAR_PARTICIPANTES", "ws12", this::participantes);
    }

    private User user(Call c) {
        User u = st.user(c.req("globalId"));
        if (u == null) throw new Fail("Usuário não encontrado.");
        return u;
    }

    private Journey openJourney(Call c) {
        Journey j = st.journey(c.reqLong("IdJornada"));
        if (j == null || !j.status.equals("ABERTA")) throw new Fail("Jornada não encontrada ou já encerrada.");
        return j;
    }

    /**
     * Drivers' scheduled trips leaving the station on the asked day, from one hour before the asked
     * time on, with a free seat, not the asker's own and not already asked for.
     */
    JsonObject pedidoCarona(Call c) {
        User u = user(c);
        String idEstacao = c.req("idEstacaoOrigem");
        LocalDateTime quando = Json.parseApp(c.req("horaMinutoOrigem"), "horaMinutoOrigem");
        JsonArray list = new JsonArray();
        for (Reservation r : st.reservations) {
            if (!r.status.equals("AGENDADA") || r.globalId.equals(u.globalId) || !r.idEstacaoOrigem.equals(idEstacao)
                    || !r.inicio.toLocalDate().equals(quando.toLocalDate()) || r.inicio.isBefore(quando.minusHours(1))
                    || st.seatsLeft(r) <= 0 || activeRequest(r, u.globalId) != null) continue;
            User motorista = st.user(r.globalId);
            JsonObject o = new JsonObject();
            o.addProperty("idAgendamento", String.valueOf(r.idReserva));
            o.addProperty("vagasDisponiveisCarona", String.valueOf(st.seatsLeft(r)));
            o.addProperty("nomeMotorista", Json.nomeCompleto(motorista));
            o.addProperty("telefoneMotorista", motorista.celular);
            o.addProperty("percursoText", r.percursoText);
            o.addProperty("dataOrigem", r.inicio.format(Json.APP));
            o.addProperty("estacaoOrigem", st.station(r.idEstacaoOrigem).nome);
            o.addProperty("dataDevolucao", r.fim.format(Json.APP));
            o.addProperty("estacaoDevolucao", st.station(r.idEstacaoDestino).nome);
            o.addProperty("placaCarro", st.vehicle(r.idVeiculo).placa);
            list.add(o);
        }
        if (list.size() == 0) c.msg = "Nenhuma carona encontrada para essa estação e horário.";
        JsonObject out = new JsonObject();
        out.add("ListaCaronas", list);
        return out;
    }

    private RideRequest activeRequest(Reservation r, String globalId) {
        for (RideRequest q : st.rideRequests) {
            if (q.idReserva == r.idReserva && q.globalId.equals(globalId)
                    && (q.status.equals("P") || q.status.equals("A"))) return q;
        }
        return null;
    }

    /** Takes a seat request on the reservation and alerts its driver, who answers S or N. */
    JsonObject solicitarCarona(Call c) {
        User u = user(c);
        Reservation r = st.reservation(c.reqLong("idAgendamento"));
        if (r == null || !r.status.equals("AGENDADA")) throw new Fail("Esta viagem não está mais disponível.");
        if (r.globalId.equals(u.globalId)) throw new Fail("Você não pode pedir carona na sua própria viagem.");
        if (activeRequest(r, u.globalId) != null) throw new Fail("Você já pediu carona nesta viagem.");
        if (st.seatsLeft(r) <= 0) throw new Fail("Não há mais lugares nesta viagem.");
        if (st.anyValidPass(u.globalId, c.now) == null) {
            throw new Fail("Você precisa de um passe válido para pedir carona. Compre um em Meus créditos.");
        }
        Vehicle v = st.vehicle(r.idVeiculo);
        RideRequest q = new RideRequest();
        q.idCarona = st.newId();
        q.idReserva = r.idReserva;
        q.globalId = u.globalId;
        q.status = "P";
        q.dataPedido = c.now;
        Alert a = new Alert();
        a.idAlerta = String.valueOf(st.newId());
        a.globalId = r.globalId;
        a.tipoAlerta = "2";
        a.tituloAlerta = "Pedido de carona";
        a.msgAlerta = Json.nomeCompleto(u) + " pediu carona na sua viagem de " + r.inicio.format(Json.APP) + ".";
        a.msgSIM = "Aceitar";
        a.msgNAO = "Recusar";
        a.estacao = st.station(r.idEstacaoOrigem).nome;
        a.placaCarro = v.placa;
        a.telefone = u.celular;
        a.dataHora = c.now.format(Json.APP);
        a.idCarona = q.idCarona;
        q.idAlerta = a.idAlerta;
        st.rideRequests.add(q);
        st.alerts.add(a);
        c.msg = "Pedido de carona enviado para " + st.user(r.globalId).nome + ". Aguarde a resposta.";
        return new JsonObject();
    }

    private JsonObject passageiro(RideRequest q, User outro) {
        Reservation r = st.reservation(q.idReserva);
        JsonObject o = new JsonObject();
        o.addProperty("idCarona", String.valueOf(q.idCarona));
        o.addProperty("idAlerta", q.idAlerta);
        o.addProperty("statusCarona", q.status);
        o.addProperty("nomeMotorista", Json.nomeCompleto(outro));
        o.addProperty("telefoneMotorista", outro.celular);
        o.addProperty("placaCarro", st.vehicle(r.idVeiculo).placa);
        o.addProperty("dataReserva", q.dataPedido.format(Json.APP));
        o.addProperty("dataOrigem", r.inicio.format(Json.APP));
        o.addProperty("estacaoOrigem", st.station(r.idEstacaoOrigem).nome);
        o.addProperty("dataDevolucao", r.fim.format(Json.APP));
        o.addProperty("estacaoDevolucao", st.station(r.idEstacaoDestino).nome);
        return o;
    }

    /** The user's own seat requests; the name and phone are the driver's. */
    JsonObject passageiroCarona(Call c) {
        User u = user(c);
        JsonArray list = new JsonArray();
        for (RideRequest q : st.rideRequests) {
            if (q.globalId.equals(u.globalId)) {
                list.add(passageiro(q, st.user(st.reservation(q.idReserva).globalId)));
            }
        }
        if (list.size() == 0) c.msg = "Você ainda não pediu carona.";
        JsonObject out = new JsonObject();
        out.add("ListaCaronas", list);
        return out;
    }

    /** Seat requests on the user's reservations; the name and phone are the passenger's. */
    JsonObject motoristaCarona(Call c) {
        User u = user(c);
        JsonArray list = new JsonArray();
        for (RideRequest q : st.rideRequests) {
            if (st.reservation(q.idReserva).globalId.equals(u.globalId)) list.add(passageiro(q, st.user(q.globalId)));
        }
        if (list.size() == 0) c.msg = "Nenhum pedido de carona nas suas viagens.";
        JsonObject out = new JsonObject();
        out.add("ListaCaronas", list);
        return out;
    }

    JsonObject conviteCarona(Call c) {
        long idPasse = c.reqLong("IdPasse_carona");
        for (Ride r : st.rides) {
            Journey j = st.journey(r.idJornada);
            if (r.idPasse != idPasse || !r.status.equals("ON_HOLD") || !j.status.equals("ABERTA")) continue;
            JsonObject convite = new JsonObject();
            convite.addProperty("idJornada", j.idJornada);
            convite.addProperty("nomeMotorista", Json.nomeCompleto(st.user(j.globalId)));
            convite.addProperty("dataHoraServidor", c.now.format(Json.SERVER));
            convite.addProperty("dataHoraInicioJornada", j.criacao.format(Json.SERVER));
            JsonObject out = new JsonObject();
            out.add("Convite", convite);
            c.msg = st.user(j.globalId).nome + " convidou você para uma carona.";
            return out;
        }
        throw new Fail("Nenhum convite de carona pendente.");
    }

    private Ride invitation(Call c, Journey j, String passField) {
        long idPasse = c.reqLong(passField);
        for (Ride r : st.rides) {
            if (r.idJornada == j.idJornada && r.idPasse == idPasse) return r;
        }
        throw new Fail("Convite de carona não encontrado.");
    }

    JsonObject aceitarConvite(Call c) {
        Journey j = openJourney(c);
        Ride r = invitation(c, j, "IdPasse_Caroneiro");
        if (!r.status.equals("ON_HOLD")) throw new Fail("Este convite já foi respondido.");
        r.status = "ACEITA";
        c.msg = "Carona aceita. Boa viagem!";
        return new JsonObject();
    }

    JsonObject recusarConvite(Call c) {
        Journey j = openJourney(c);
        Ride r = invitation(c, j, "IdPasse_Caroneiro");
        if (!r.status.equals("ON_HOLD")) throw new Fail("Este convite já foi respondido.");
        r.status = "RECUSADA";
        if (r.idCarona != null) st.rideRequest(r.idCarona).status = "C";
        c.msg = "Convite recusado.";
        return new JsonObject();
    }

    /** The driver invites a user, by e-mail, into the open journey. */
    JsonObject enviarConvite(Call c) {
        Journey j = openJourney(c);
        User u = st.userByEmail(c.req("email"));
        if (u == null) throw new Fail("Nenhum usuário com esse e-mail.");
        if (u.globalId.equals(j.globalId)) throw new Fail("Você não pode convidar a si mesmo.");
        if (st.openJourneyOfDriver(u.globalId) != null || st.activeRideOf(u.globalId) != null) {
            throw new Fail(u.nome + " já está em uma jornada.");
        }
        Pass p = st.anyValidPass(u.globalId, c.now);
        if (p == null) throw new Fail(u.nome + " não tem um passe válido.");
        if (st.seatsLeft(j) <= 0) throw new Fail("Não há mais lugares no veículo.");
        Ride r = new Ride();
        r.idJornada = j.idJornada;
        r.idPasse = p.idPasse;
        r.globalId = u.globalId;
        r.status = "ON_HOLD";
        st.rides.add(r);
        j.tipoJornada = "Carro_com_carona";
        c.msg = "Convite enviado para " + u.nome + ".";
        return new JsonObject();
    }

    JsonObject cancelarCarona(Call c) {
        Journey j = openJourney(c);
        Ride r = invitation(c, j, "IdPasse_Caroneiro");
        if (!r.status.equals("ON_HOLD") && !r.status.equals("ACEITA")) throw new Fail("Esta carona já foi encerrada.");
        r.status = "CANCELADA";
        if (r.idCarona != null) st.rideRequest(r.idCarona).status = "C";
        c.msg = "Carona de " + st.user(r.globalId).nome + " cancelada.";
        return new JsonObject();
    }

    JsonObject dadosCarona(Call c) {
        Journey j = st.journey(c.reqLong("IdJornada"));
        if (j == null) throw new Fail("Jornada não encontrada.");
        JsonArray list = new JsonArray();
        for (Ride r : st.rides) {
            if (r.idJornada != j.idJornada || r.status.equals("FINALIZADA")) continue;
            User u = st.user(r.globalId);
            JsonObject o = new JsonObject();
            o.addProperty("nome", Json.nomeCompleto(u));
            o.addProperty("email", u.email);
            o.addProperty("celular", u.celular);
            o.addProperty("statusCarona", r.status);
            o.addProperty("idPasse", r.idPasse);
            list.add(o);
        }
        if (list.size() == 0) c.msg = "Nenhuma carona nesta jornada.";
        JsonObject out = new JsonObject();
        out.add("Caronas", list);
        return out;
    }

    /** The driver and the accepted passengers, for someone taking part in the journey. */
    JsonObject participantes(Call c) {
        User u = user(c);
        Journey j = st.journey(c.reqLong("idJornada"));
        if (j == null) throw new Fail("Jornada não encontrada.");
        JsonArray list = new JsonArray();
        boolean participa = j.globalId.equals(u.globalId);
        JsonObject motorista = Json.usuario(st.user(j.globalId));
        motorista.addProperty("tipoParticipante", "Motorista");
        list.add(motorista);
        for (Ride r : st.rides) {
            if (r.idJornada != j.idJornada || !r.status.equals("ACEITA")) continue;
            participa |= r.globalId.equals(u.globalId);
            JsonObject o = Json.usuario(st.user(r.globalId));
            o.addProperty("tipoParticipante", "Passageiro");
            list.add(o);
        }
        if (!participa) throw new Fail("Você não participa desta jornada.");
        JsonObject out = new JsonObject();
        out.add("ParticipantesJornada", list);
        return out;
    }
}
