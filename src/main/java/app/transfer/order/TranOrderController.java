/*
 * Checks a transfer order before it runs and turns each outcome into a merchant callback. The
 * merchant listener comes from the service holder given to the constructor, while order and
 * payParams are public fields that callers set. The validation methods report a failure through
 * failWithMessage and return true when the check fails, so callers stop when they get true. The
 * eventListener is the TranCallback for the flow: each of its handlers records the outcome, resets
 * state to -1 and then notifies the merchant.
 */
package app.transfer.order;

import android.app.Activity;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.core.ServiceHolder;
import app.transfer.TranPlugin;
import app.tran.config.TranHistoryHelper;
import app.pay.core.transfer.order.impl.TranContext;
import app.pay.core.transfer.order.impl.TranImplBase;
import app.payment.core.TranErrorInfo;

import app.tran.TranSdk;

import java.util.Iterator;

public class TranOrderController {
    public Activity activity;
    public TranOdr order;
    public tran.sdk.api.TranCallback merchantListener;
    public TranContext payParams;
    public TranImplBase tranImpl;
    public int state = -1;

    public TranOrderController(Activity activity, ServiceHolder serviceHolder) {
        // With a null holder, activity and merchantListener stay null. failWithMessage then does
        // nothing beyond resetting state, and the event handlers record outcomes without telling
        // the merchant.
        if (serviceHolder == null)
            return;
        this.activity = activity;
        merchantListener = serviceHolder.getService();
    }

    public final void failWithMessage(String errorMsg) {
        state = -1;
        // Nothing is recorded or reported unless both the merchant listener and the order exist;
        // the error always uses code 6 with the given message.
        if (merchantListener != null && order != null) {
            TranError payError = new TranError(6, errorMsg);
            TranErrorInfo.record(activity, order, payError, TranErrorInfo.TranLogStatus.from(payParams), payParams);
            merchantListener.onTranError(order.getmOdrId(), payError);
            if (payParams != null)
                payParams.fail(errorMsg);
        }
    }

    /**
     * Returns true, after reporting a failure, when no order is set, and false when one is.
     */
    public final boolean ensureOrder() {
        if (order == null) {
            failWithMessage("TranOdrImpl: the TranOdr obj is null.");
            return true;
        }
        return false;
    }

    public final boolean validateOrder() {
        if (ensureOrder())
            return true;

        String country = order.getCountry();

        if (!TextUtils.isEmpty(country)) {
            // The matching plugin is not used further
            Iterator<TranPlugin> iterator = TranSdk.getAdapters().iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getName(), country)) {
                    break;
                }
            }
        }

        // The phone number is the only field whose absence fails the order here; an empty or
        // missing country is allowed.
        if (TextUtils.isEmpty(order.getPhoneNumber())) {
            failWithMessage("TranOdrImpl: mOdrPhoneImpl can not be empty.");
            return true;
        }
        return false;
    }

    public final boolean validateTranType(TranContext ctx) {
        if (ensureOrder())
            return true;

        String tranType = null;
        if (order != null)
            tranType = order.getTranType(ctx.option, ctx.channel);
        // The type comes from the order for the context's option and channel, and it fails the
        // order when TranHistoryHelper does not know it.
        if (!TranHistoryHelper.hasTranType(tranType)) {
            failWithMessage("TranOdrImpl: the tranType obj is error. :" + tranType);
            return true;
        }
        return false;
    }

    /**
     * Each result is recorded with a status code (1 success, 2 error, 3 cancel or pending) before the
     * merchant is told.
     */
    public final TranCallback eventListener = new TranCallback() {
        public void onSuccess(String txnNo) {
            TranErrorInfo.record(activity, order, txnNo, 1, null, TranErrorInfo.TranLogStatus.from(payParams), payParams);
            state = -1;
            if (merchantListener != null && order != null)
                merchantListener.onTranSuccess(order.getmOdrId());
        }

        public void onCancel(String txnNo) {
            TranErrorInfo.record(activity, order, txnNo, 3, null, TranErrorInfo.TranLogStatus.from(payParams), payParams);
            state = -1;
            if (merchantListener != null && order != null)
                merchantListener.onBackPressedCancel(order.getmOdrId());
        }

        public void onPending(String txnNo) {
            TranErrorInfo.record(activity, order, txnNo, 3, null, TranErrorInfo.TranLogStatus.from(payParams), payParams);
            state = -1;
            if (merchantListener != null && order != null)
                merchantListener.onTranPending(order.getmOdrId(), "pending");
        }

        public void onError(TranError error, String txnNo) {
            TranErrorInfo.record(activity, order, txnNo, 2, error, TranErrorInfo.TranLogStatus.from(payParams), payParams);
            state = -1;
            if (merchantListener != null && order != null)
                merchantListener.onTranError(order.getmOdrId(), error);
            // error is dereferenced here, so a null error throws when pay params are set.
            if (payParams != null)
                payParams.fail(error.getMsg());
        }
    };
}
