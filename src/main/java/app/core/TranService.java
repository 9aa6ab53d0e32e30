/*
 * Front for a TranOrderController that drives one transfer. setOdr stores the order, startTran
 * validates it and picks and starts an implementation, onActivityResult forwards results to that
 * implementation, and release tears everything down. The controller's state is -1 until startTran
 * sets it to 1, and from then on setOdr and further startTran calls do nothing. After release,
 * core is null, so every instance method becomes a no-op and getPayParams returns null. setOdr and
 * onActivityResult return early with an error log when called off the UI thread.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.transfer.TranHandler;
import app.transfer.TranPlugin;
import app.transfer.order.TranCallback;
import app.transfer.order.TranOrderController;
import app.pay.core.transfer.order.impl.DefaultTranImpl;
import app.pay.core.transfer.order.impl.TranContext;
import app.pay.core.transfer.order.impl.TranImplBase;
import app.payment.core.TranErrorInfo;
import app.core.util.Logger;
import app.tran.TranSdk;

public class TranService {

    public static final Logger.LogTag TAG = new Logger.LogTag("TranService");

    /**
     * True when the calling thread is not the main looper's thread.
     */
    public static boolean isNotMainThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }

    public TranOrderController core;

    public TranService(Activity activity, ServiceHolder holder) {
        core = new TranOrderController(activity, holder);
    }

    public void setOdr(TranOdr order) {
        if (isNotMainThread()) {
            Logger.error(TAG, "Err -> Method must be called in UI thread.");
            return;
        }
        // The order can only be replaced before a transfer has started (state -1).
        if (core != null && core.state == -1) {
            core.order = order;
        }
    }

    public TranContext getPayParams() {
        if (core != null) {
            return core.payParams;
        }
        return null;
    }

    /**
     * Results are dropped when no implementation has been selected yet.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isNotMainThread()) {
            Logger.error(TAG, "Err -> Method must be called in UI thread.");
            return;
        }
        if (core != null && core.tranImpl != null) {
            core.tranImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (core != null) {
            if (core.tranImpl != null) {
                core.tranImpl.release();
            }
            // The activity is dropped and the state reset before core is nulled, so that no later
            // call reaches this controller.
            core.activity = null;
            core.state = -1;
            core = null;
        }
    }

    public void startTran(@NonNull TranContext params) {
        if (core == null || core.state != -1) {
            return;
        }
        // validate data
        core.payParams = params;
        // The return value is treated as an error flag, and true skips the field checks. Fields
        // are checked in the order mid, m_odr_id, uid, amt, and only the first empty one is
        // reported: with mid and m_odr_id set but uid empty, the message is "The uid can not be
        // empty.".
        boolean hasError = core.ensureOrder();
        if (!hasError) {
            String errorMsg = "";
            if (TextUtils.isEmpty(core.order.getMid())) {
                errorMsg = "The mid can not be empty.";
                hasError = true;
            } else if (TextUtils.isEmpty(core.order.getmOdrId())) {
                errorMsg = "The m_odr_id can not be empty.";
                hasError = true;
            } else if (TextUtils.isEmpty(core.order.getUid())) {
                errorMsg = "The uid can not be empty.";
                hasError = true;
            } else if (TextUtils.isEmpty(core.order.getTranAmt())) {
                errorMsg = "The amt can not be empty.";
                hasError = true;
            }
            if (hasError) {
                core.failWithMessage(errorMsg);
            }
        }
        // validateTranType and validateOrder are also read as failure flags, so all three must be
        // false. State becomes 1 before selection, which blocks a second start.
        if (!hasError && !core.validateTranType(params) && !core.validateOrder()) {
            core.state = 1;
            Activity activity = core.activity;
            TranCallback eventListener = core.eventListener;
            TranOdr order = core.order;
            TranImplBase impl;
            // use the handler registered for the order's tran type, else the default implementation
            select:
            {
                if (order != null) {
                    String tranType = order.getTranType(params.option, params.channel);
                    if (!TextUtils.isEmpty(tranType)) {
                        // Adapters are scanned in order, and the first handler that yields a
                        // non-null implementation wins. A matching key with a null activity,
                        // listener or handler gives null, and the scan moves on.
                        for (TranPlugin plugin : TranSdk.getAdapters()) {
                            if (plugin.plugins.containsKey(tranType)) {
                                TranHandler handler;
                                if (plugin.plugins.containsKey(tranType) && activity != null && eventListener != null
                                        && (handler = plugin.plugins.get(tranType)) != null) {
                                    impl = handler.createView(activity, eventListener);
                                } else {
                                    impl = null;
                                }
                                if (impl != null) {
                                    break select;
                                }
                            }
                        }
                    }
                }
                // Reached when the order is null, its tran type is empty, or no adapter produced
                // an implementation.
                impl = new DefaultTranImpl(activity, eventListener);
            }
            core.tranImpl = impl;
            // If the recheck reports a problem, the implementation stays stored but is never
            // started, and state remains 1.
            if (core.validateOrder()) {
                return;
            }
            if (core.tranImpl != null) {
                // After starting, the start is logged with a status derived from params.
                core.tranImpl.start(core.order, params);
                TranErrorInfo.logTran(core.activity, core.order, TranErrorInfo.TranLogStatus.of(params), params);
            } else {
                core.failWithMessage("TranOdrImpl the mTranTypeOdrImpl obj is null");
            }
        }
    }

    public static void logEvent(String tranId, String type, String message) {
        TranErrorInfo.logEvent(tranId, type, message);
    }
}
