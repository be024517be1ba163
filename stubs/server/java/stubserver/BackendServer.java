// Stand-in of the app's backend: an HTTP server on 127.0.0.1 serving /hpayMicroView/<name>.do and /hpayMicroWap/ pages.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Boolean> needsSession = new ConcurrentHashMap<>();
    /** Pages an area answers itself (name under /hpayMicroWap/ → HTML), see registerPage. */
    private final Map<String, Endpoint> pages = new ConcurrentHashMap<>();
    /** Terminal id (X-HPTerminalUserID) → the AES key the client sent in its key exchange. */
    private final Map<String, byte[]> terminalKeys = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private final JsonObject data;
    private final PrivateKey privateKey;
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() throws Exception {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // each area may keep its reference data in data-<area>.json beside data.json
        for (String area : new String[] {"account", "home", "unionpay", "facepay", "qualification", "mine", "bill", "notice", "setting"}) {
            try (InputStream in = BackendServer.class.getResourceAsStream("data-" + area + ".json")) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                }
            }
        }
        privateKey = Crypto.privateKey();
        VersionEndpoints.register(this);
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        UnionPayEndpoints.register(this);
        FacePayEndpoints.register(this);
        QualificationEndpoints.register(this);
        MineEndpoints.register(this);
        BillEndpoints.register(this);
        NoticeEndpoints.register(this);
        SettingEndpoints.register(this);
    }

    public static BackendServer start(int port) throws Exception {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/hpayMicroView/", server::serveApi);
        server.http.createContext("/hpayMicroWap/", server::servePage);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + "/hpayMicroView/");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** An entry of data.json as the given type. */
    public <T> T data(String key, Type type) {
        return GSON.fromJson(data.get(key), type);
    }

    /** Replaces a whole entry of the reference data. */
    public synchronized void setData(String key, Object value) {
        data.add(key, GSON.toJsonTree(value));
    }

    /** Replaces one field of an entry of the reference data, e.g. ("version", "newest", "2.0.0"). */
    public synchronized void setData(String key, String field, Object value) {
        data.getAsJsonObject(key).add(field, GSON.toJsonTree(value));
    }

    /** name is the file name the app posts to, e.g. "zztNewVerifyVersion.do". */
    public void register(String name, boolean needsSession, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        this.needsSession.put(name, needsSession);
    }

    /** A page under /hpayMicroWap/ whose HTML the endpoint makes from the page's query (call.field / call.plain). */
    public void registerPage(String page, Endpoint endpoint) {
        pages.put(page, endpoint);
    }

    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", code);
        result.put("errMessage", message);
        return result;
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Call call = new Call(this, ex, path.substring(path.lastIndexOf('/') + 1));
        Object result;
        try {
            readBody(ex, call);
            keys(ex, call);
            call.phone = store.sessionPhone(ex.getRequestHeaders().getFirst("X-HPSessionID"));
            Endpoint endpoint = endpoints.get(call.name());
            if (endpoint == null) {
                System.err.println("[backend] no endpoint " + call.name());
                result = fail("1000", "no endpoint " + call.name());
            } else if (needsSession.get(call.name()) && call.phone == null) {
                result = fail("99", "登录已失效，请重新登录");
            } else {
                result = endpoint.handle(call);
            }
        } catch (Failure f) {
            result = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result = fail("1000", "系统异常: " + e);
        }
        send(ex, "application/json; charset=UTF-8", GSON.toJson(result == null ? new LinkedHashMap<>() : result));
    }

    /** Answers a key exchange, then finds the request's key by its terminal id. */
    private void keys(HttpExchange ex, Call call) throws Exception {
        String exchange = ex.getRequestHeaders().getFirst("X-HPKeyExchange");
        String terminalId = ex.getRequestHeaders().getFirst("X-HPTerminalUserID");
        if (exchange != null) {
            byte[] key = Crypto.keyFromExchange(privateKey, exchange);
            terminalId = UUID.randomUUID().toString();
            terminalKeys.put(terminalId, key);
            ex.getResponseHeaders().set("X-HPTerminalUserID", terminalId);
            ex.getResponseHeaders().set("X-HPKeyExchange", Crypto.aes(key, "OK", 1));
        }
        call.key = terminalId == null ? null : terminalKeys.get(terminalId);
    }

    private static void readBody(HttpExchange ex, Call call) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            readMultipart(body, boundary, call);
            return;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void readMultipart(byte[] body, String boundary, Call call) {
        // ISO-8859-1 keeps one char per byte, so string positions are byte positions.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        int pos = text.indexOf("--" + boundary);
        while (pos >= 0 && !text.startsWith("--", pos + boundary.length() + 2)) {
            int headStart = text.indexOf("\r\n", pos) + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int end = text.indexOf(delimiter, headEnd);
            if (headEnd < 0 || end < 0) {
                break;
            }
            String head = new String(text.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = headParam(head, "name");
            String fileName = headParam(head, "filename");
            if (fileName == null) {
                call.fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                call.files.put(name, content);
                call.fileNames.put(name, fileName);
            }
            pos = end + 2;
        }
    }

    private static String headParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A tiny page per name listed under "pages" in data.json (name → title). */
    private void servePage(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/hpayMicroWap/".length());
        if (pages.containsKey(page)) {
            serveRegisteredPage(ex, page);
            return;
        }
        // a picture shipped beside data.json under wap/ (the home banners' images)
        InputStream picture = page.matches("\\w+\\.(png|apk)") ? BackendServer.class.getResourceAsStream("wap/" + page) : null;
        if (picture != null) {
            byte[] bytes;
            try (InputStream in = picture) {
                bytes = in.readAllBytes();
            }
            ex.getResponseHeaders().set("Content-Type", page.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        JsonElement title = data.getAsJsonObject("pages").get(page);
        if (title == null) {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String t = title.getAsString();
        send(ex, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                + "</title></head><body><h1>" + t + "</h1></body></html>");
    }

    /**
     * A WebView opens the page without the API's headers, so the fields' key is the terminal key that
     * decrypts most of the query's fields.
     */
    private void serveRegisteredPage(HttpExchange ex, String page) throws IOException {
        Call call = new Call(this, ex, page);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // "+" stays "+": the app puts Base64 text into the query as it is
                call.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        int best = 0;
        for (byte[] key : terminalKeys.values()) {
            int n = 0;
            for (String value : call.fields.values()) {
                try {
                    Crypto.aes(key, value, 0);
                    n++;
                } catch (Exception e) {
                    // not a field under this key
                }
            }
            if (n > best) {
                best = n;
                call.key = key;
            }
        }
        String html;
        try {
            html = String.valueOf(pages.get(page).handle(call));
        } catch (Failure f) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + f.getMessage()
                    + "</title></head><body><p>" + f.getMessage() + "</p></body></html>";
        } catch (Exception e) {
            e.printStackTrace();
            html = "<!DOCTYPE html><html><body><p>系统异常</p></body></html>";
        }
        send(ex, "text/html; charset=UTF-8", html);
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
