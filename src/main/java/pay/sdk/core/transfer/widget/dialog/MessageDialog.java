package pay.sdk.core.transfer.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * A dialog showing one message, bound to its activity.
 */
public class MessageDialog {
    public Activity activity;
    public String message;
    public TextView messageView;
    public AlertDialog dialog;

    public MessageDialog(Activity activity) {
        this.activity = activity;
        messageView = new TextView(activity);
        // 16dp in pixels: at density 2.0 the padding is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        dialog = new AlertDialog.Builder(activity).setView(messageView).create();
    }

    // Only while its activity is alive.
    public boolean isAvailable() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            // The listener is removed first, so releasing does not run the owner's dismiss action.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;
        messageView = null;
        activity = null;
    }
}
