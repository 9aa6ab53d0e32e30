package app.fenvinia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.core.transfer.order.impl.TranImplBase;
import app.pay.core.transfer.report.PaymentCallback;
import app.payment.core.ParamKeys;
import app.transfer.TranHandler;
import app.transfer.order.TranCallback;

/**
 * Handler of the FenviNia web channel: pays on a web page opened from an activity, so it is never
 * started directly.
 */
public class FenviNiaTranProvider implements TranHandler {
    @Override
    public void init(Application application) {
    }

    @Override
    public boolean isAvailable() {
        // Never offered as a channel of its own, even though supports answers true for the web and
        // simple options.
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean supports(TranOption option) {
        return option == TranOption.WebTran || option == TranOption.SimpleTran;
    }

    @Override
    public boolean supportsFor(TranOption option, String channel) {
        // No option-and-channel pair matches, so only supports applies.
        return false;
    }

    @Override
    public String[] getPermissions(Context context) {
        // The web flow asks for no runtime permissions.
        return null;
    }

    @Override
    public String getDisplayName() {
        return ParamKeys.webKey;
    }

    @Override
    public TranImplBase createView(Activity activity, TranCallback callback) {
        return new FenviNiaTranImpl(activity, callback);
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public void startPayment(Context context, TranOption option, String channel, PaymentCallback callback) {
        // Direct payment always answers not supported. The web flow runs through createView
        // instead.
        callback.onNotSupported();
    }
}
