// Stand-in for the servers the app talks to and that are not available here: the SDK's server, the
// aggregator's login check, the game's login centre, the storage server for uploads and the payment
// services. One small in-memory HTTP server on loopback, started by the tests and the start command.
package standin;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Routes each request path (relative to the base URL, e.g. "sdk/login") to an endpoint. SDK
 * endpoints answer {"code":1,"msg":...,"data":...}; code 1 is success, 1001 an expired token. The
 * state (accounts, sub-accounts, SMS codes, and what each endpoint group keeps) lives as long as
 * the server, so a fresh server starts from the data files again.
 */
public class StandInServer {

    private static final String TAG = "StandInServer";
    private static StandInServer running;

    /** One endpoint: returns a JSONObject (sent as JSON) or a {@link Reply}. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A request: method, path below the base, form or query fields, and the raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int defValue) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }

    /** An endpoint for a logged-in user: the account is the token's. */
    public interface UserEndpoint {
        Object handle(Request request, Account account) throws Exception;
    }

    /** A reply other than JSON: a status, a content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A main account; its sub-accounts ("小号") are what the game logs in with. */
    public static final class Account {
        public String username;
        public String password = "";
        public String token = "";
        public String mobile = "";
        public String nickname = "";
        public String portrait = "";
        public String email = "";
        public String realname = "";
        public String idcard = "";
        public String payPassword = "";
        public double balance;
        public final List<SubAccount> subs = new ArrayList<>();

        /** The sub-account with this id, or null. */
        public SubAccount sub(String id) {
            for (SubAccount sub : subs) {
                if (String.valueOf(sub.id).equals(id)) return sub;
            }
            return null;
        }

        /** Age in years from the birth date in the 18-digit ID card number; 0 without one. */
        public int age() {
            if (idcard.length() != 18) return 0;
            Calendar now = Calendar.getInstance();
            int birth = Integer.parseInt(idcard.substring(6, 14));
            int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            return (today - birth) / 10000;
        }

        /** The "userInfo" object of the login and user-centre replies. */
        public JSONObject info() throws JSONException {
            return new JSONObject().put("username", username).put("token", token).put("nickname", nickname)
                    .put("mobile", mobile).put("score", 0).put("expires_in", 7200).put("email", email)
                    .put("realname", realname).put("idcard", idcard).put("portrait", portrait)
                    .put("has_password", payPassword.isEmpty() ? 0 : 1);
        }
    }

    public static final class SubAccount {
        public int id;
        public String uid;
        public String nickname;
        public String playToken = "";
        public int isDefault;
        public String createtime;
    }

    public final String baseUrl;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Endpoint> prefixRoutes = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    public final Random random = new Random();
    private int nextId = 1000;

    private StandInServer(String baseUrl) throws Exception {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        URI uri = URI.create(this.baseUrl);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.createContext("/", this::serve);
        LoginEndpoints.register(this);
        PaymentEndpoints.register(this);
        AccountEndpoints.register(this);
        ContentEndpoints.register(this);
    }

    /**
     * Starts a fresh server at the given base URL (the options' ipAddress), stopping one that runs.
     */
    public static synchronized StandInServer start(String baseUrl) throws Exception {
        if (running != null) running.stop();
        running = new StandInServer(baseUrl);
        running.http.start();
        return running;
    }

    public static synchronized StandInServer get() {
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        if (running == this) running = null;
    }

    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Registers an endpoint for a logged-in user: an unknown token gets code 1001 (token expired). */
    public void onUser(String path, UserEndpoint endpoint) {
        on(path, r -> {
            Account account = byToken(r.get("token"));
            return account == null ? fail(1001, "登录已过期，请重新登录") : endpoint.handle(r, account);
        });
    }

    /** Serves every path below the prefix, e.g. uploaded objects and downloads. */
    public void onPrefix(String prefix, Endpoint endpoint) {
        prefixRoutes.put(prefix, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            Log.e(TAG, "endpoint failed", e);
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Request request = new Request(exchange.getRequestMethod(), path, params, body);
        Endpoint endpoint = routes.get(path);
        for (Map.Entry<String, Endpoint> entry : prefixRoutes.entrySet()) {
            if (endpoint == null && path.startsWith(entry.getKey())) endpoint = entry.getValue();
        }
        if (endpoint == null) {
            Log.w(TAG, "no endpoint for " + path);
            return new Reply(404, "text/plain", new byte[0]);
        }
        Object result = endpoint.handle(request);
        Log.i(TAG, path + " " + params.keySet() + " -> " + (result instanceof Reply ? "reply" : result));
        return result instanceof Reply ? (Reply) result
                : new Reply(200, "application/json;charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        return out.toByteArray();
    }

    // ---- replies ----

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", "成功").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** One page of a list: page numbers start at 1, as the list screens send them. */
    public static JSONArray page(JSONArray all, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.length(), page * size); i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    /** A data file of the stand-in (stubs/standin/&lt;name&gt;.json), read fresh for each server. */
    public static JSONObject data(String name) throws IOException, JSONException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name + ".json")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    // ---- state shared by the endpoint groups ----

    public synchronized int nextId() {
        return ++nextId;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** The account that a token belongs to, or null. */
    private Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) return account;
        }
        return null;
    }

    public Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile.equals(account.mobile)) return account;
        }
        return null;
    }

    /** Makes an SMS code for the phone and logs it, as the SMS gateway would send it. */
    public String sendCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        Log.i(TAG, "SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The code last sent to the phone, as the user reads it off the SMS. */
    public String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True once for the code last sent to the phone. */
    public boolean checkCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    public Account createAccount(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.nickname = username;
        accounts.put(username, account);
        addSubAccount(account, "小号1").isDefault = 1;
        return account;
    }

    public SubAccount addSubAccount(Account account, String nickname) {
        SubAccount sub = new SubAccount();
        sub.id = nextId();
        sub.uid = String.valueOf(sub.id);
        sub.nickname = nickname;
        sub.createtime = String.valueOf(System.currentTimeMillis() / 1000);
        account.subs.add(sub);
        return sub;
    }
}
