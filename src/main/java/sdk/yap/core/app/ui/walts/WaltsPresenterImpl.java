package sdk.yap.core.app.ui.walts;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.model.Walts;
import com.renvero.yapsdk.yap.mvp.walts.WaltsActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.util.Logger;
import app.transfer.list.BaseListAdapter;
import app.transfer.list.WaltsListAdapter;
import k.a.e.k.g.base.BaseTranActivity;

/**
 * Drives the wallet screen; view must be a WaltsActivity.
 */
public class WaltsPresenterImpl implements WaltsPresenter {

    public final Logger.LogTag tag = new Logger.LogTag("WaltsPresenter");
    public ComponentActivity activity;
    public final WaltsView<WaltsPresenter> view;
    public String orderId;
    public List<HeaderListData> displayList = new ArrayList<>();
    public List<Walts> waltsList = new ArrayList<>();

    /**
     * The view must be a WaltsActivity, or the constructor throws ClassCastException. The
     * presenter registers itself with that view.
     */
    public WaltsPresenterImpl(ComponentActivity activity, WaltsView<WaltsPresenter> view) {
        this.activity = activity;
        this.view = view;
        ((WaltsActivity) view).setPresenter(this);
    }

    @Override
    public void close() {
        // Only the activity is dropped. After this, showWalts shows an empty list.
        activity = null;
    }

    // A header and the wallets; no rows (and so the empty tip) when there is no wallet.
    public void showWalts() {
        // The view must also be a BaseTranActivity. Loading is hidden before the list is rebuilt.
        if (view != null) {
            ((BaseTranActivity) view).hideLoading();
        }
        displayList.clear();
        // With no activity or no wallets, displayList stays empty: no header, no rows.
        if (activity != null && waltsList.size() > 0) {
            displayList.add(new HeaderListData(TranOption.WALTS.getName()));
            displayList.addAll(waltsList);
        }
        if (view != null) {
            WaltsActivity waltsActivity = (WaltsActivity) view;
            // A new adapter on every call, with the activity as listener so row taps reach it.
            BaseListAdapter adapter = new WaltsListAdapter(displayList);
            adapter.listener = waltsActivity;
            waltsActivity.recyclerView.setAdapter(adapter);
        }
    }
}
