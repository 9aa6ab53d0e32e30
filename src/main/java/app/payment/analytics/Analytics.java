package app.payment.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.event.EventLogger;

/**
 * Payment events, stored in the local event store: the event name, the uid, then key/value pairs.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Pairs are key, value, key, value; null values become "". A trailing odd key is dropped: with
     * 3 items only the first pair is kept.
     */
    public void track(Context context, String event, String uid, Object... pairs) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid == null ? "" : uid);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A pair keyed "uid" replaces the uid argument.
            map.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
        }
        EventLogger.saveEvent(event, map);
    }
}
