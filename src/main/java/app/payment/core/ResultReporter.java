package app.payment.core;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.core.transfer.order.impl.TranContext;
import app.payment.analytics.Analytics;

/** Reports the result page of the native screen. */
public class ResultReporter {
    /**
     * params must not be null; a null option is logged as "".
     */
    public static void reportSuccess(Context context, String tranType, TranOption option, TranContext params) {
        Analytics.getInstance().track(context, "pay_result_success", null, "pay_channel", tranType,
                "option", option == null ? "" : option.getName(), "channel", params.channel);
    }

    /**
     * Logged without a context.
     */
    public static void reportFailure(TranOption option, TranContext params) {
        Analytics.getInstance().track(null, "pay_result_fail", null,
                "option", option == null ? "" : option.getName(), "channel", params.channel);
    }
}
