/*
 * Stand-in for the gateway server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * speaks the app's gateway protocol, as the app's controller and util classes build it.
 * POST /startSession.aspx opens a session and answers the flat map of sessioId and ws1..ws40;
 * POST /getRequest.aspx dispatches on the form field tagMethod and answers
 * {"RespostaSolicitacao":{...}, ...payload} computed from the request and the in-memory state
 * (GatewayState, seeded from stubs/gateway/seed.json). An unknown or expired session answers
 * {"erro":"WSGATEWAY-REQUEST-FAIL"}. At start it parks each seeded vehicle's stand-in car
 * (standin.car.StandInCar) by its MAC address and AES key.
 */
package standin.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StandInGateway {

    static final String SEED_FILE = "stubs/gateway/seed.json";

    /** Business refusal: answered with RespostaSolicitacao.erro=true and this text. */
    static final class Fail extends RuntimeException {
        Fail(String msgUsuario) {
            super(msgUsuario, null, false, false);
        }
    }

    /** One getRequest call: its form fields, the clock reading, and the user message to answer. */
    static final class Call {
        final Map<String, String> p;
        final LocalDateTime now;
        String msg = "";

        Call(Map<String, String> p, LocalDateTime now) {
            this.p = p;
            this.now = now;
        }

        /** A field the app always fills; missing, empty or the text "null" is refused. */
        String req(String name) {
            String v = p.get(name);
            if (v == null || v.trim().isEmpty() || v.equals("null")) {
                throw new Fail("Parâmetro ausente: " + name);
            }
            return v.trim();
        }

        String opt(String name) {
            String v = p.get(name);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        long reqLong(String name) {
            try {
                return Long.parseLong(req(name));
            } catch (NumberFormatException e) {
                throw new Fail("Parâmetro inválido: " + name);
            }
        }
    }

    interface Handler {
        JsonObject handle(Call c);
    }

    private final HttpServer server;
    private final GatewayState state;
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> wsKeyOfTag = new HashMap<>();
    private Billing billing = Billing.UNPAID;
    private Clock clock = Clock.systemDefaultZone();

    private StandInGateway(int port) throws IOException {
        state = new GatewayState(Paths.get(SEED_FILE));
        new AccountHandlers(this);
        new StationHandlers(this);
        new ReservationHandlers(this);
        new RideHandlers(this);
        new CarHandlers(this);
        new CreditHandlers(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/startSession.aspx", this::startSession);
        server.createContext("/getRequest.aspx", this::getRequest);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port), with a fresh state from the seed. */
    public static StandInGateway start(int port) throws IOException {
        return new StandInGateway(port);
    }

    /** The gateway address in the app's ConstantesApp.URL_WS_GATEWAY format. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/%s";
    }

    /** Stops the server and takes the seeded cars out of Bluetooth reach. */
    public void stop() {
        server.stop(0);
        synchronized (this) {
            state.removeCars();
        }
    }

    public GatewayState state() {
        return state;
    }

    /** Forgets every session: the next getRequest answers WSGATEWAY-REQUEST-FAIL. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized void setBilling(Billing billing) {
        this.billing = billing;
    }

    synchronized Billing billing() {
        return billing;
    }

    /** The clock the stand-in reads "now" from (tolerance, reservations, costs). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    void on(String tag, String wsKey, Handler handler) {
        handlers.put(tag, handler);
        wsKeyOfTag.put(tag, wsKey);
    }

    private static String wsValue(int n) {
        return String.format("GW%02d", n);
    }

    private void startSession(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "{}");
            return;
        }
        readForm(ex);
        Map<String, String> reply = new LinkedHashMap<>();
        String id = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            sessions.add(id);
        }
        reply.put("sessioId", id);
        for (int n = 1; n <= 40; n++) reply.put("ws" + n, wsValue(n));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : reply.entrySet()) o.addProperty(e.getKey(), e.getValue());
        send(ex, 200, o.toString());
    }

    private void getRequest(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "{}");
            return;
        }
        Map<String, String> form = readForm(ex);
        String body;
        try {
            body = dispatch(form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{}");
            return;
        }
        send(ex, 200, body);
    }

    private synchronized String dispatch(Map<String, String> form) {
        if (!sessions.contains(form.get("sessionId"))) {
            JsonObject fail = new JsonObject();
            fail.addProperty("erro", "WSGATEWAY-REQUEST-FAIL");
            return fail.toString();
        }
        String tag = form.get("tagMethod");
        LocalDateTime now = LocalDateTime.now(clock).withNano(0);
        state.tick(now);
        Call c = new Call(form, now);
        JsonObject payload = null;
        String erro = null;
        Handler h = handlers.get(tag);
        String wsKey = wsKeyOfTag.get(tag);
        if (h == null) {
            erro = "Operação desconhecida: " + tag;
        } else if (!form.containsKey("checksum")) {
            erro = "Requisição sem checksum.";
        } else if (wsKey != null && !wsValue(Integer.parseInt(wsKey.substring(2))).equals(form.get("wsMethod"))) {
            erro = "Método do gateway não corresponde à operação " + tag + ".";
        } else {
            try {
                payload = h.handle(c);
            } catch (Fail f) {
                erro = f.getMessage();
            }
        }
        JsonObject resposta = new JsonObject();
        resposta.addProperty("erro", erro != null);
        resposta.addProperty("msgUsuario", erro != null ? erro : c.msg);
        resposta.addProperty("msgErroServer", erro != null ? erro : "");
        resposta.addProperty("tagMethod", tag);
        JsonObject out = new JsonObject();
        out.add("RespostaSolicitacao", resposta);
        if (payload != null) {
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) out.add(e.getKey(), e.getValue());
        }
        return out.toString();
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
