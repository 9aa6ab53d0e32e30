package app.transfer.order;

/**
 * Marker type with no methods.
 */
public interface TranCallback {
}
