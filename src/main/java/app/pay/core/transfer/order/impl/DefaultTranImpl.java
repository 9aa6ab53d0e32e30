package app.pay.core.transfer.order.impl;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.transfer.order.TranCallback;

/**
 * Used when no plugin handles the order's tran type: every order fails with error 6.
 */
public class DefaultTranImpl extends TranImplBase {

    public DefaultTranImpl(Activity activity, TranCallback listener) {
        super(activity, listener);
    }

    @Override
    public void startTran(TranOdr order, TranContext params) {
        // Fails at once with error 6 and an empty order id. The order and params are never read.
        reportError(6, "DefaultTranImpl: no channel for the tran type.", "");
    }
}
