package app.transfer.order;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranError;

/**
 * Per-order service of a channel: the activity that launches the payment and the flow callback.
 */
public class BaseTranService<T> {
    public Activity activity;
    public TranCallback callback;

    public TranCallback getListener() {
        return callback;
    }

    public void attach(Activity activity, TranCallbackHolder holder) {
        this.activity = activity;
        // A null holder leaves no callback, and fail() then reports nothing.
        callback = holder == null ? null : holder.callback;
    }

    public void start(Activity activity, TranCallbackHolder holder) {
        attach(activity, holder);
    }

    public void fail(String msg, int code, String odrId) {
        if (callback != null)
            callback.onError(new TranError(code, msg), odrId);
    }

    /**
     * Only the activity is dropped; the callback stays set.
     */
    public void release() {
        activity = null;
    }
}
