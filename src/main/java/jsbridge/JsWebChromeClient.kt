package jsbridge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Opens the system picker for `<input type=file>`; the result comes back through the activity's
 * onActivityResult to JSWebView.handleFileChooserResult.
 */
class JsWebChromeClient : WebChromeClient() {
    var fileCallback: ValueCallback<Array<Uri>>? = null
    var cameraUri: Uri? = null
    var jsContext: JsBridgeSession? = null

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        // Without a live activity, false is returned and filePathCallback is not kept.
        val activity = jsContext?.activityRef?.get() ?: return false
        // A chooser still open is answered empty, since the page waits for each callback.
        fileCallback?.onReceiveValue(null)
        fileCallback = filePathCallback
        // The page's accept types come through createIntent; without params, any openable file is
        // offered.
        val intent = fileChooserParams?.createIntent()
            ?: Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        return try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER)
            true
        } catch (e: ActivityNotFoundException) {
            // Dropped because false tells WebView this callback will not be called.
            fileCallback = null
            false
        }
    }

    /** The chooser has answered: no request stays open. */
    fun finishPendingRequest() {
        Logger.d("JsBridge", "file chooser answered")
    }

    companion object {
        const val REQUEST_FILE_CHOOSER = 1007
    }
}
