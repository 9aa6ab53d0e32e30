package app.pay.core.transfer.report;

/**
 * Answer of a handler asked to start a payment directly.
 */
public interface PaymentCallback {
    /**
     * Called when the handler can go on with the payment.
     */
    void ready();

    void onNotSupported();
}
