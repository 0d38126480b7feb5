/*
 * Stand-in for the gateway server, which can't be had here: account and push-alert operations
 * (LOGIN, ESQUECI_SENHA, RECUPERAR_PASSES_JORNADAS, RECUPERA_INFO_ALERTA, ENVIA_RESPOSTA_ALERTA).
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.gateway.GatewayState.Alert;
import standin.gateway.GatewayState.AlertAnswer;
import standin.gateway.GatewayState.PasswordReset;
import standin.gateway.GatewayState.ProblemType;
import standin.gateway.GatewayState.RideRequest;
import standin.gateway.GatewayState.User;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fail;

final class AccountHandlers {

    private final GatewayState st;

    AccountHandlers(StandInGateway gw) {
        st = gw.state();
        gw.on("LOGIN", "ws2", this::login);
        gw.on("ESQUECI_SENHA", "ws19", this::esqueciSenha);
        gw.on("RECUPERAR_PASSES_JORNADAS", "ws20", this::passesJornadas);
        gw.on("RECUPERA_INFO_ALERTA", "ws37", this::infoAlerta);
        gw.on("ENVIA_RESPOSTA_ALERTA", "ws38", this::respostaAlerta);
    }

    private User user(Call c, String field) {
        User u = st.user(c.req(field));
        if (u == null) throw new Fail("Usuário não encontrado.");
        return u;
    }

    JsonObject login(Call c) {
        User u = st.userByPhone(c.req("celular"));
        if (u == null || !u.senha.equals(c.opt("senha"))) {
            throw new Fail("Celular ou senha incorretos.");
        }
        u.fcmToken = c.opt("token");
        u.horaAutenticacao = c.now.format(Json.SERVER);
        c.msg = "Bem-vindo, " + u.nome + "!";
        JsonObject out = new JsonObject();
        out.add("Usuario", Json.usuario(u));
        JsonObject controle = new JsonObject();
        for (Map.Entry<String, String> e : st.controleApp.entrySet()) controle.addProperty(e.getKey(), e.getValue());
        controle.addProperty("dataHoraServidor", c.now.format(Json.SERVER));
        out.add("ControleApp", controle);
        JsonArray tipos = new JsonArray();
        int position = 0;
        for (ProblemType t : st.problemTypes) {
            JsonObject o = new JsonObject();
            o.addProperty("idProblema", t.idProblema);
            o.addProperty("nomeProblema", t.nomeProblema);
            o.addProperty("descProblema", t.descProblema);
            o.addProperty("position", position++);
            tipos.add(o);
        }
        out.add("TipoProblema", tipos);
        out.add("Estacoes", Json.estacoes(st));
        return out;
    }

    JsonObject esqueciSenha(Call c) {
        String email = c.req("email");
        User u = st.userByEmail(email);
        if (u == null) throw new Fail("E-mail não cadastrado.");
        PasswordReset r = new PasswordReset();
        r.email = u.email;
        r.globalId = u.globalId;
        r.dataHora = c.now;
        st.passwordResets.add(r);
        c.msg = "Enviamos as instruções para recuperar o acesso para " + u.email + ".";
        return new JsonObject();
    }

    JsonObject passesJornadas(Call c) {
        User u = user(c, "globalid");
        JsonObject out = new JsonObject();
        Json.passesAndJourneys(st, out, u.globalId, c.now);
        return out;
    }

    private Alert alertOf(Call c, User u) {
        Alert a = st.alert(c.req("idAlerta"));
        if (a == null || !a.globalId.equals(u.globalId)) throw new Fail("Alerta não encontrado.");
        return a;
    }

    JsonObject infoAlerta(Call c) {
        Alert a = alertOf(c, user(c, "globalid"));
        JsonObject info = new JsonObject();
        info.addProperty("dataHora", a.dataHora);
        info.addProperty("estacao", a.estacao);
        info.addProperty("msgAlerta", a.msgAlerta);
        info.addProperty("msgNAO", a.msgNAO);
        info.addProperty("msgSIM", a.msgSIM);
        info.addProperty("placaCarro", a.placaCarro);
        info.addProperty("telefone", a.telefone);
        info.addProperty("tempo", a.tempo);
        info.addProperty("tipoAlerta", a.tipoAlerta);
        info.addProperty("tituloAlerta", a.tituloAlerta);
        JsonObject out = new JsonObject();
        out.add("InfoAlerta", info);
        return out;
    }

    /** Records the S/N answer; an alert about a ride request accepts or refuses that request. */
    JsonObject respostaAlerta(Call c) {
        User u = user(c, "globalId");
        Alert a = alertOf(c, u);
        String resposta = c.req("respostaUsuario");
        if (!resposta.equals("S") && !resposta.equals("N")) throw new Fail("Resposta inválida: " + resposta);
        if (a.idCarona != null) {
            RideRequest q = st.rideRequest(a.idCarona);
            if (!q.status.equals("P")) throw new Fail("Este pedido de carona já foi respondido.");
            if (resposta.equals("S")) {
                q.status = "A";
                c.msg = "Carona aceita. " + Json.nomeCompleto(st.user(q.globalId)) + " vai com você.";
            } else {
                q.status = "R";
                c.msg = "Carona recusada.";
            }
        } else {
            c.msg = "Resposta registrada.";
        }
        a.resposta = resposta;
        AlertAnswer answer = new AlertAnswer();
        answer.idAlerta = a.idAlerta;
        answer.globalId = u.globalId;
        answer.resposta = resposta;
        answer.dataHora = c.now;
        st.alertAnswers.add(answer);
        return new JsonObject();
    }
}
