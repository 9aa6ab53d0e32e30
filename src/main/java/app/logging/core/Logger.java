package app.logging.core;

import android.util.Log;

/**
 * The game wrappers' log: String.format-style messages under one tag.
 */
public class Logger {
    private static final String TAG = "FFSdk";

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable t, String msg) {
        // Log.e appends the throwable's stack trace to the message.
        Log.e(TAG, msg, t);
    }

    private static String format(String format, Object... args) {
        // With no args the text is logged as is, so a literal '%' in a plain message cannot make
        // String.format throw.
        return args.length == 0 ? format : String.format(format, args);
    }
}
