package com.renvero.yapsdk.yap.mvp.walts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.core.transfer.order.impl.TranContext.TranWaltsParams;
import app.payment.core.ParamKeys;
import app.testing.Screens;
import app.testing.StandIns;
import app.tran.R;
import app.tran.TranService;
import app.transfer.list.BaseListAdapter;
import sdk.yap.core.app.ui.walts.WaltsLoadCallback;
import sdk.yap.core.app.ui.walts.WaltsPresenterImpl;
import sdk.yap.core.app.util.WaltsCache;

@RunWith(RobolectricTestRunner.class)
public class WaltsActivityTest {

    @Test
    public void walletListFromTheServerAndATapPaysWithThatWallet() throws Exception {
        PackageInfo wallet = new PackageInfo();
        // A wallet app installed under ParamKeys.keyL gives the later tap an app to start.
        wallet.packageName = ParamKeys.keyL;
        wallet.versionName = "9.1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        // An empty WaltsCache makes the list load from the server.
        WaltsCache.waltsList.clear();
        // the wallet option is served by the second type (MTP), which supports wallet 1006
        NativeActivity screen = Screens.nativeScreen(TranOdr.TRAN_TYPE.WEBTRAN + "," + TranOdr.TRAN_TYPE.MTP, "9876543210");
        // Row 1 is Wallets here, as this test installs no UPI app.
        Screens.tap(screen.findViewById(R.id.recyclerView), 1);
        WaltsActivity walts = Screens.open(WaltsActivity.class, Screens.started(screen, WaltsActivity.class));
        Screens.await(() -> walts.recyclerView.getAdapter());
        StringBuilder rows = new StringBuilder();
        for (Object o : ((BaseListAdapter<?, ?>) walts.recyclerView.getAdapter()).items) rows.append(((HeaderListData) o).getName()).append('|');
        assertEquals("Wallets|Wallet 1006|", rows.toString());
        assertEquals("10.00", ((TextView) walts.findViewById(R.id.tv_amt)).getText().toString());
        // A successful load also fills WaltsCache.
        assertEquals(1, WaltsCache.waltsList.size());
        // a failed load with no wallet shows the empty view and its tip
        View empty = walts.findViewById(R.id.layout_empty);
        assertEquals(View.GONE, empty.getVisibility());
        WaltsPresenterImpl presenter = (WaltsPresenterImpl) walts.presenter;
        // With the presenter's list empty, the failed load finds no wallet to show.
        presenter.waltsList.clear();
        new WaltsLoadCallback(presenter).onFailure(null, null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(walts.getString(R.string.walts_not_found_tip), ((TextView) walts.findViewById(R.id.iv_empty)).getText().toString());
        // The wallets are restored and the list redrawn so that row 1 can be tapped again.
        presenter.waltsList.addAll(WaltsCache.waltsList);
        presenter.showWalts();
        Screens.tap(walts.recyclerView, 1);
        // Started activities are drained until the one with request code 10005 is found; others
        // are skipped.
        IntentForResult app = Screens.await(() -> {
            for (IntentForResult i; (i = shadowOf(screen).getNextStartedActivityForResult()) != null; )
                if (i.requestCode == 10005) return i;
            return null;
        });
        assertEquals(ParamKeys.keyL, app.intent.getComponent().getPackageName());
        // The wallets screen finishes once it hands off to the wallet app.
        assertTrue(walts.isFinishing());
        assertEquals(TranOption.WALTS, TranService.getInstance().getTranOption(screen.odrId));
        TranWaltsParams sent = (TranWaltsParams) TranService.getCallback(screen.odrId).getPayParams();
        // The wallet is sent with its code as the channel and its name as the message.
        assertEquals("1006 Wallet 1006", sent.channel + " " + sent.msg);
        // back from the wallet app once paid: the payment screen shows the success
        StandIns.get(StandIns.PAY, "/test/status?m_order_id=" + screen.odrId);
        shadowOf(screen).receiveResult(app.intent, Activity.RESULT_OK, null);
        Screens.await(() -> screen.resultPresenter != null && screen.resultPresenter.resultShown ? true : null);
        assertEquals("Pay with Wallets " + screen.getString(R.string.complete_success_title), screen.titleView.getText() + " "
                + ((TextView) screen.findViewById(R.id.complete_tv_title)).getText());
    }
}
