/*
 * Hosts a JSWebView for the inherited jsContext session. onCreate picks a theme, sets the layout,
 * attaches the resizers, and binds the session to the web view. The web view is then kept in the
 * session through a weak reference. When a page finishes, the result callback is notified and the
 * progress mask is hidden.
 */
package com.calvenia.jsbridge.view

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.calvenia.jsbridge.ResId
import com.calvenia.jsbridge.ResLayout
import com.calvenia.jsbridge.ResStyle
import jsbridge.BaseJsActivity
import jsbridge.Logger
import jsbridge.SoftInputResizer
import jsbridge.WidthLayoutResizer
import java.lang.ref.WeakReference

class JSWebViewActivity : BaseJsActivity() {

    private var progressMask: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a session, the activity finishes before any layout is set.
        jsContext?: run {
            finish()
            return
        }
        jsContext!!.jsConfig.let { js ->
            fullScreen = js.isFullScreen
            // The theme is set before setContentView, so it applies to the inflated layout.
            setTheme(
                if (fullScreen) {
                    ResStyle.Theme_Common_FullScreen
                } else {
                    ResStyle.Theme_Common
                }
            )
            setContentView(ResLayout.activity_js_webview)
            SoftInputResizer(this@JSWebViewActivity, object: SoftInputResizer.KeyboardCallback {
                override fun onKeyboardVisibilityChanged(visible: Boolean) {
                    Logger.i("JsBridge", "onKeyboardVisibilityChange, $visible")
                    // Only a keyboard hide in full-screen mode triggers a relayout.
                    if (!visible && fullScreen) {
                        refreshFullScreenLayout()
                    }
                }
            })
            WidthLayoutResizer(this)

            requestedOrientation = js.requestedOrientation

            webView = findViewById(ResId.webView)
            webView?.let { view ->
                view.bindJsContext(jsContext!!)
                findViewById<ImageView>(ResId.ivBack).setOnClickListener {
                    onBackClick(view, this, it)
                }
            }
            // A weak reference, so the session does not keep the view alive.
            jsContext!!.webViewRef = WeakReference(webView)

            progressMask = findViewById(ResId.progressMask)
        }
    }

    /**
     * Steps back through the history and closes only when none is left.
     */
    private fun onBackClick(webView: JSWebView, activity: JSWebViewActivity, v: View) {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            activity.finish()
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        jsContext?.let { js ->
            js.activityRef?.get()?.let { activity ->
                if (!activity.isFinishing) {
                    // Code 1004 is sent only while the session's activity is not finishing.
                    jsContext?.resultCallback?.invoke(1004, "page loaded finish")
                }
            }
        }
        runOnUiThread {
            hideProgressMask(this)
        }
    }

    private fun hideProgressMask(activity: JSWebViewActivity) {
        activity.progressMask?.visibility = View.GONE
    }
}
