package app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.EngineBridge;

/**
 * The wrappers' key-value store, on the application context.
 */
public class Prefs {
    private static SharedPreferences prefs() {
        return EngineBridge.getContext().getSharedPreferences("ff_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes the file in the background, so a following
        // getString already sees the value.
        prefs().edit().putString(key, value).apply();
    }
}
