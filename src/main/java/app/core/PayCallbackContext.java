/*
 * Immutable bundle for a TranHistoryHelper callback: the TranService host, the activity held both
 * weakly and directly, the order and a request code. Every field is final and is set once in the
 * constructor.
 */
package app.core;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.tran.config.TranHistoryHelper;
import app.tran.TranService;

import java.lang.ref.WeakReference;

public class PayCallbackContext implements TranHistoryHelper.Callback {
    public final TranService host;
    public final WeakReference<Activity> activityRef;
    public final Activity activity;
    public final TranOdr odr;
    public final int requestCode;

    public PayCallbackContext(TranService host, WeakReference<Activity> activityRef, Activity activity, TranOdr order, int requestCode) {
        this.host = host;
        this.activityRef = activityRef;
        this.activity = activity;
        this.odr = order;
        this.requestCode = requestCode;
    }
}
