package sdk.yap.core.app.ui.walts;

import com.renvero.yapsdk.yap.model.Walts;
import com.renvero.yapsdk.yap.network.response.WaltsListResponse;

import java.util.ArrayList;

import app.core.net.Callback;
import app.core.util.Logger;
import sdk.yap.core.app.util.WaltsCache;

/**
 * Network callback for the wallet list; both outcomes end in presenter.showWalts().
 */
public class WaltsLoadCallback implements Callback {

    public final WaltsPresenterImpl presenter;

    public WaltsLoadCallback(WaltsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data, Object tag, boolean fromCache) {
        WaltsListResponse response = (WaltsListResponse) data;
        // A null response logs nothing and keeps the presenter's previous list, but the screen is
        // still shown so loading ends.
        if (response != null) {
            if (response.isSuc() && response.getWaltsList() != null) {
                // The presenter gets its own list, so later changes to the cache do not reach it.
                presenter.waltsList = new ArrayList<>(response.getWaltsList());
                // The cache is replaced as a whole under its own lock, and holds copies of each
                // wallet, not the response's objects.
                synchronized (WaltsCache.waltsList) {
                    WaltsCache.waltsList.clear();
                    for (Walts walts : response.getWaltsList()) {
                        WaltsCache.waltsList.add(new Walts(walts));
                    }
                }
            } else {
                Logger.error(presenter.tag, "walts Error :" + response.getMsg());
            }
        }
        presenter.showWalts();
    }

    @Override
    public void onFailure(Exception exception, Object tag) {
        Logger.error(presenter.tag, "walts onResponseFailure :" + (exception == null ? "" : exception.getMessage()));
        // Failure shows whatever list the presenter already had, possibly empty.
        presenter.showWalts();
    }
}
