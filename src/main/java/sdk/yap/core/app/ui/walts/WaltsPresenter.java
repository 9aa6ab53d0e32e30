package sdk.yap.core.app.ui.walts;

import app.ui.OnCloseListener;

/**
 * Presenter of the wallet screen; close() comes from OnCloseListener.
 */
public interface WaltsPresenter extends OnCloseListener {
}
