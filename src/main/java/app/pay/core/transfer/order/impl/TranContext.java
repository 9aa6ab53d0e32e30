package app.pay.core.transfer.order.impl;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranOption;

import app.core.TranService;
import app.transfer.order.TranStep;

/**
 * Params of one payment: the option and its channel (UPI app package, wallet code, ...). The
 * subtype picks the pay step once the order is ready; the step given to submit hears the end of
 * it once (succeed or fail).
 */
public class TranContext {
    /**
     * Public and mutable; a handler can read or change the option and channel after construction.
     */
    public TranOption option;
    public String channel;
    /**
     * Set by TranImplBase.start; until then ready() does nothing.
     */
    TranImplBase impl;
    private TranStep step;

    public TranContext(TranOption option, String channel) {
        this.option = option;
        this.channel = channel;
    }

    // Starts the payment of the order's session with these params.
    public void submit(String odrId, TranStep step, Activity activity) {
        // Stored before onStart so that a fail() reached during submit still finds the step.
        this.step = step;
        if (step != null)
            step.onStart();
        TranService session = app.tran.TranService.getCallback(odrId);
        if (session == null) {
            fail("TranContext: no session for the order.");
        } else {
            session.startTran(this);
        }
    }

    // The order is placed: go on to the pay step.
    public void ready() {
        // The pay step chosen by dispatch depends on the runtime subtype of this object.
        if (impl != null)
            impl.dispatch(this);
    }

    public void succeed() {
        // The step is cleared as it is taken, so only the first of succeed or fail reaches it and
        // later calls do nothing.
        TranStep taken = takeStep();
        if (taken != null)
            taken.onFinish();
    }

    public void fail(String msg) {
        TranStep taken = takeStep();
        if (taken != null)
            taken.onError(msg);
    }

    /**
     * Hands the step out at most once per submit.
     */
    private TranStep takeStep() {
        TranStep taken = step;
        step = null;
        return taken;
    }

    public static class TranUpiParams extends TranContext {
        public TranUpiParams(TranOption option, String channel) {
            super(option, channel);
        }
    }

    public static class TranCardParams extends TranContext {
        public final String cardNum, cvv, expiry, name, phone;
        public String cardId;

        public TranCardParams(String cardNum, String cvv, String expiry, String name, String phone) {
            // Cards always use TranOption.CARD and carry no channel.
            super(TranOption.CARD, null);
            this.cardNum = cardNum;
            this.cvv = cvv;
            this.expiry = expiry;
            this.name = name;
            this.phone = phone;
        }
    }

    public static class TranWaltsParams extends TranContext {
        public String msg;

        public TranWaltsParams(TranOption option, String channel, String msg) {
            super(option, channel);
            this.msg = msg;
        }
    }

    public static class TranSimpleParams extends TranContext {
        public TranSimpleParams(TranOption option, String channel) {
            super(option, channel);
        }
    }
}
