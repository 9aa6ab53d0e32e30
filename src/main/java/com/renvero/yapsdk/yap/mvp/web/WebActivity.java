/*
 * Hosts a payment web page in a WebView and reports its load timing, errors and outbound app
 * launches to EventTracker. launch stamps the static startTime and packs the order, URL and
 * tracking fields into the intent. onCreate reads them back and finishes at once if the order or
 * its id is missing; otherwise it builds the WebView and loads the URL. Every duration logged
 * afterwards is milliseconds since that launch stamp. The WebViewClient keeps http and https links
 * in the page, hands other schemes to other apps, and back returns result code 10002 with the
 * order id.
 */
package com.renvero.yapsdk.yap.mvp.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.renvero.yapsdk.yap.model.TranOdr;

import pay.res.common.ResIds;
import pay.res.common.ResLayouts;

import app.payment.core.EventTracker;
import app.core.util.Logger;

/**
 * <p>
 * Description: 支付流程中WebView加载页面
 * <p>
 *
 */
public class WebActivity extends AppCompatActivity {

    public static final Logger.LogTag TAG = new Logger.LogTag(WebActivity.class.getSimpleName());
    public WebView webView;

    /**
     * Read from the "web_url" extra; loaded once in initWebView and sent again with the back-press
     * event.
     */
    public String webUrl;
    public TranOdr tranOdr;

    /**
     * Id taken from the TranOdr and returned on back under "odrId"; odrId below comes from the
     * "odr_id" extra and only feeds tracking calls.
     */
    public String tranOdrId;

    /**
     * Static, so it is shared by every instance and set only by launch. If launch has not run in
     * this process it stays 0, and each duration becomes the full current epoch time in
     * milliseconds.
     */
    public static long startTime;

    public ProgressBar progressBar;

    /**
     * One-shot flags: only the first onPageStarted, and the first onPageFinished seen at progress
     * 100, send events, so redirects and later navigations add no repeats.
     */
    public boolean startLogPending = true;
    public boolean finishLogPending = true;
    public String odrId;
    public String channel;
    public String pMidGroup;

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        // The back button is optional in the layout; when present it goes through onBackPressed.
        AppCompatImageButton layoutBackBtn = findViewById(ResIds.back_ic);
        if (layoutBackBtn != null) {
            layoutBackBtn.setOnClickListener(v -> onBackClick(v));
        }

        progressBar = findViewById(ResIds.webViewProgressBar);
        webView = findViewById(ResIds.webView);

