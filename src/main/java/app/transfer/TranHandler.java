package app.transfer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOption;

import app.transfer.order.TranCallback;
import app.pay.core.transfer.order.impl.TranImplBase;
import app.pay.core.transfer.report.PaymentCallback;

/**
 * Transaction processing interface plugin
 */
public interface TranHandler {
    /**
     * Initialization method for plugins
     */
    void init(Application application);

    /**
     * Determine whether the trade plugin is available
     */
    boolean isAvailable();

    /**
     * Loading status
     */
    boolean isReady();

    /**
     * Determine whether the plugin supports a trade
     */
    boolean supports(TranOption tranOption);

    /**
     * Determine whether the plugin supports a certain transaction channel
     */
    boolean supportsFor(TranOption tranOption, String channel);

    /**
     * Get the permissions required by the plugin
     */
    String[] getPermissions(Context context);

    /**
     * Get the display name of the transfer plugin
     */
    String getDisplayName();

    /**
     * Builds the view that drives a transfer inside the given activity and reports back through
     * the callback.
     */
    TranImplBase createView(Activity activity, TranCallback callback);

    /**
     * Get the plugin to implement the channel name
     */
    String getChannelName();

    /**
     * Initiate remittance
     *
     * @param callback       Remittance result callback
     */
    void startPayment(Context context, TranOption tranOption, String channel,
                      PaymentCallback callback);

}
