package app.payment.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The loading dialog shown over the caller's activity while the config request runs.
 */
public class LoadingHelper {
    public final ProgressDialog dialog;

    public LoadingHelper(Activity activity) {
        // Without a usable activity there is no dialog, and every method here handles that.
        dialog = shouldShow(activity) ? new ProgressDialog(activity) : null;
        if (dialog != null) {
            // The user can't dismiss the dialog; only dismissLoading closes it.
            dialog.setCancelable(false);
        }
    }

    private static boolean shouldShow(Activity activity) {
        // A dialog on a finishing activity would not be shown.
        return activity != null && !activity.isFinishing();
    }

    /**
     * Tells whether a dialog exists; the constructor never shows it.
     */
    public boolean shouldShow() {
        return dialog != null;
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
