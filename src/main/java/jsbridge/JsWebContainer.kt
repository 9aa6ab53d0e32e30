/*
 * A frame layout that hosts a bridge page and receives WebView page callbacks. close() tears it
 * down by unregistering its listener, clearing the bridge's event handlers, dropping the session
 * and then detaching itself from the window manager or from its parent. Releasing the back key
 * calls close(), and detaching from the window notifies JsKit.
 */
package jsbridge

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import com.calvenia.jsbridge.JsKit
import java.lang.ref.WeakReference

class JsWebContainer @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context, attrs), WebViewListeners.WebViewListener {
    var jsContext: JsBridgeSession? = null
    /**
     * close() removes this from the listener list by reference identity, because WeakReference
     * does not override equals, so it must be the same object that was registered.
     */
    var pageListener: WeakReference<WebViewListeners.WebViewListener>? = null
    /**
     * Chooses the detach path in close(): true means the view was added through a WindowManager
     * and must be removed there rather than from a parent.
     */
    var addedToWindowManager = false

    fun close() {
        pageListener?.let { WebViewListeners.instance.getListeners().remove(it) }
        if (jsContext?.jsBridge != null) {
            jsContext?.jsBridge?.eventHandlers?.clear()
        }
        jsContext = null
        clearAnimation()
        if (addedToWindowManager) {
            // runCatching swallows failures such as the view not being attached to the window
            // manager.
            runCatching {
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                manager?.removeView(this)
            }
        } else {
            val thisParent = parent
            if (thisParent is ViewGroup) {
                thisParent.removeView(this)
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        val activity = jsContext?.activityRef?.get()
        // Only reports for a WebView that is a direct child of this container, and only while the
        // activity exists and is not finishing.
        if (view?.parent == this && activity != null && !activity.isFinishing) {
            jsContext?.resultCallback?.invoke(1004, "page loaded finish")
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Acting only on ACTION_UP means one back press closes once, instead of on both the down
        // and the up event.
        if (event != null && KeyEvent.ACTION_UP == event.action && KeyEvent.KEYCODE_BACK == event.keyCode) {
            close()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        JsKit.instance.onFloatingWebViewClose()
    }

    companion object
}
