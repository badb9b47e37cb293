/*
 * Stand-in for the app's backend HTTP API (DeviceParams.BASE_URL, "http://api.legal-service.example/api/?"),
 * which can't be had here. A small HTTP server (JDK classes) on 127.0.0.1 with an in-memory store that
 * answers the actions the app's screens send (accounts, lawyers, advice and orders, payment by
 * balance, content and discussions; see Accounts, Lawyers, Advice and Community) in the shapes the
 * app reads, computing what the real service would from what the app sent and from its own data
 * (prices come from the service items and the lawyers' price lists, not from the app).
 *
 * Requests: GET query, POST form-urlencoded or multipart/form-data, on /, /api or /api/. The action
 * is param "a" (with optional "m" and "c"; dispatch on lower(c)+"/"+a, then a, then a ignoring
 * case). The user is the one whose token is sent as "token", "usertoken" or header X-Token.
 * Replies are always HTTP 200 with {"result":1|0,"msg":"...","data":...}.
 *
 * Stand-in URLs: GET /sms?mobile=M (the last SMS code sent to M, also written to the log),
 * GET /files/<id> (uploaded files, the contract templates' pages), GET /img/<name> (placeholder
 * image), GET /update (update check), GET /requests (the last requests seen).
 *
 * Start: java -cp <classes> backend.BackendServer [port]   (default 18080; prints the base URL)
 * Tests: BackendServer s = BackendServer.start(0); s.baseUrl(); s.smsCode(mobile); s.stop();
 * Lawyer certification waits for the platform's review, which is a test's call:
 * s.reviewCertification(mobile, approved, reason) (a refusal's notice goes through the IM stand-in).
 */
package backend;

