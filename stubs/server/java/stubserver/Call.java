// Stand-in of the app's backend: one request to an endpoint (its fields, files, session and key).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Call {
    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    private final BackendServer server;
    private final HttpExchange exchange;
    private final String name;
    byte[] key;
    String phone;

    Call(BackendServer server, HttpExchange exchange, String name) {
        this.server = server;
        this.exchange = exchange;
        this.name = name;
    }

    /** The endpoint name, e.g. "zztNewVerifyVersion.do". */
    public String name() {
        return name;
    }

    /** A form field or text part as sent. */
    public String field(String name) {
        return fields.get(name);
    }

    /** A field the app encrypted (CryptoManager mode 1), decrypted; as sent if it can't be decrypted. */
    public String plain(String name) {
        String value = fields.get(name);
        if (value == null || key == null) {
            return value;
        }
        try {
            return Crypto.aes(key, value, 0);
        } catch (Exception e) {
            return value;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    /** A response field the app decrypts with CryptoManager mode 0. */
    public String enc(String plain) {
        if (plain == null || key == null) {
            return plain;
        }
        try {
            return Crypto.aes(key, plain, 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    /** The phone of the session's account, or null without a live session. */
    public String phone() {
        return phone;
    }

    /** The session's merchant, or null without a live session. */
    public Merchant merchant() {
        return phone == null ? null : server.store().merchant(phone);
    }

    public Store store() {
        return server.store();
    }

    /** An entry of data.json as the given type. */
    public <T> T data(String key, Type type) {
        return server.data(key, type);
    }

    /** The address of a page under /hpayMicroWap/ on this server, as the app reached it. */
    public String pageUrl(String page) {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + server.port()) + "/hpayMicroWap/" + page;
    }
}
