package pay.sdk.core.util;

import android.app.Activity;

/**
 * Process-wide settings of the payment screens; a back handler, when set, takes the back press of
 * the native list.
 */
public class AppState {
    /**
     * The single shared instance; backHandler is set and read through it.
     */
    public static final AppState holder = new AppState();

    /**
     * Stays null until something sets it.
     */
    public BackHandler backHandler;

    public interface BackHandler {
        void handle(Activity activity);
    }
}