import backend.Json.Rec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One action: returns the reply's data, or throws Fail for a result 0 reply. */
    interface Action {
        Object run(Req r);
    }

    /** A result-0 reply with the given message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static final Map<String, Action> ACTIONS_ANY_CASE = new HashMap<>();
    private static final List<BackendServer> RUNNING = new CopyOnWriteArrayList<>();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    static {
        Accounts.register();
        Lawyers.register();
        Advice.register();
        Community.register();
    }

    /** Registers an action under each given key: "action" or "controller/action". */
    static void on(Action a, String... keys) {
        for (String k : keys) {
            int slash = k.indexOf('/');
            String key = slash < 0 ? k : k.substring(0, slash).toLowerCase(Locale.ROOT) + k.substring(slash);
            ACTIONS.put(key, a);
            if (slash < 0) ACTIONS_ANY_CASE.put(k.toLowerCase(Locale.ROOT), a);
        }
    }

    final Store store = new Store();
    private final HttpServer http;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        RUNNING.add(s);
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in running; base URL " + s.baseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app should use, "http://127.0.0.1:<port>/api/?". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/?";
    }

    public void stop() {
        RUNNING.remove(this);
        http.stop(0);
    }

    /** The last SMS code sent to the mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.sms.get(mobile);
        }
    }

    /** The last SMS code any running stand-in sent to the mobile, or null. */
    public static String lastSmsCode(String mobile) {
        for (BackendServer s : RUNNING) {
            String c = s.smsCode(mobile);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Creates a registered account directly and returns its token. usertype 1 = user; 2 = lawyer,
     * which also gets an approved certification and a complete profile under the given name.
     */
    public String createAccount(String mobile, String pwd, int usertype, String realname) {
        synchronized (store) {
            Rec u = store.newUser(mobile, pwd);
            u.put("usertype", String.valueOf(usertype));
            if (usertype == 2) Accounts.certify(store, u, realname);
            return u.s("token");
        }
    }

    /** Adds cents to the balance of the account with this mobile (there is no top-up screen). */
    public void credit(String mobile, int cents) {
        synchronized (store) {
            store.addBalance(account(mobile), cents, "充值", "0", "", 9);
        }
    }

    /**
     * The platform's review of the certification the lawyer with this mobile submitted (it waits
     * under review, authstatus 0): approved, or refused (-1, to be submitted again) with the reason,
     * which reaches the signed-in lawyer as the "l_authfail" system notice through the IM stand-in.
     */
    public void reviewCertification(String mobile, boolean approved, String reason) {
        String uid;
        synchronized (store) {
            Rec u = account(mobile);
            if (approved) Accounts.certify(store, u, null);
            else u.put("authstatus", "-1");
            uid = u.s("uid");
        }
        if (!approved && uid.equals(RongIM.getInstance().getCurrentUserId())) {
            String extra = Json.write(Json.obj("action", "l_authfail", "userInfo", Json.obj("name", "系统通知", "portrait", "")), null);
            RongIM.getInstance().pushMessage(Conversation.ConversationType.PRIVATE, "system", "system", "RC:TxtMsg",
                    Json.write(Json.obj("content", reason, "extra", extra), null));
        }
    }

    /**
     * The platform makes a case source (type 2) of the consultation with this advice_no, which lawyers
     * then see in their case lists; its 历史记录 lists the consultation's actions. Returns its case_no.
     */
    public String caseFromAdvice(String adviceNo) {
        synchronized (store) {
            Rec a = store.advices.get(adviceNo);
            if (a == null) throw new IllegalArgumentException("no consultation " + adviceNo);
            return Community.caseFromAdvice(store, a).s("case_no");
        }
    }

    private Rec account(String mobile) {
        Rec u = store.byMobile(mobile);
        if (u == null) throw new IllegalArgumentException("no account " + mobile);
        return u;
    }

    /** The number of the refund asked last for the order, which the server's refund cards name, or null. */
    public String refundNo(String orderNo) {
        synchronized (store) {
            String no = null;
            for (Rec f : store.refunds) if (f.s("order_no").equals(orderNo)) no = f.s("refund_no");
            return no;
        }
    }

    /** Adds points to the account with this mobile (its daily sign-in is the only earning action here). */
    public void award(String mobile, int points) {
        synchronized (store) {
            store.addIntegral(account(mobile), points, "积分奖励");
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + getPort();
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] b;
                String type;
                synchronized (store) {
                    String id = path.substring(7);
                    b = store.files.get(id);
                    type = store.fileTypes.get(id);
                }
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, type);
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, PNG, "image/png");
                return;
            }
            Req r = new Req(store, host);
            parse(ex, r);
            Object reply;
            synchronized (store) {
                if (path.equals("/sms")) {
                    String code = store.sms.get(r.s("mobile"));
                    reply = code == null ? envelope(0, "no code sent to " + r.s("mobile"), new Rec())
                            : envelope(1, "", Json.obj("mobile", r.s("mobile"), "code", code));
                } else if (path.equals("/update")) {
                    reply = envelope(1, "", Json.obj("appReleaseInfo", Json.obj("id", "33", "ver", "33",
                            "minver", "1", "updatedesc", "", "downloadurl", "@/files/app.apk")));
                } else if (path.equals("/requests")) {
                    reply = envelope(1, "", new ArrayList<>(store.requests));
                } else {
                    reply = dispatch(r);
                }
            }
            send(ex, 200, Json.write(reply, host).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, Json.write(envelope(0, "stand-in error: " + e, new Rec()), host)
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private Rec dispatch(Req r) {
        String a = r.s("a"), c = r.s("c");
        store.requests.add(Json.obj("c", c, "a", a, "params", new LinkedHashMap<>(r.params),
                "files", new ArrayList<>(r.files.keySet()), "uid", r.user() == null ? "" : r.user().s("uid"),
                "ct", System.currentTimeMillis()));
        if (store.requests.size() > 200) store.requests.remove(0);
        Action act = c.isEmpty() ? null : ACTIONS.get(c.toLowerCase(Locale.ROOT) + "/" + a);
        if (act == null) act = ACTIONS.get(a);
        if (act == null) act = ACTIONS_ANY_CASE.get(a.toLowerCase(Locale.ROOT));
        if (act == null) {
            System.out.println("[backend] unknown action c=" + c + " a=" + a);
            return envelope(0, "unknown action " + a, new Rec());
        }
        try {
            Object data = act.run(r);
            Rec env = envelope(1, r.msg, data);
            if (data instanceof List) env.put("total", r.total >= 0 ? r.total : ((List<?>) data).size());
            return env;
        } catch (Fail f) {
            return envelope(0, f.getMessage(), r.failData);
        }
    }

    private static Rec envelope(int result, String msg, Object data) {
        return Json.obj("result", result, "msg", msg, "data", data);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Merges the query, then an urlencoded or multipart body, into r (the last value of a key wins). */
    private void parse(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String token = r.s("token");
        if (token.isEmpty()) token = r.s("usertoken");
        if (token.isEmpty() && ex.getRequestHeaders().getFirst("X-Token") != null) {
            token = ex.getRequestHeaders().getFirst("X-Token");
        }
        r.token = token;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    /** multipart/form-data: text parts become params, file parts are stored as files. */
    private void multipart(byte[] body, String type, Req r) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headers.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (name.equals(headers) || name.isEmpty()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.toLowerCase(Locale.ROOT).contains("filename=")) {
                String ctype = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                r.files.put(name, store.saveFile(bytes, ctype.equals(headers) ? null : ctype.trim()));
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** One request: its params, uploaded files (param name -> stored URL) and the caller. */
    static final class Req {
        final Store db;
        final String host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();
        String token = "";
        String msg = "";
        int total = -1;
        Object failData = new Rec();

        Req(Store db, String host) {
            this.db = db;
            this.host = host;
        }

        String s(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        String s(String k, String def) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(s(k).trim());
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        /** A required non-empty param. */
        String need(String k) {
            if (!has(k)) throw new Fail("缺少参数 " + k);
            return s(k);
        }

        /** The calling user, or null. */
        Rec user() {
            String uid = db.tokens.get(token);
            return uid == null ? null : db.users.get(uid);
        }

        /** The calling user; fails with "please log in" when there is none. */
        Rec me() {
            Rec u = user();
            if (u == null) throw new Fail("请先登录");
            return u;
        }

        String myUid() {
            Rec u = user();
            return u == null ? "0" : u.s("uid");
        }

        int pageNum() {
            return Math.max(1, i("pageNum", 1));
        }

        int pageSize() {
            return Math.max(1, i("pageSize", 20));
        }

        /** The page of rows asked for by pageNum (from 1) and pageSize. */
        <T> List<T> page(List<T> rows) {
            int from = Math.min(rows.size(), (pageNum() - 1) * pageSize());
            return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize())));
        }
    }
}
