package tran.sdk.api;

import com.renvero.yapsdk.yap.model.TranError;

/**
 * The merchant's listener: one call per order outcome.
 */
public interface TranCallback {
    /**
     * Each method gets the merchant's order id of the order it reports on.
     */
    void onTranSuccess(String orderId);

    void onTranError(String orderId, TranError error);

    void onTranPending(String orderId, String msg);

    void onBackPressedCancel(String orderId);

    void onTranFinished(String orderId);
}
