package app.core.util;

import android.content.Context;

/** The application context, set by TranSdk.init. */
public class AppContextHolder {
    /**
     * Null before init runs.
     */
    public static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context;
    }
}
