package sdk.yap.core.app.ui.walts;

/**
 * Marker type for the wallet screen that a presenter drives.
 */
public interface WaltsView<T> {
}
