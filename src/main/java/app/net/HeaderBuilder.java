/*
 * Builds the headers for outgoing requests and reads response headers back, keeping session id,
 * online host and key-exchange state in static fields shared by both methods. Call order matters:
 * buildHeaders records whether CryptoManager offered key-exchange text, and parseResponseHeaders
 * passes the server's X-HPKeyExchange value to CryptoManager only when that flag is set. The
 * terminal user id makes a round trip through AppConfig, written from a response and sent on later
 * requests.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppConfig;
import f.e.a.b.net.api.CryptoManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class HeaderBuilder {
    public static boolean keyExchangeReady = false;
    public static String keyExchangeValue = null;
    public static String keyExchangeText = null;
    public static String encryptedKey = null;
    public static String onlineHost = null;
    public static String sessionId = null;

    public static Map<String, String> buildHeaders(Context context){
        // CryptoManager is initialised on every call, before its key-exchange text is read further
        // down.
        CryptoManager.getInstance().init();
        Hashtable<String, String> headers = new Hashtable<>();

        String tudid = AppConfig.getInstance().getTudid();
        if (!TextUtils.isEmpty(tudid)) {
            headers.put("X-HPTUDID", tudid);
        }

        if (onlineHost != null) {
            headers.put("X-Online-Host", onlineHost);
        }

        if (sessionId != null) {
            headers.put("X-HPSessionID", sessionId);
        }

        headers.put("X-HPVersion", AppConfig.getInstance().appVersion);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Connection", "Keep-Alive");
        headers.put("X-HPDataType", "json");

        String terminalUserId = AppConfig.getInstance().getString("X-HPTerminalUserID");

        if (terminalUserId != null) {
            headers.put("X-HPTerminalUserID", terminalUserId);
        }

        keyExchangeText = CryptoManager.getInstance().getKeyExchangeText();
        if (keyExchangeText != null) {
            keyExchangeReady = true;
            // Clears any value from an earlier response, so if the next response lacks
            // X-HPKeyExchange, setKeyExchange receives null rather than a stale value.
            keyExchangeValue = null;
            byte[] bytes;
            try{
                // UTF-8 is tried first; if that throws, the platform default charset is used
                // instead.
                bytes = keyExchangeText.getBytes("UTF-8");
            }catch (Exception e){
                bytes = keyExchangeText.getBytes();
            }
            String enyptStr = CryptoManager.getInstance().encrypt(bytes);
            // The header value is the fixed prefix, a pipe, then the encrypted text; encryptedKey
            // keeps it in static state as well.
            encryptedKey = "testrsaid|" + enyptStr;
            headers.put("X-HPKeyExchange",encryptedKey);
        }else {
            keyExchangeReady = false;
        }

        return headers;
    }

    public static Hashtable<String, String> parseResponseHeaders(Map<String, String> headerFields) {
        Hashtable<String, String> altHeaders = new Hashtable<>();
        // A null map yields an empty table, but the key-exchange step below still runs.
        if (headerFields != null) {
            Iterator i = headerFields.keySet().iterator();

            while (i.hasNext()) {
                String key = (String) i.next();
                String value = headerFields.get(key);

                // Matching is exact and case-sensitive; a differently cased key is still copied
                // into the result but updates no state.
                if (key.compareTo("X-HPSessionID") == 0) {
                    sessionId = value;
                } else if (key.compareTo("X-HPTerminalUserID") == 0) {
                    AppConfig.getInstance().putString("X-HPTerminalUserID", value);
                } else if (key.compareTo("X-HPKeyExchange") == 0) {
                    keyExchangeValue = value;
                }

                // Every header is copied, including the three that also set state; Hashtable
                // throws NullPointerException on a null key or value.
                altHeaders.put(key, value);
            }
        }

        if (keyExchangeReady) {
            CryptoManager.getInstance().setKeyExchange(keyExchangeValue);
        }
        return altHeaders;
    }
}
