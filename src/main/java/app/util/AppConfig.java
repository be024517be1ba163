package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's runtime settings: version and channel values, the API base the splash configures and
 * page addresses. getString/putString/remove and put/load keep their values in the preferences
 * file app_config; getValue/putValue and get keep theirs in memory for this process.
 */
public class AppConfig {
    private static final String PREFS_NAME = "app_config";
    private static volatile AppConfig instance;

    public String appVersion = "1.0.2";
    public String version = appVersion;
    public String versionName = appVersion;
    public String clientVersion = appVersion;
    public String currentVersion = appVersion;
    public String appCode = "HPZZT";
    public String appKey;
    public String channel = "XFT";
    public String productCode = "XFT";
    public String clientChannel = "XFT_ANDROID";
    /** The API base of the Volley requests, set by configure. */
    public String baseUrl;
    public String noCardPayUrl = com.midario.nocardpay.baselibrary.config.NoCardPayConfig.noCardPayUrl;
    public String qrCodeUrl = "";
    public String lotteryUrl = "";
    /** The no-card pay page; the server-switch dialog sets it the same way. */
    public String transferUrl = noCardPayUrl + "/hpayMicroWap/nocardpay/zztNoCardPayTransfer.htm?";

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public static AppConfig getConfig() {
        return getInstance();
    }

    public void configure(Context context, String appKey, String baseUrl, String channel) {
        this.appKey = appKey;
        this.baseUrl = baseUrl;
        this.channel = channel;
    }

    private SharedPreferences prefs() {
        return NoCardPayApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        values.remove(key);
        prefs().edit().remove(key).apply();
    }

    public String getValue(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public void putValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** Keeps the value in memory and in the preferences, where load finds it again. */
    public void put(String key, Object value) {
        putValue(key, value);
        putString(key, value == null ? null : value.toString());
    }

    public Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /** Reads a value that put stored in an earlier run back into memory. */
    public void load(String key) {
        String stored = getString(key);
        if ("true".equals(stored) || "false".equals(stored)) {
            values.put(key, Boolean.valueOf(stored));
        } else if (stored != null) {
            values.put(key, stored);
        }
    }

    /** The device id sent as X-HPTUDID, made once and kept. */
    public String getTudid() {
        String tudid = getString("X-HPTUDID");
        if (tudid == null) {
            tudid = UUID.randomUUID().toString();
            putString("X-HPTUDID", tudid);
        }
        return tudid;
    }
}