        // JavaScript and DOM storage are on for the page. File access, file-URL cross access and
        // mixed HTTP content on HTTPS pages are off. Zoom is off and text is fixed at 100 percent,
        // so the page renders at its own scale.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. The bar hides only at 100, and any later lower
                // value, such as a new navigation, shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(url)) {
                    Logger.info(TAG, "onPageFinished url: " + url + " process: " + view.getProgress());
                }
                // onPageFinished can fire before loading completes, so the finish event waits for
                // progress 100; e.g. launch at T and a call at T+1800 with progress 100 logs 1800
                // ms.
                if (view.getProgress() == 100) {
                    if (finishLogPending) {
                        finishLogPending = false;
                        long end = System.currentTimeMillis() - startTime;
                        Logger.info(TAG, "finish : " + end + " ms");
                        EventTracker.logEvent(WebActivity.this, "web_page_load_finish", tranOdr, url, end, odrId, channel, pMidGroup);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!TextUtils.isEmpty(url)) {
                    Logger.info(TAG, "onPageStarted url: " + url);
                }
                // Measured from the launch stamp, not from onCreate, so it includes activity
                // start-up time.
                if (startLogPending) {
                    startLogPending = false;
                    long start = System.currentTimeMillis() - startTime;
                    Logger.info(TAG, "start : " + start + " ms");
                    EventTracker.logEvent(WebActivity.this, "web_page_load_start", tranOdr, url, start, odrId, channel, pMidGroup);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the overload below reports the error.
                if (Build.VERSION.SDK_INT < 23)
                    EventTracker.logPayWebError(WebActivity.this, tranOdr, String.valueOf(errorCode), description, odrId, channel, pMidGroup);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request != null && errorResponse != null) {
                    Logger.info(TAG, "onReceivedHttpError: " + request.getUrl() + " error: " + errorResponse.getStatusCode());
                    // Failed favicon fetches are still logged above but are not sent as payment
                    // errors.
                    if (!request.getUrl().getPath().endsWith("favicon.ico")) {
                        EventTracker.logPayWebError(WebActivity.this, tranOdr, String.valueOf(errorResponse.getStatusCode()), errorResponse.toString(), odrId, channel, pMidGroup);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the request, so the page does not load after an
                // SSL error; it is only reported here.
                super.onReceivedSslError(view, handler, error);
                if (error != null) {
                    EventTracker.logPayWebError(WebActivity.this, tranOdr, String.valueOf(error.getPrimaryError()), error.toString(), odrId, channel, pMidGroup);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // String overload, used by WebView before API 24. The request overload below
                // repeats the same routing on the request URL.
                if (url != null && !TextUtils.isEmpty(url) && view != null) {
                    Logger.info(TAG, "low shouldOverrideUrlLoading: " + url);
                    // The prefix also matches https. Returning super's result lets the WebView
                    // load the page itself.
                    if (url.startsWith("http")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (url.startsWith("intent://")) {
                        boolean launchFail = false;
                        try {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app", tranOdr, url, odrId, channel, pMidGroup);
                            // Clearing component and selector and adding BROWSABLE limits the
                            // launch to activities that accept browsable links, instead of a
                            // target named inside the URL.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // NEW_TASK is added because the launch goes through the view's
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            // A malformed URI or a link no installed app handles lands here; the
                            // fail event then replaces the success event.
                            launchFail = true;
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, url, odrId, channel, pMidGroup);
                            e.printStackTrace();
                        }
                        if (!launchFail) {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, url, odrId, channel, pMidGroup);
                        }
                        // true stops the WebView from loading a non-web scheme, whether or not the
                        // launch worked.
                        return true;
                    } else {
                        boolean launchFail = false;
                        try {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app", tranOdr, url, odrId, channel, pMidGroup);
                            // Any other scheme, such as a custom app scheme, is opened with
                            // ACTION_VIEW as given.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            launchFail = true;
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, url, odrId, channel, pMidGroup);
                            e.printStackTrace();
                        }
                        if (!launchFail) {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, url, odrId, channel, pMidGroup);
                        }
                        return true;
                    }
                }
                // An empty URL or null view falls back to default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // With the version check, each error is reported by exactly one of the two
                // onReceivedError overloads.
                if (error != null && Build.VERSION.SDK_INT >= 23) {
                    EventTracker.logPayWebError(WebActivity.this, tranOdr, String.valueOf(error.getErrorCode()), error.getDescription().toString(), odrId, channel, pMidGroup);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Called from API 24. Each link sends one attempt event, then either a fail or a
                // success event.
                if (request != null && request.getUrl() != null && !TextUtils.isEmpty(request.getUrl().toString()) && view != null) {
                    Logger.info(TAG, "high shouldOverrideUrlLoading: " + request.getUrl().toString());
                    if (request.getUrl().toString().startsWith("http")) {
                        return super.shouldOverrideUrlLoading(view, request);
                    } else if (request.getUrl().toString().startsWith("intent://")) {
                        boolean launchFail = false;
                        try {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app", tranOdr, request.getUrl().toString(), odrId, channel, pMidGroup);
                            Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            launchFail = true;
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, request.getUrl().toString(), odrId, channel, pMidGroup);
                            e.printStackTrace();
                        }
                        if (!launchFail) {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, request.getUrl().toString(), odrId, channel, pMidGroup);
                        }
                        return true;
                    } else {
                        boolean launchFail = false;
                        try {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app", tranOdr, request.getUrl().toString(), odrId, channel, pMidGroup);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            launchFail = true;
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, request.getUrl().toString(), odrId, channel, pMidGroup);
                            e.printStackTrace();
                        }
                        if (!launchFail) {
                            EventTracker.logLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, request.getUrl().toString(), odrId, channel, pMidGroup);
                        }
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Loading starts only after both clients are set, so the first progress and page callbacks
        // are captured.
        webView.loadUrl(webUrl);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", tranOdrId);
        intent.putExtras(bundle);
        // 10002 reaches the caller's onActivityResult for the requestCode passed to launch. It
        // must be set before super.onBackPressed finishes the activity.
        setResult(10002, intent);
        long duration = System.currentTimeMillis() - startTime;
        EventTracker.logEvent(WebActivity.this, "web_back_pressed", tranOdr, webUrl, duration, odrId, channel, pMidGroup);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.tran_activity_web);
        tranOdr = getIntent().getParcelableExtra("tranOdr");
        // Without an order or its id nothing is built; the return skips the timing event and
        // WebView setup.
        if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
            Logger.info(WebActivity.TAG, "TranOdr and odrId can not null!");
            finish();
            return;
        } else {
            tranOdrId = tranOdr.getmOdrId();
            webUrl = getIntent().getStringExtra("web_url");
            odrId = getIntent().getStringExtra("odr_id");
            channel = getIntent().getStringExtra("channel");
            pMidGroup = getIntent().getStringExtra("p_mid_group");
        }
        // E.g. launch at T and onCreate at T+350 logs 350 ms.
        long create = System.currentTimeMillis() - startTime;
        Logger.info(TAG, "create : " + create + " ms");
        EventTracker.logEvent(WebActivity.this, "web_activity_created", tranOdr, webUrl, create, odrId, channel, pMidGroup);
        initWebView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The page is blanked and history cleared, then the view is detached from its parent
            // before destroy, as WebView requires before release.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Start the web activity
     */
    public static void launch(Activity activity, TranOdr tranOdr, String webUrl, int requestCode, String orderId, String channel, String pMidGroup) {
        // Stamped before the activity starts, so created, started and finished times all count
        // from this moment.
        startTime = System.currentTimeMillis();
        Logger.info(TAG, "time: " + System.currentTimeMillis());
        EventTracker.logEvent(activity, "web_url_received", tranOdr, webUrl, 0L, orderId, channel, pMidGroup);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("tranOdr", tranOdr);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("odr_id", orderId);
        intent.putExtra("channel", channel);
        intent.putExtra("p_mid_group", pMidGroup);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The header back button follows the same path as system back, so the result and tracking are
     * identical.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

}
