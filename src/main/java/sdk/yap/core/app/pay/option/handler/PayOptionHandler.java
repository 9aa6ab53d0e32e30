package sdk.yap.core.app.pay.option.handler;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.core.transfer.order.impl.TranContext;
import app.payment.core.TranErrorInfo;
import app.tran.TranService;
import app.transfer.order.TranStep;

/**
 * One payment option picked from a list (name, code, icon): records it as the order's option
 * and starts the order's payment with it.
 */
public class PayOptionHandler {
    public final String name;
    public final String code;
    public final TranOption option;

    /**
     * Only name, code and option are kept; source and icon are not stored.
     */
    public PayOptionHandler(String name, String code, TranOption option, TranErrorInfo.Page source, String icon) {
        this.name = name;
        this.code = code;
        this.option = option;
    }

    public void start(String odrId, TranStep step, Activity activity) {
        // The option is recorded for the order before the payment is submitted with the same
        // option, code and name.
        TranService.getInstance().setTranOption(odrId, option);
        new TranContext.TranWaltsParams(option, code, name).submit(odrId, step, activity);
    }
}
