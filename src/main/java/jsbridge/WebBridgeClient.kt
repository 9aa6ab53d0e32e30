/*
 * A WebViewClient that serves page assets from a local zip cache, hands non-http links to other
 * apps through intents, and forwards page lifecycle and error callbacks to every live
 * WebViewListeners entry. The zip is opened in init and, if that left it null, retried once on the
 * first intercepted request. shouldInterceptRequest tries a cached share index.html first, then a
 * zip entry under "source/", and otherwise falls back to normal loading. shouldOverrideUrlLoading
 * leaves http and https to the WebView and routes every other URL to launchIntentUrl.
 */
package jsbridge

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.sharepopup.ShareScene
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipFile

class WebBridgeClient : WebViewClient() {
    /**
     * Set only by the retry in shouldInterceptRequest, not by the init call, so exactly one extra
     * open attempt follows construction.
     */
    var zipOpenAttempted = false
    /**
     * Stays null when no context is available, the resource cache is not usable, the directory is
     * missing or the zip cannot be opened.
     */
    var resourceZip: ZipFile? = null

    init {
        openResourceZip()
    }

    /**
     * Returns true whenever the URL parses into an intent, even if no activity could be started.
     * It returns false when parsing throws, which the outer catch logs.
     */
    fun launchIntentUrl(webView: WebView, url: String?): Boolean {
        try {
            Logger.info("JsBridge", "needOverrideLoading url=$url thread=${Thread.currentThread().name}")
            val intent: Intent?
            run {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    // Adding BROWSABLE, clearing component and selector, and masking out every URI
                    // grant flag limit the intent to activities that accept browsable links. They
                    // also stop the page from picking a target component or granting content-URI
                    // access.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                    try {
                        webView.context.startActivity(intent)
                    } catch (_: Exception) {
                        // The failure toast is posted through MainThreadHelper so it is created on
                        // the main thread.
                        MainThreadHelper.instance.runOnMainThread {
                            showLaunchError(webView)
                        }
                    }
                    // Returning true stops the WebView from trying to load a scheme it cannot
                    // handle itself.
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            Log.e("JsBridge", "needOverrideLoading error, ", e)
            return false
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val listeners = WebViewListeners.listeners
        for (item in listeners) {
            // Listeners are held weakly; collected entries are skipped here but stay in the list.
            val listener = item.get() ?: continue
            listener.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        val listeners = WebViewListeners.listeners
        for (item in listeners) {
            val listener = item.get() ?: continue
            listener.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        super.onReceivedError(view, request, error)
        val listeners = WebViewListeners.listeners
        for (item in listeners) {
            val listener = item.get() ?: continue
            listener.onReceivedError(view, request, error)
        }
    }

    override fun onReceivedHttpError(
        webview: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?,
    ) {
        super.onReceivedHttpError(webview, request, response)
        val listeners = WebViewListeners.listeners
        for (item in listeners) {
            val listener = item.get() ?: continue
            listener.onReceivedHttpError(webview, request, response)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        if (url != null && (url.startsWith("http://") or url.startsWith("https://"))) {
            return super.shouldOverrideUrlLoading(view, request)
        }
        return if (url == null || view == null) {
            super.shouldOverrideUrlLoading(view, request)
        } else {
            launchIntentUrl(view, url)
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?, request: WebResourceRequest?,
    ): WebResourceResponse? {
        // Covers the case where init ran before the resource cache became usable; later requests
        // never retry again.
        if (resourceZip == null && !zipOpenAttempted) {
            zipOpenAttempted = true
            openResourceZip()
        }
        if (resourceZip != null && request != null) {
            val url = request.url.toString()
            // The share lookup below runs only when remoteConfig has a shareHost. A matching URL
            // is served from its cached index file only if that file exists on disk.
            Logger.info("JsBridge", "shouldInterceptRequest url=$url thread=${Thread.currentThread().name}")
            //第一个分支：分享入口URL，优先尝试读缓存index.html
            var response = if (JsKit.instance.remoteConfig?.shareHost != null) {
                // scenes are checked in order until one has no url or matches the request
                ShareScene.values().asSequence()
                    .map { scene -> ShareIndexCache.getShareUrl(scene) }
                    .takeWhile { it != null }
                    .firstOrNull { it == url }
                    ?.let { ShareIndexCache.getIndexFilePath(it) }
                    ?.takeIf { File(it).exists() }
                    ?.also { Logger.info("JsBridge", "cache index is ok, url=$url") }
                    ?.let { WebResourceResponse("text/html", "utf-8", FileInputStream(it)) }
            } else null
            //第二个分支：从资源文件获取内容
            if (response == null) {
                val uri = Uri.parse(url)
                val path = uri.path
                if (path != null && !TextUtils.isEmpty(path)) {
                    // Drops the leading '/'. A path of "/" gives entry "source/", which is skipped
                    // if it is missing or a directory.
                    val filePath = path.substring(1, path.length)
                    val entryPath = "source/$filePath"
                    Logger.info("JsBridge", "shouldInterceptRequest path=$entryPath")
                    val zipEntry = resourceZip!!.getEntry(entryPath)
                    if (zipEntry != null && !zipEntry.isDirectory) {
                        Logger.debug("JsBridge", "zip file is ok path=$entryPath")
                        // The suffixes are matched without a dot, so "x.mjs" counts as JavaScript.
                        // Entries with any other ending, such as .html or .jpg, get no response
                        // even though they exist, and load normally.
                        when {
                            entryPath.endsWith("js") -> {
                                // The ZipFile stream is handed to the WebView, which reads it to
                                // serve the resource.
                                val input = resourceZip!!.getInputStream(zipEntry)
                                response = WebResourceResponse("text/javascript", "utf-8", input)
                            }

                            entryPath.endsWith("css") -> {
                                val input = resourceZip!!.getInputStream(zipEntry)
                                response = WebResourceResponse("text/css", "utf-8", input)
                            }

                            entryPath.endsWith("png") -> {
                                val input = resourceZip!!.getInputStream(zipEntry)
                                response = WebResourceResponse("image/png", "utf-8", input)
                            }
                        }
                    } else {
                        Logger.debug("JsBridge", "zip file is null path=$entryPath")
                    }
                }
            }
            // Any request not answered from the cache or the zip goes to the default handling.
            return response ?: super.shouldInterceptRequest(view, request)
        } else {
            return super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * Takes the configured application first and falls back to the weakly held context. If no
     * context exists or the cache is unusable, resourceZip keeps its previous value instead of
     * being reset.
     */
    fun openResourceZip() {
        val instance = JsKit.instance
        val context = instance.bridgeConfig?.application ?: instance.contextRef?.get()
        if (context != null) {
            if (instance.isResCacheUsable()) {
                val resPath = File(context.filesDir, "sh_web_res")
                // When sh_web_res is missing, resCachePath is null and the !! below throws, which
                // runCatching turns into null.
                val resCachePath = if (resPath.exists() && resPath.isDirectory) {
                    File(resPath, "resfile.zip")
                } else {
                    null
                }
                // A missing or corrupt zip leaves resourceZip null.
                resourceZip = runCatching { ZipFile(resCachePath!!) }.getOrNull()
            }
        }
    }

    companion object {
        private fun showLaunchError(webView: WebView?) {
            Toast.makeText(
                webView?.context,
                "Failed to pull up, please check if the app is installed",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
