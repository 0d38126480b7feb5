/*
 * Stand-in for the gateway server, which can't be had here: plans, credit cards and passes
 * (RECUPERAR_PLANOS, BANDEIRA_CARTAOS, SALVAR_CARTAO_CREDITO, RECUPERAR_ULTIMOS_CARTOES,
 * RECUPERAR_PASSE, COMPRAR_CREDITO). A purchase goes through the server's Billing; a pass is
 * created only when Billing approves it.
 */
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.gateway.GatewayState.Card;
import standin.gateway.GatewayState.Pass;
import standin.gateway.GatewayState.Plan;
import standin.gateway.GatewayState.Purchase;
import standin.gateway.GatewayState.User;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fail;

final class CreditHandlers {

    /** The app's card brand codes (codBandeira) and their CreditCardEnum names. */
    static final Map<String, String> BANDEIRAS = new LinkedHashMap<>();

    static {
        BANDEIRAS.put("1", "VISA");
        BANDEIRAS.put("2", "MASTERCARD");
        BANDEIRAS.put("3", "AMEX");
        BANDEIRAS.put("4", "DINERS");
        BANDEIRAS.put("5", "HIPERCARD");
        BANDEIRAS.put("13", "DISCOVER");
        BANDEIRAS.put("14", "AURA");
        BANDEIRAS.put("25", "ELO");
        BANDEIRAS.put("27", "JCB");
    }

    private final StandInGateway gw;
    private final GatewayState st;

    CreditHandlers(StandInGateway gw) {
        this.gw = gw;
        st = gw.state();
        gw.on("RECUPERAR_PLANOS", "ws14", this::planos);
        gw.on("BANDEIRA_CARTAOS", "ws15", this::bandeiras);
        gw.on("SALVAR_CARTAO_CREDITO", "ws24", this::salvarCartao);
        gw.on("RECUPERAR_ULTIMOS_CARTOES", "ws26", this::ultimosCartoes);
        gw.on("RECUPERAR_PASSE", "ws3", this::passe);
        gw.on("COMPRAR_CREDITO", "ws25", this::comprarCredito);
    }

    private User user(Call c, String field) {
        User u = st.user(c.req(field));
        if (u == null) throw new Fail("Usuário não encontrado.");
        return u;
    }

    JsonObject planos(Call c) {
        user(c, "globalid");
        JsonArray list = new JsonArray();
        for (Plan p : st.plans) {
            JsonObject o = new JsonObject();
            o.addProperty("idPassePlano", p.idPassePlano);
            o.addProperty("descTipo", p.descTipo);
            o.addProperty("tipoPasse", p.tipoPasse);
            o.addProperty("custoPasse", p.custoPasse);
            o.addProperty("language", p.language);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("Planos", list);
        return out;
    }

    JsonObject bandeiras(Call c) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : BANDEIRAS.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("codBandeira", e.getKey());
            o.addProperty("descBandeira", e.getValue());
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("ListaBandeiras", list);
        return out;
    }

    /** Keeps the brand, the holder's name, the expiry and a masked number; never the full number or CVV. */
    JsonObject salvarCartao(Call c) {
        User u = user(c, "globalId");
        String nome = c.req("nomeImpresso");
        String numero = c.req("numCartao");
        if (!numero.matches("\\d{13,19}")) throw new Fail("Número do cartão inválido.");
        YearMonth validade;
        try {
            validade = YearMonth.parse(c.req("dataValidadeCartao"), DateTimeFormatter.ofPattern("MM/yyyy"));
        } catch (DateTimeParseException e) {
            throw new Fail("Informe a validade do cartão.");
        }
        if (validade.isBefore(YearMonth.from(c.now))) throw new Fail("Cartão vencido.");
        if (!c.req("codSeguranca").matches("\\d{3,4}")) throw new Fail("Código de segurança inválido.");
        String bandeira = BANDEIRAS.get(c.req("codBandeira"));
        if (bandeira == null) throw new Fail("Bandeira do cartão não reconhecida.");
        Card card = new Card();
        card.codigoCartao = String.valueOf(st.newId());
        card.globalId = u.globalId;
        card.nomeImpresso = nome;
        card.bandeira = bandeira;
        card.codBandeira = c.req("codBandeira");
        card.mascara = "**** **** **** " + numero.substring(numero.length() - 4);
        card.validade = validade.format(DateTimeFormatter.ofPattern("MM/yyyy"));
        card.criacao = c.now;
        st.cards.add(card);
        c.msg = "Cartão " + bandeira + " final " + numero.substring(numero.length() - 4) + " salvo.";
        return new JsonObject();
    }

