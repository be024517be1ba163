/*
 * Wraps one private SharedPreferences file named nocardpay behind a lazily built singleton. The
 * preferences and editor are static, so every instance uses the same file and one shared editor,
 * and each put or remove commits synchronously on the calling thread.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;

public class PreferenceHelper {
    private final static String PREFS_NAME = "nocardpay";
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static PreferenceHelper instance = null;

    public PreferenceHelper(Context context) {
        // Setup runs only while a static field is still null, so later constructions reuse the
        // first file and editor. If getSharedPreferences throws, the trace is printed and the
        // fields stay unset.
        if (sharedPreferences == null || editor == null) {
            try {
                sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    // The context argument is ignored and the NoCardPayApplication instance is
                    // used instead, so getInstance(null) is accepted.
                    instance = new PreferenceHelper(NoCardPayApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }


    public boolean getBoolean(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    public int getInt(String key, int value) {
        return sharedPreferences.getInt(key, value);
    }

    public long getLong(String key, long value) {
        return sharedPreferences.getLong(key, value);
    }

    public String getString(String key, String value) {
        return sharedPreferences.getString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        // commit blocks until the write finishes and returns a success flag, which is dropped
        // here.
        editor.putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }


    public void remove(String key) {
        editor.remove(key).commit();
    }

}
