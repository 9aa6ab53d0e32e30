package app.transfer.order;

import com.renvero.yapsdk.yap.model.TranError;

/**
 * Outcome of one transfer flow. A failed result that is not confirmed ends as a cancel, and so does
 * a pending one unless the listener reports pending apart.
 */
public interface TranCallback {
    void onSuccess(String txnNo);

    void onCancel(String txnNo);

    void onError(TranError error, String txnNo);

    default void onFailure(TranError error, String txnNo) {
        onError(error, txnNo);
    }

    default void onFailed(String txnNo) {
        onCancel(txnNo);
    }

    default void onFail(String txnNo) {
        onCancel(txnNo);
    }

    default void onPending(String txnNo) {
        onCancel(txnNo);
    }
}
