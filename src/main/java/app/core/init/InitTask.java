package app.core.init;

import android.app.Activity;

import java.util.UUID;

import app.core.AppKeys;
import app.core.device.DeviceInfo;
import app.core.util.Prefs;

/**
 * First-start setup: loads the install token (made once and kept in Prefs) into AppKeys.token,
 * starts the advertising id lookup, then tells the listener.
 */
public class InitTask {
    public interface Listener {
        /**
         * result is the install token.
         */
        void onInitFinished(String result);
    }

    private final Activity activity;
    public Listener listener;

    public InitTask(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        String token = Prefs.getString(activity, "app_token", null);
        // A token is made only when none is stored, so it stays the same across launches until the
        // prefs are cleared.
        if (token == null) {
            token = UUID.randomUUID().toString();
            Prefs.put(activity, "app_token", token);
        }
        AppKeys.token = token;
        // Called only to start the advertising id lookup. The returned value is not used here.
        DeviceInfo.getGaid();
        if (listener != null) {
            listener.onInitFinished(token);
        }
    }
}
