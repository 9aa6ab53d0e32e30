package com.renvero.yapsdk.yap.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.walts.WaltsActivity;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.util.Prefs;
import app.nativeresult.NativeListPresenter;
import app.testing.PayFlow;
import app.testing.Screens;
import app.testing.StandIns;
import app.tran.R;
import app.tran.TranService;
import app.tran.config.TranHistoryHelper;
import app.transfer.list.NativeListAdapter;
import pay.sdk.core.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {

    @Test
    public void listShowsTheOrderAndConfigAndATapStartsTheOptionsFlow() throws Exception {
        // The installed UPI app becomes a view_type 3 row in the list below.
        PayFlow.installUpiApp("com.upi.one");
        NativeActivity screen = Screens.nativeScreen("9876543210");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("10.00", ((TextView) screen.findViewById(R.id.tv_amt)).getText().toString());
        // Each row prints as "viewType data", so the taps below use positions 0 Card, 2 Wallets
        // and 3 Net Banking.
        assertEquals("2 Card|3 com.upi.one|5 Wallets|7 Net Banking|10 SimplePay|", rows(((NativeListAdapter) list.getAdapter()).items));
        Activity[] handled = {null};
        // Back goes to the AppState handler with the activity, and the screen itself does not
        // finish.
        AppState.holder.backHandler = a -> handled[0] = a;
        screen.onBackPressed();
        // The handler is reset before the asserts so that a failed assert does not leave it set
        // for other tests.
        AppState.holder.backHandler = null;
        assertSame(screen, handled[0]);
        assertFalse(screen.isFinishing());
        Object[][] taps = {{0, TranOption.CARD, CardOptionActivity.class}, {2, TranOption.WALTS, WaltsActivity.class},
                {3, TranOption.NB, WebActivity.class}};
        for (Object[] t : taps) {
            Screens.tap(list, (int) t[0]);
            Intent next = Screens.started(screen, (Class<?>) t[2]);
            assertEquals(t[1], TranService.getInstance().getTranOption(screen.odrId));
            // WebActivity receives the order inside a parcelable TranOdr, while the other screens
            // receive the odrId string.
            assertEquals(screen.odrId, t[2] == WebActivity.class ? ((TranOdr) next.getParcelableExtra("tranOdr")).mOdrId
                    : next.getStringExtra("odrId"));
        }
    }

    @Test
    public void resultPageShowsTheServersOutcome() throws Exception {
        // status set on the stand-in (null: unpaid, so back from the page is a cancel), title, colour, icon, result
        Object[][] cases = {{"", R.string.complete_success_title, R.color.native_complete_success_title_color,
                R.drawable.tran_ic_complete_success, 10005},
                {null, R.string.complete_pending_title, R.color.native_complete_pending_title_color,
                        R.drawable.tran_ic_complete_pending, 10002},
                {"&tran_status=3", R.string.complete_fail_title, R.color.native_complete_fail_title_color,
                        R.drawable.tran_ic_complete_fail, 10001}};
        for (Object[] c : cases) {
            NativeActivity screen = Screens.nativeScreen("9876543210");
            Screens.tap(screen.findViewById(R.id.recyclerView), 2);
            Intent page = Screens.started(screen, WebActivity.class);
            if (c[0] != null) StandIns.get(StandIns.PAY, "/test/status?m_order_id=" + screen.odrId + c[0]);
            WebActivity web = Screens.open(WebActivity.class, page);
            web.onBackPressed();
            // The web screen's result code and intent are delivered back as the native screen's
            // activity result.
            shadowOf(screen).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
            // The result is shown asynchronously, after the status check.
            Screens.await(() -> screen.resultPresenter != null && screen.resultPresenter.resultShown ? true : null);
            TextView title = screen.findViewById(R.id.complete_tv_title);
            assertEquals(screen.getString((int) c[1]), title.getText().toString());
            assertEquals(screen.getColor((int) c[2]), title.getCurrentTextColor());
            ImageView icon = screen.findViewById(R.id.complete_iv_icon);
            assertEquals(c[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals("Pay with Net Banking", screen.titleView.getText().toString());
            // The native screen reports the outcome to its caller as 10005, 10002 or 10001.
            assertEquals(c[4], shadowOf(screen).getResultCode());
            assertEquals(screen.odrId, shadowOf(screen).getResultIntent().getStringExtra("odrId"));
        }
    }

    @Test
    public void upiRowsAreTheInstalledUpiAppsTheConfigAllows() {
        PayFlow.installUpiApp("com.upi.one");
        PayFlow.installUpiApp("com.upi.two");
        Context context = RuntimeEnvironment.getApplication();
        // The nanoTime mid makes a history key with no saved config, so the list starts out empty.
        TranOdr odr = new Gson().fromJson("{mid:'r" + System.nanoTime() + "',country:'in'}", TranOdr.class);
        assertEquals("", rows(NativeListPresenter.buildList(context, odr)));
        // The expected rows depend on how the empty code, an uninstalled package and "all" map
        // onto the two installed apps; change both together.
        Prefs.of(context).put(TranHistoryHelper.buildHistoryKey(odr.getMid(), odr.getCountry(), null),
                "{config:[{view_type:0,name:'Pay with'},{view_type:3,code:'com.upi.two'},{view_type:3,code:''},"
                        + "{view_type:3,code:'com.none'},{view_type:3,code:'all'},{view_type:7,name:'NB',code:'b1'}]}");
        assertEquals("0 Pay with|3 com.upi.two|3 com.upi.one|3 com.upi.two|3 com.upi.one|3 com.upi.two|7 NB|",
                rows(NativeListPresenter.buildList(context, odr)));
    }

    private static String rows(List<NativeListData> items) {
        StringBuilder s = new StringBuilder();
        // UPI rows print their package code, and all other rows print their data.
        for (NativeListData d : items) s.append(d.viewType).append(' ').append(d.viewType == 3 ? d.code : d.data).append('|');
        return s.toString();
    }
}
