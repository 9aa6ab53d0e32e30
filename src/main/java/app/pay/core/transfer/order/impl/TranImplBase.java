package app.pay.core.transfer.order.impl;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.transfer.order.TranCallback;

/**
 * One transfer of a channel: startTran places the order, and the params' ready() then leads to
 * the pay step of their kind. Steps a channel does not override report error 6.
 */
public abstract class TranImplBase {
    public Activity mActivity;
    public TranCallback listener;

    public TranImplBase(Activity activity, TranCallback listener) {
        mActivity = activity;
        this.listener = listener;
    }

    public void start(TranOdr order, TranContext params) {
        // The impl is linked before startTran so that a ready() called during or after it reaches
        // this instance.
        if (params != null)
            params.impl = this;
        startTran(order, params);
    }

    public abstract void startTran(TranOdr order, TranContext params);

    /**
     * Each of these is the fallback for channels that don't take that kind of params; the error
     * has no order id.
     */
    public void startUpi(TranContext.TranUpiParams params) {
        reportError(6, "not support upi", null);
    }

    public void startCard(TranContext.TranCardParams params) {
        reportError(6, "not support card", null);
    }

    public void startWalts(TranContext.TranWaltsParams params) {
        reportError(6, "not support walts", null);
    }

    public void startPayment(TranContext.TranSimpleParams params) {
        reportError(6, "not support simple", null);
    }

    /**
     * The subtypes are siblings, so the test order doesn't matter; a plain TranContext or any
     * other subtype falls to the last branch.
     */
    void dispatch(TranContext params) {
        if (params instanceof TranContext.TranUpiParams) {
            startUpi((TranContext.TranUpiParams) params);
        } else if (params instanceof TranContext.TranCardParams) {
            startCard((TranContext.TranCardParams) params);
        } else if (params instanceof TranContext.TranWaltsParams) {
            startWalts((TranContext.TranWaltsParams) params);
        } else if (params instanceof TranContext.TranSimpleParams) {
            startPayment((TranContext.TranSimpleParams) params);
        } else {
            reportError(6, "not support " + params.option, null);
        }
    }

    /**
     * Without a listener the error is dropped.
     */
    public void reportError(int code, String msg, String odrId) {
        if (listener != null)
            listener.onError(new TranError(code, msg), odrId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Only the activity is cleared; the listener is kept.
     */
    public void release() {
        mActivity = null;
    }
}
