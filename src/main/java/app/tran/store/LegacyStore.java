package app.tran.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.core.util.Prefs;

/**
 * Values that older SDK versions kept in their own preferences file; migrate moves them into Prefs.
 */
public class LegacyStore {
    private static final String FILE = "tran_sdk_sp";

    private final Context context;
    private final SharedPreferences old;

    private LegacyStore(Context context, SharedPreferences old) {
        this.context = context;
        this.old = old;
    }

    /** null when there is nothing to migrate. */
    public static LegacyStore of(Context context) {
        if (context == null) return null;
        SharedPreferences old = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A missing or empty old file yields null, so callers skip migration entirely.
        return old.getAll().isEmpty() ? null : new LegacyStore(context, old);
    }

    public void migrate() {
        Prefs prefs = Prefs.of(context);
        for (Map.Entry<String, ?> e : old.getAll().entrySet()) {
            // Only String values move. A key that Prefs already holds keeps its existing value.
            if (e.getValue() instanceof String && prefs.get(e.getKey()) == null) {
                prefs.put(e.getKey(), (String) e.getValue());
            }
        }
        // The whole old file is cleared, non-String values included, so a second of() returns
        // null.
        old.edit().clear().apply();
    }
}
