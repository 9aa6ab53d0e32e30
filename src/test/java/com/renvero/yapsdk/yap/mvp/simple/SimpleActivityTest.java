package com.renvero.yapsdk.yap.mvp.simple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.testing.Screens;
import app.testing.StandIns;
import app.tran.TranService;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Test
    public void simpleScreenPaysWithTheDefaultTypeAndReturnsTheResult() throws Exception {
        Intent intent;
        try {
            intent = Screens.pay("simple", TranOdr.TRAN_TYPE.WEBTRAN, "9876543210", SimpleActivity.class);
        } finally {
            StandIns.get(StandIns.PAY, "/test/config?ui_type=native");
        }
        SimpleActivity screen = Screens.open(SimpleActivity.class, intent);
        Intent page = Screens.started(screen, WebActivity.class);
        assertEquals(TranOption.SimpleTran, TranService.getInstance().getTranOption(screen.odrId));
        assertEquals(TranOdr.TRAN_TYPE.WEBTRAN, ((TranOdr) page.getParcelableExtra("tranOdr")).getTranType());
        StandIns.get(StandIns.PAY, "/test/status?m_order_id=" + screen.odrId);
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null);
        // The screen finishes asynchronously, after its status check.
        Screens.await(() -> screen.isFinishing() ? true : null);
        assertEquals(10005, shadowOf(screen).getResultCode());
        assertEquals(screen.odrId, shadowOf(screen).getResultIntent().getStringExtra("odrId"));
    }
}
