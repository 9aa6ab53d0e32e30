package app.payment.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** In-memory caches of the payment screens; the class is their lock. */
public class PaymentCache {
    public static final Map<String, Object> optionCache = new HashMap<>();
    public static final Map<String, Object> configCache = new HashMap<>();
    public static final Map<String, Object> iconCache = new HashMap<>();
    public static final Map<String, Object> channelCache = new HashMap<>();

    /**
     * The two locks are taken one after the other, never nested.
     */
    public static void clear(Context context) {
        synchronized (PaymentCache.class) {
            optionCache.clear();
            configCache.clear();
            iconCache.clear();
            channelCache.clear();
        }
        // The card list has its own lock, not the class.
        synchronized (CardCache.cards) {
            CardCache.cards.clear();
        }
    }
}
