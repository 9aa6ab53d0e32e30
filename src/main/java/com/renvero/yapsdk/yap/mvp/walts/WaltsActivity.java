/*
 * Shows a selectable list of Walts entries for one order and hands the chosen entry to a payment
 * handler. The order id comes from the "odrId" extra set by launch. onCreate stores it, the amount
 * and a new display list on the WaltsPresenterImpl, then either shows a copy of the cached list or
 * shows loading and requests the list. A click casts the row to Walts and starts a
 * PayOptionHandler with a WaltsTranCallback. Most state lives on the presenter, which most methods
 * reach by casting presenter to WaltsPresenterImpl, so any other presenter type throws
 * ClassCastException.
 */
package com.renvero.yapsdk.yap.mvp.walts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.model.Walts;

import pay.res.common.ResStrings;
import app.tran.TranService;

import app.transfer.list.BaseListAdapter.OnItemClickListener;
import sdk.yap.core.app.net.request.WaltsListRequest;
import sdk.yap.core.app.pay.option.handler.PayOptionHandler;
import k.a.e.k.g.base.BaseTranActivity;
import k.a.e.k.g.base.BaseSelectionActivity;
import sdk.yap.core.app.ui.walts.WaltsLoadCallback;
import sdk.yap.core.app.ui.walts.WaltsPresenter;
import sdk.yap.core.app.ui.walts.WaltsPresenterImpl;
import sdk.yap.core.app.ui.walts.WaltsTranCallback;
import sdk.yap.core.app.ui.walts.WaltsView;
import app.payment.core.TranErrorInfo;
import sdk.yap.core.app.util.WaltsCache;
import app.core.util.Logger;
import app.ui.OnCloseListener;

import java.util.ArrayList;

public class WaltsActivity extends BaseSelectionActivity
        implements WaltsView<WaltsPresenter>, OnItemClickListener {

    /**
     * Created in onCreate only while still null, so a presenter set earlier through setPresenter
     * is kept.
     */
    public WaltsPresenter presenter;

    @Override
    public void onItemClicked(View view, HeaderListData data, int position) {
        // Rows are expected to be Walts; any other HeaderListData subtype throws
        // ClassCastException here.
        Walts item = (Walts) data;
        openWaltsItem(item);
    }

    @Override
    public int getEmptyMessageId() {
        return ResStrings.walts_not_found_tip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new WaltsPresenterImpl(this, this);
        }
        Intent intent = getIntent();
        WaltsPresenterImpl impl = (WaltsPresenterImpl) presenter;
        if (intent != null) {
            impl.orderId = intent.getStringExtra("odrId");
        }
        // finish only schedules the close and does not return, so the steps below still run in the
        // same call.
        if (impl.orderId == null) {
            Logger.error(impl.tag, "mOrderId can not null");
            WaltsView<WaltsPresenter> view = impl.view;
            if (view != null) {
                ((WaltsActivity) view).finish();
            }
        }
        WaltsView<WaltsPresenter> view = impl.view;
        if (view != null) {
            // The amount is looked up in TranService by order id and shown through
            // BaseSelectionActivity.setAmountText.
            String amount = TranService.getInstance().getAmount(impl.orderId);
            ((BaseSelectionActivity) view).setAmountText(amount);
        }
        impl.displayList = new ArrayList<>();

        if (presenter != null) {
            WaltsPresenterImpl loaderImpl = (WaltsPresenterImpl) presenter;
            if (loaderImpl.activity != null) {
                // Work on copies so the shared cache is not modified
                ArrayList<Walts> list;
                // Iteration runs inside a lock on the cache list itself, so writers that also
                // synchronize on it cannot change it mid-loop.
                synchronized (WaltsCache.waltsList) {
                    list = new ArrayList<>();
                    for (Walts walts : WaltsCache.waltsList) {
                        list.add(new Walts(walts));
                    }
                }
                loaderImpl.waltsList = list;
                // A non-empty cache is shown at once with no request. An empty one, e.g. on first
                // entry, shows loading and sends a WaltsListRequest whose WaltsLoadCallback gets
                // the presenter to fill the list later.
                if (list.size() > 0) {
                    loaderImpl.showWalts();
                } else {
                    WaltsView<WaltsPresenter> loadingView = loaderImpl.view;
                    if (loadingView != null) {
                        ((BaseTranActivity) loadingView).showLoading();
                    }
                    TranOdr odr = TranService.getInstance().getTranOdr(loaderImpl.orderId);
                    WaltsListRequest.create(loaderImpl.activity, odr, TranService.getInstance().isDebug(),
                            new WaltsLoadCallback(loaderImpl)).execute();
                }
            }
        }

        if (presenter != null) {
            WaltsPresenterImpl trackerImpl = (WaltsPresenterImpl) presenter;
            ComponentActivity activity = trackerImpl.activity;
            if (activity != null) {
                // Tracks entry to the Walts page for this order; onBackPressed calls startAdd with
                // the same order id and page.
                TranErrorInfo.startSelect(activity, trackerImpl.orderId, TranErrorInfo.Page.WALTS);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (presenter != null) {
            WaltsPresenterImpl impl = (WaltsPresenterImpl) presenter;
            ComponentActivity activity = impl.activity;
            // Tracking uses the presenter's activity reference, not this, and is skipped when that
            // reference is null.
            if (activity != null) {
                TranErrorInfo.startAdd(activity, impl.orderId, TranErrorInfo.Page.WALTS);
            }
        }
    }

    public void setPresenter(OnCloseListener presenter) {
        this.presenter = (WaltsPresenter) presenter;
    }

    public static void launch(Activity activity, String odrId, int requestCode) {
        // An empty id or null caller returns without starting anything, so the caller gets no
        // result for requestCode.
        if (TextUtils.isEmpty(odrId) || activity == null) {
            return;
        }

        Intent intent = new Intent(activity, WaltsActivity.class);
        // The key must match the one read in onCreate.
        intent.putExtra("odrId", odrId);

        activity.startActivityForResult(intent, requestCode);
    }

    public void openWaltsItem(Walts item) {
        if (presenter != null) {
            WaltsPresenterImpl impl = (WaltsPresenterImpl) presenter;
            Logger.debug(impl.tag, "itemClick:" + item.getName());
            // Clicks are ignored without an activity or order id. Otherwise the item's name, code
            // and icon become a PayOptionHandler for option WALTS on page WALTS, and the
            // WaltsTranCallback holding the presenter gets the outcome.
            if (impl.activity != null && !TextUtils.isEmpty(impl.orderId)) {
                String name = item.getName();
                String code = item.getCode();
                String icon = item.getIcon();
                new PayOptionHandler(name, code, TranOption.WALTS, TranErrorInfo.Page.WALTS, icon)
                        .start(impl.orderId, new WaltsTranCallback(impl), impl.activity);
            }
        }
    }

}
