package app.core;

import android.text.TextUtils;
import android.util.Patterns;

/** Process-wide keys of the SDK: the install token set by InitTask. */
public class AppKeys {
    /**
     * Null until InitTask.start assigns it.
     */
    public static String token;

    public static boolean isEmail(String text) {
        // Null or empty text is false before the pattern runs.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
