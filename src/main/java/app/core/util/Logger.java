package app.core.util;

import android.util.Log;

import app.tran.TranService;

/**
 * The payment SDK's log: lines are written only while the SDK runs in debug mode.
 */
public class Logger {

    /**
     * Wraps a tag string so it prints as itself.
     */
    public static class LogTag {
        public final String tag;

        public LogTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    public static boolean isEnabled() {
        // Read on every call, so a change of debug mode applies to the next line logged.
        return TranService.getInstance().isDebug();
    }

    public static boolean isLoggable() {
        return isEnabled();
    }

    public static void log(LogTag tag, String... msg) {
        debug(tag, msg);
    }

    public static void debug(LogTag tag, String... msg) {
        // String.valueOf logs a null tag as "null" instead of throwing.
        if (isEnabled()) Log.d(String.valueOf(tag), join(msg));
    }

    public static void info(LogTag tag, String... msg) {
        if (isEnabled()) Log.i(String.valueOf(tag), join(msg));
    }

    public static void warn(LogTag tag, String... msg) {
        if (isEnabled()) Log.w(String.valueOf(tag), join(msg));
    }

    public static void error(LogTag tag, String... msg) {
        if (isEnabled()) Log.e(String.valueOf(tag), join(msg));
    }

    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        // Parts are joined with no separator. A null part appends "null".
        for (String s : msg) {
            sb.append(s);
        }
        return sb.toString();
    }
}
