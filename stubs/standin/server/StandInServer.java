/*
 * Stand-in for the company's servers that the Mars SDK (com.pribevan.mars) talks to over HTTP:
 * the Mars account server (string setting Mars_Service, agents MarsAgent and ApiAgent), the game
 * web API (Mars_WebApi, agent GameAgent) and the DSS voice/image servers (Mars_DSS_UploadServer,
 * Mars_DSS_DownloadServer). None of them can be had here; this is a plain server, not a rebuild
 * of theirs. It runs on 127.0.0.1 only, reads each request exactly as the library builds it
 * (WireCodec), answers from the request and an in-memory Store, and replies in the shape the
 * library's handlers parse. Its own data (the settings it hands out, id formats, keys) is
 * ServerConfig.
 *
 * Paths (the library's string settings point at http://127.0.0.1:18090):
 *   POST /mars    account server: form p/e, JSON {"cmd": <wire command>, ...}, reply SVRCB items
 *   POST /webapi  web API: "signedRequest=..." (GameSession methods) or the p/e batch (999)
 *   /dss/...      voice and image servers (Media): POST <script>.php uploads, GET download/<key>
 *   GET /pages/   the pages the settings link to (terms, privacy, news, FAQ)
 *   /siwa, /twitter/callback   the sign-in pages of frames 125 and 126 (SignIn)
 *
 * Areas register what they answer: SettingsAndBatch (settings, terms, log upload, custom
 * protocols, pages), Accounts (logins, bind/unbind, password, nickname, delete, DSS key),
 * MailAccounts (e-mail accounts), WebApi (GameSession). A new area is a file with an
 * install(StandInServer) that calls addMarsCommand / addWebApiMethod / addRoute, and one line in
 * the constructor below.
 *
 * Start: new StandInServer(port).start() (port 0 picks a free one; port() tells which), stop();
 * or main([port]) for the start command. Outside Robolectric the classpath needs android-all
 * (org.json, android.util.Base64 for the library's ciphers) besides the compiled classes.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 18090;
    public static final String MARS_PATH = "/mars";
    public static final String WEBAPI_PATH = "/webapi";
    public static final String DSS_PATH = "/dss/";
    public static final String DSS_DOWNLOAD_PATH = "/dss/download";
    public static final String PAGES_PATH = "/pages/";

    /** Reply 56: the error item MarsAgentResponseHandler.handleReplyError reads ("0" code, "1" detail). */
    public static final int REPLY_ERROR = 56;
    public static final int ERROR_UNKNOWN_COMMAND = 21;
    public static final int ERROR_ILLEGAL_SESSION = 17;
    public static final int ERROR_ILLEGAL_PASSKEY = 19;

    /** Answers one account-server command; adds its items to the reply. */
    public interface MarsCommand {
        void handle(MarsRequest request, Reply reply) throws Exception;
    }

    /** Answers one web API method; fills the reply's item "0" ("reply", "code", ...). */
    public interface WebApiMethod {
        void handle(JSONObject request, JSONObject item) throws Exception;
    }

    /** One decoded account-server request. */
    public static final class MarsRequest {
        public final StandInServer server;
        public final JSONObject body;
        public final int cmd;
        /** Which path it came in on: MARS_PATH, or WEBAPI_PATH for the web API's batch. */
        public final String path;
        /** "http://host:port" as the client addressed this server. */
        public final String baseUrl;

        MarsRequest(StandInServer server, JSONObject body, String path, String baseUrl) {
            this.server = server;
            this.body = body;
            this.cmd = body.optInt("cmd", Integer.MIN_VALUE);
            this.path = path;
            this.baseUrl = baseUrl;
        }

        public String session() {
            return body.optString("session", "");
        }

        /** The client's pass key ("keys": [passKey], sent once it has one), or null. */
        public String passKey() {
            JSONArray keys = body.optJSONArray("keys");
            return keys == null || keys.length() == 0 || keys.isNull(0) ? null : keys.optString(0);
        }

        public Store store() {
            return server.store;
        }

        public ServerConfig config() {
            return server.config;
        }
    }

    /** The SVRCB items of one reply, numbered "0", "1", ... in the order added. */
    public static final class Reply {
        private final List<JSONObject> items = new ArrayList<>();

        /** A new item with its "reply" code; the caller fills the rest. */
        public JSONObject item(int replyCode) throws Exception {
            JSONObject item = new JSONObject();
            item.put("reply", replyCode);
            items.add(item);
            return item;
        }

        /** A reply-56 item: "0" the error code, "1" the detail. */
        public void error(int code, String detail) throws Exception {
            JSONObject item = item(REPLY_ERROR);
            item.put("0", Integer.toString(code));
            item.put("1", detail == null ? "" : detail);
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        JSONObject toJson() throws Exception {
            JSONObject svrcb = new JSONObject();
            for (int i = 0; i < items.size(); i++) {
                svrcb.put(Integer.toString(i), items.get(i));
            }
            return new JSONObject().put("SVRCB", svrcb);
        }
    }

    /** Keys getTransmitData adds to every request, beside cmd and session. */
    static final Set<String> COMMON_KEYS = new HashSet<>(Arrays.asList(
            "cmd", "session", "keys", "bundle_version", "bundle_name", "os", "setting_version"));

    private final int requestedPort;
    private final ServerConfig config;
    private final Store store;
    private final Map<Integer, MarsCommand> marsCommands = new HashMap<>();
    private MarsCommand customProtocol;
    private final Map<String, WebApiMethod> webApiMethods = new HashMap<>();
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer(int port) {
        this(port, new ServerConfig());
    }

    public StandInServer(int port, ServerConfig config) {
        this.requestedPort = port;
        this.config = config;
        this.store = new Store(config);
        routes.put(MARS_PATH, this::serveMars);
        routes.put(WEBAPI_PATH, this::serveWebApi);

        SettingsAndBatch.install(this);
        Accounts.install(this);
        MailAccounts.install(this);
        WebApi.install(this);
        Billing.install(this);
        Verification.install(this);
        Media.install(this);
        SignIn.install(this);
    }

    // Registration -----------------------------------------------------------------------------

    /** The handler of one wire command (the "cmd" in the request JSON, e.g. 11 for the settings). */
    public void addMarsCommand(int cmd, MarsCommand command) {
        marsCommands.put(cmd, command);
    }

    /** What answers a batch-shaped request (999: cmd, session, data) whose cmd has no handler. */
    public void setCustomProtocol(MarsCommand command) {
        customProtocol = command;
    }

    /** The handler of one web API method ("method" of class SharedWebApi\GameSession). */
    public void addWebApiMethod(String method, WebApiMethod handler) {
        webApiMethods.put(method, handler);
    }

    /** A path handled by the caller (e.g. the DSS upload scripts); usable before or after start. */
    public synchronized void addRoute(String path, HttpHandler handler) {
        HttpHandler locked = exchange -> {
            synchronized (store) {
                handler.handle(exchange);
            }
        };
        routes.put(path, locked);
        if (http != null) {
            http.createContext(path, locked);
        }
    }

    // Lifecycle --------------------------------------------------------------------------------

    public synchronized StandInServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            http.createContext(route.getKey(), route.getValue());
        }
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    /** The port it listens on (the chosen one when started with 0). */
    public synchronized int port() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** What Mars_Service / LoginMgr.SetServiceURL should point at. */
    public String serviceUrl() {
        return baseUrl() + MARS_PATH;
    }

    public String webApiUrl() {
        return baseUrl() + WEBAPI_PATH;
    }

    public String dssUploadUrl() {
        return baseUrl() + DSS_PATH;
    }

    public String dssDownloadUrl() {
        return baseUrl() + DSS_DOWNLOAD_PATH;
    }

    public Store store() {
        return store;
    }

    public ServerConfig config() {
        return config;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer(port).start();
        System.out.println("stand-in server on " + server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // Shared checks ----------------------------------------------------------------------------

    /**
     * The account of the request's session, or null after adding the error the library reads as
     * "log in again": 17 when the session is unknown or replaced by a newer login, 19 when the
     * pass key doesn't match.
     */
    public Store.Account authenticate(MarsRequest request, Reply reply) throws Exception {
        Store.Account account = store.accountBySession(request.session());
        if (account == null) {
            reply.error(ERROR_ILLEGAL_SESSION, "session is not logged in");
            return null;
        }
        if (!account.passKey.equals(request.passKey())) {
            reply.error(ERROR_ILLEGAL_PASSKEY, "pass key does not match");
            return null;
        }
        return account;
    }

    // HTTP -------------------------------------------------------------------------------------

    private void serveMars(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "POST only");
            return;
        }
        Map<String, String> form = WireCodec.parseForm(readBody(exchange));
        answerMars(exchange, form, MARS_PATH);
    }

    private void serveWebApi(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "POST only");
            return;
        }
        Map<String, String> form = WireCodec.parseForm(readBody(exchange));
        if (form.containsKey("signedRequest")) {
            answerWebApi(exchange, form.get("signedRequest"));
        } else {
            answerMars(exchange, form, WEBAPI_PATH);
        }
    }

    private void answerMars(HttpExchange exchange, Map<String, String> form, String path) throws IOException {
        JSONObject body;
        try {
            body = WireCodec.decodeRequest(form);
        } catch (WireCodec.BadRequest e) {
            send(exchange, 400, e.getMessage());
            return;
        }
        MarsRequest request = new MarsRequest(this, body, path, "http://" + host(exchange));
        Reply reply = new Reply();
        try {
            synchronized (store) {
                MarsCommand command = WEBAPI_PATH.equals(path) ? null : marsCommands.get(request.cmd);
                if (command == null && isBatchShaped(body) && customProtocol != null) {
                    command = customProtocol;
                }
                if (command == null) {
                    reply.error(ERROR_UNKNOWN_COMMAND, "unknown command " + body.opt("cmd"));
                } else {
                    command.handle(request, reply);
                }
            }
            send(exchange, 200, WireCodec.encodeReply(reply.toJson()));
        } catch (Exception e) {
            send(exchange, 500, e.toString());
        }
    }

    private void answerWebApi(HttpExchange exchange, String signedRequest) throws IOException {
        try {
            JSONObject item = new JSONObject();
            JSONObject request = WireCodec.verifySignedRequest(signedRequest, config.webApiKeys);
            if (request == null) {
                item.put("reply", "0").put("code", WebApi.CODE_BAD_SIGNATURE);
            } else {
                WebApiMethod method = "SharedWebApi\\GameSession".equals(request.optString("class"))
                        ? webApiMethods.get(request.optString("method")) : null;
                if (method == null) {
                    item.put("reply", request.optString("method")).put("code", WebApi.CODE_UNKNOWN_METHOD);
                } else {
                    synchronized (store) {
                        method.handle(request, item);
                    }
                }
            }
            JSONObject svrcb = new JSONObject().put("0", item);
            send(exchange, 200, new JSONObject().put("SVRCB", svrcb).toString());
        } catch (Exception e) {
            send(exchange, 500, e.toString());
        }
    }

    /** The shape of AddProtocolRequest / BatchResponseHandler / BatchRequest: cmd, session, data text. */
    static boolean isBatchShaped(JSONObject body) {
        if (!(body.opt("data") instanceof String)) {
            return false;
        }
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"data".equals(key) && !COMMON_KEYS.contains(key)) {
                return false;
            }
        }
        return true;
    }

    static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
