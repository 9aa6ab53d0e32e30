/*
 * Holds one process-wide list of weakly referenced WebViewListener callbacks that WebBridgeClient
 * walks on page start, page finish and load errors. Entries whose listener was collected are
 * skipped by the caller, never removed here.
 */
package jsbridge

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.ArrayList

object WebViewListeners {
    val instance get() = this
    val listeners: ArrayList<WeakReference<WebViewListener>> by lazy {
        ArrayList()
    }

    /**
     * Without this name, the function's JVM getter would clash with the one generated for the
     * listeners property.
     */
    @JvmName("listenerList")
    fun getListeners() = listeners

    interface WebViewListener {
        fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?)
        fun onReceivedHttpError(
            webview: WebView?,
            request: WebResourceRequest?,
            response: WebResourceResponse?,
        )
        fun onPageFinished(view: WebView?, url: String?)
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    }
}