    private Card lastCard(String globalId) {
        Card last = null;
        for (Card card : st.cards) if (card.globalId.equals(globalId)) last = card;
        return last;
    }

    /** The last card saved; with none, the reply has no CartaoCredito. */
    JsonObject ultimosCartoes(Call c) {
        User u = user(c, "globalId");
        Card card = lastCard(u.globalId);
        JsonObject out = new JsonObject();
        if (card == null) {
            c.msg = "Nenhum cartão cadastrado.";
            return out;
        }
        JsonObject bandeira = new JsonObject();
        bandeira.addProperty("descBandeira", card.bandeira);
        bandeira.addProperty("codBandeira", card.codBandeira);
        JsonObject cartao = new JsonObject();
        cartao.addProperty("mascara", card.mascara);
        cartao.addProperty("codigoCartao", card.codigoCartao);
        cartao.add("bandeiraCartao", bandeira);
        out.add("CartaoCredito", cartao);
        return out;
    }

    JsonObject passe(Call c) {
        User u = user(c, "globalid");
        JsonArray list = new JsonArray();
        for (Pass p : st.passesOf(u.globalId, c.now)) list.add(Json.passe(st, p));
        JsonObject out = new JsonObject();
        out.add("Passes", list);
        return out;
    }

    /** Charges the plan's price on the user's card through Billing; a pass only if approved. */
    JsonObject comprarCredito(Call c) {
        User u = user(c, "globalId");
        if (!u.senha.equals(c.opt("senhaUsuario"))) throw new Fail("Senha incorreta.");
        Plan plan = st.plan(c.reqLong("idPassePlano"));
        if (plan == null) throw new Fail("Plano não encontrado.");
        Card card = st.card(c.opt("codUltimoCC"));
        if (card == null || !card.globalId.equals(u.globalId)) {
            throw new Fail("Cadastre um cartão de crédito antes de comprar.");
        }
        if (st.anyValidPass(u.globalId, c.now) != null) throw new Fail("Você já tem um passe válido.");
        Purchase purchase = new Purchase();
        purchase.globalId = u.globalId;
        purchase.codigoCartao = card.codigoCartao;
        purchase.bandeira = card.bandeira;
        purchase.mascara = card.mascara;
        purchase.idPassePlano = plan.idPassePlano;
        purchase.valor = plan.custoPasse;
        purchase.recorrencia = c.opt("recorrencia");
        purchase.dataHora = c.now;
        purchase.aprovado = gw.billing().approve(purchase);
        st.purchases.add(purchase);
        if (!purchase.aprovado) {
            throw new Fail("Pagamento não aprovado pela operadora do cartão. Nenhum valor foi cobrado.");
        }
        Pass p = new Pass();
        p.idPasse = st.newId();
        p.globalId = u.globalId;
        p.idPassePlano = plan.idPassePlano;
        p.tipoPasse = plan.tipoPasse;
        p.descTipo = plan.descTipo;
        p.saldoAtual = plan.custoPasse;
        p.status = "ATIVO";
        p.recorrencia = purchase.recorrencia;
        p.criacao = c.now;
        p.validade = c.now.plusDays(plan.validadeDias);
        st.passes.add(p);
        purchase.idPasse = p.idPasse;
        c.msg = "Compra aprovada: " + plan.descTipo + " válido até " + p.validade.format(Json.APP) + ".";
        return new JsonObject();
    }
}
