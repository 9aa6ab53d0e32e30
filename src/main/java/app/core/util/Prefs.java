package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment SDK's one key/value store (a SharedPreferences file).
 */
public class Prefs {
    public static final String FILE = "tran_sdk_prefs";

    private final SharedPreferences sp;

    private Prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. The platform caches the instance per name, so
        // calling of() repeatedly is cheap.
        sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Prefs of(Context context) {
        return new Prefs(context);
    }

    public static String getString(Context context, String key, String def) {
        return of(context).sp.getString(key, def);
    }

    public static void put(Context context, String key, String value) {
        of(context).put(key, value);
    }

    public String get(String key) {
        return sp.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background. A read right after it already sees the new
        // value.
        sp.edit().putString(key, value).apply();
    }
}
