package app.pay.core.util;

import android.os.SystemClock;

/**
 * Drops a click that follows the previous accepted one within 500 ms.
 */
public class ClickGuard {
    private static long lastClick;

    /**
     * Dropped clicks don't move lastClick: with taps at 0, 300 and 600 ms, the taps at 0 and 600
     * are accepted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first click is always accepted, since lastClick starts at 0.
        if (lastClick != 0 && now >= lastClick && now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
