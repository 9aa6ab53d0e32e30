package com.renvero.yapsdk.yap.mvp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

import app.event.EventLogger;
import app.payment.core.ParamKeys;
import app.testing.Screens;
import app.tran.R;
import app.sdk.util.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageLoadsTheJumpUrlHandsOtherLinksToAppsAndBackCancels() throws Exception {
        NativeActivity screen = Screens.nativeScreen("9876543210");
        Screens.tap(screen.findViewById(R.id.recyclerView), 2);
        Intent intent = Screens.started(screen, WebActivity.class);
        WebActivity web = Screens.open(WebActivity.class, intent);
        // The jump URL is the pay page for the order that the intent carries.
        assertTrue(intent.getStringExtra("web_url").endsWith("/pay/page?order_id=" + intent.getStringExtra("odr_id")));
        assertEquals(intent.getStringExtra("web_url"), shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(web.webView.getSettings().getJavaScriptEnabled() && web.webView.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // An http link stays in the WebView (false), while a upi: link is handed to an app through
        // ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, "http://127.0.0.1/next"));
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "upi://pay?pa=m@upi"));
        Intent app = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " upi://pay?pa=m@upi", app.getAction() + " " + app.getDataString());
        // the title bar's word "Back" does not take the tap: it reaches the back button below it
        ViewGroup bar = (ViewGroup) web.findViewById(R.id.back_ic).getParent();
        TextView word = (TextView) bar.getChildAt(1);
        assertEquals("Back", word.getText().toString());
        // The point is 4 px inside the word's right edge at half its height, in the bar's
        // coordinates, so it lies over the word.
        float x = word.getRight() - 4, y = word.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted to the main looper, so the test idles it before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        // 10002 is the cancel result for leaving the page with back.
        assertEquals(10002, shadowOf(web).getResultCode());
        assertEquals(screen.odrId, shadowOf(web).getResultIntent().getStringExtra("odrId"));
        // loadEvents runs on TaskExecutor.EXECUTOR, and get() blocks until the events are read.
        JSONArray events = CompletableFuture.supplyAsync(() -> EventLogger.loadEvents(1000), TaskExecutor.EXECUTOR).get();
        StringBuilder actions = new StringBuilder();
        // Only this order's events count, since the log can hold events from other orders.
        for (int i = 0; i < events.length(); i++)
            if (screen.odrId.equals(events.getJSONObject(i).optString(ParamKeys.orderIdKey)))
                actions.append(events.getJSONObject(i).optString("action")).append(' ');
        for (String a : new String[]{"web_url_received", "web_activity_created", "web_launch_app_suc", "web_back_pressed"})
            assertTrue(a + " in " + actions, actions.toString().contains(a + " "));
    }

    @Test
    public void missingOrderFinishesWithoutAPage() {
        // An intent with no order extras makes the screen finish before any WebView is made.
        WebActivity web = Screens.open(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        assertTrue(web.isFinishing());
        assertNull(web.webView);
    }
}
