package jsbridge

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.calvenia.jsbridge.events.RequestPermissionEvent
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.WeakReference

/**
 * Activity of an opaque bridge page: takes its session from the "intent_context_key" extra and
 * passes page, file chooser and permission results on.
 */
open class BaseJsActivity : Activity() {
    var jsContext: JsBridgeSession? = null
    var fullScreen = false
    var webView: JSWebView? = null

    private val pageListener = object : WebViewListeners.WebViewListener {
        override fun onPageFinished(view: WebView?, url: String?) {
            // The listener list is shared, so events from other web views are ignored.
            if (view != null && view == webView) this@BaseJsActivity.onPageFinished(view, url ?: "")
        }
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
        override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}
        override fun onReceivedHttpError(webview: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {}
    }
    /**
     * The list holds only this weak reference; the field's strong reference keeps the listener
     * alive as long as the activity.
     */
    private val pageListenerRef = WeakReference<WebViewListeners.WebViewListener>(pageListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or an unknown key leaves jsContext null, and the session calls below
        // then do nothing.
        jsContext = intent.getStringExtra("intent_context_key")?.let { JsContextRegistry.map[it] }
        // The session holds the activity weakly, so it does not keep a destroyed activity alive.
        jsContext?.activityRef = WeakReference(this)
        WebViewListeners.listeners.add(pageListenerRef)
    }

    open fun onPageFinished(view: WebView, url: String) {}

    /** Hides the system bars again, e.g. after the soft keyboard closed. */
    fun refreshFullScreenLayout() {
        WindowCompat.getInsetsController(window, window.decorView)?.run {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && fullScreen) refreshFullScreenLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == JsWebChromeClient.REQUEST_FILE_CHOOSER) webView?.handleFileChooserResult(resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code is left to the base class.
        if (requestCode != 1002) return
        // An empty result counts as denied. The page receives 0 when every permission was granted
        // and -1 otherwise.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        val event = jsContext?.jsBridge?.getHandlerByEvent("requestPermission") as? RequestPermissionEvent
        event?.dispatchCallback("requestPermissionResponse",
            RequestPermissionEvent.CallbackData(if (granted) 0 else -1), RequestPermissionEvent.pendingEventId)
    }

    override fun onDestroy() {
        WebViewListeners.listeners.remove(pageListenerRef)
        // A recreated activity looks the session up again, so it is dropped only when finishing.
        if (isFinishing) jsContext?.let { JsContextRegistry.map.remove(it.sessionId) }
        super.onDestroy()
    }
}
