/*
 * Holds the bridge's global configs and weak references, runs background preloads of share index
 * pages and web resources, and builds WebView pages through Builder. startPreLoadShareIndex and
 * startPreLoadRes both wait on preloadCondition, so their work runs only after initConfig has
 * opened it, while init stores the context and prefetches the given resource URL straight away.
 * Builder fills one JsConfig and one JsBridgeSession, then startWebView either overlays a pooled
 * or new WebView inside a JsWebContainer on the calling activity (translucent mode) or registers
 * the session and starts JSWebViewActivity. startShareView only opens the overlay when the cached
 * scene config, a downloaded index file and a usable resource cache all allow it, and popupOpen
 * lets one popup exist until onFloatingWebViewClose clears it.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.ConditionVariable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.Keep

import com.calvenia.jsbridge.config.JsBridgeConfig
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.JsConfig
import com.calvenia.jsbridge.model.ResInfo
import com.calvenia.jsbridge.sharepopup.ShareScene
import com.calvenia.jsbridge.view.JSWebViewActivity

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import jsbridge.ClosePageEvent
import jsbridge.DownloadIndexJob
import jsbridge.JsBridgeSession
import jsbridge.JsContextRegistry
import jsbridge.JsWebContainer
import jsbridge.Logger
import jsbridge.MainThreadHelper
import jsbridge.PublicEventHandler
import jsbridge.ShareConfigFetcher
import jsbridge.ShareIndexCache
import jsbridge.WebResourceLoader
import jsbridge.WebViewListeners
import jsbridge.WebViewPool

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JsKit {
    private const val TAG = "JsBridge"

    /**
     * Gate shared by both preload entry points: it starts closed and initConfig opens it. Once
     * opened, a ConditionVariable stays open until close() is called, which never happens here, so
     * preloads started after initConfig go through at once.
     */
    private val preloadCondition = ConditionVariable()
    /**
     * Read by isResCacheUsable; while it is null the resource cache counts as unusable.
     */
    var resInfo: ResInfo? = null

    /**
     * Weak reference to the JsConfig of the last Builder that called startWebView, so holding it
     * does not keep that config alive.
     */
    var jsConfigRef: WeakReference<JsConfig>? = null
    var bridgeConfig: JsBridgeConfig? = null
        private set
    var remoteConfig: JsRemoteConfig? = null
        private set
    var contextRef: WeakReference<Context>? = null

    /**
     * True while a share popup is shown; startShareView sets it with compareAndSet and only
     * onFloatingWebViewClose resets it.
     */
    private var popupOpen = AtomicBoolean(false)
    val instance get() = this

    /**
     * The property bridgeConfig already compiles to a JVM getter named getBridgeConfig, so this
     * function needs another JVM name to avoid a signature clash; the same holds for getContextRef
     * below.
     */
    @JvmName("bridgeConfigOf")
    fun getBridgeConfig() = bridgeConfig

    @JvmName("contextRefOf")
    fun getContextRef() = contextRef

    @JvmStatic
    fun init(context: Context, resFetchUrl: String, debug: Boolean) {
        contextRef = WeakReference(context)
        MainThreadHelper.instance.runOnMainThread(Runnable {
            prefetchUrl(resFetchUrl)
        })
    }

    /**
     * Keeps both configs, gives the WebView pool its application and seeds it, then releases the
     * preloads waiting on preloadCondition.
     */
    @JvmStatic
    fun initConfig(bridgeConfig: JsBridgeConfig, remoteConfig: JsRemoteConfig) {
        this.bridgeConfig = bridgeConfig
        this.remoteConfig = remoteConfig
        WebViewPool.mApplication = bridgeConfig.application
        WebViewPool.schedulePreload()
        preloadCondition.open()
    }

    @JvmStatic
    fun startPreLoadShareIndex(headers: Map<String, String?>?) {
        // Launched on GlobalScope, so the wait outlives any caller; the fetch itself is then
        // handed back to MainThreadHelper.
        GlobalScope.launch {
            // Suspends here until initConfig opens preloadCondition.
            preloadCondition.block()
            MainThreadHelper.instance.runOnMainThread(Runnable {
                preloadShareIndexes(headers)
            })
        }
    }

    /**
     * Fetches the scene config with the given headers, then for each scene that has popup IDs
     * builds a page URL from remoteConfig and downloads its index on Dispatchers.IO. Example: host
     * H, path P and sceneId S give H/P/S; an empty path gives H/S; a missing host skips that
     * scene.
     */
    private fun preloadShareIndexes(headers: Map<String, String?>?): Boolean {
        val cacher = ShareConfigFetcher.instance
        cacher.fetchSceneConfig(headers) {
            val loadedInfo = cacher.cachedSceneConfig
            loadedInfo?.data?.forEach {
                if (it.popupIds.isNotEmpty()) {
                    val sceneId = it.sceneId
                    val host = remoteConfig?.shareHost
                    val path = remoteConfig?.sharePath
                    var url: String? = null
                    if (host == null) {
                        url = null
                    } else if (TextUtils.isEmpty(path)) {
                        url = host + "/" + sceneId
                    } else {
                        url = host + "/" + path + "/" + sceneId
                    }

                    if (url == null) {
                        return@forEach
                    }

                    // Headers are rebuilt per scene from the caller's map and the application held
                    // in bridgeConfig.
                    val useHeaders = JsConfig.buildJsHeaders(headers, bridgeConfig?.application)

                    if (!TextUtils.isEmpty(url)) {
                        GlobalScope.launch(context = Dispatchers.IO) {
                            DownloadIndexJob(url, useHeaders).run()
                        }
                    }
                }
            }
        }
        return false
    }

    private fun prefetchUrl(url: String): Boolean {
        val resLoader = WebResourceLoader()
        resLoader.checkResources(url)
        return false
    }

    @JvmStatic
    fun startPreLoadRes() {
        GlobalScope.launch {
            // ConditionVariable.block holds the coroutine's worker thread until initConfig runs,
            // as in startPreLoadShareIndex.
            preloadCondition.block()
            MainThreadHelper.instance.runOnMainThread(Runnable {
                preloadResFetch()
            })
        }
    }

    /**
     * Does nothing when remoteConfig or its resFetchUrl is still null.
     */
    private fun preloadResFetch(): Boolean {
        remoteConfig?.resFetchUrl?.let {
            val resLoader = WebResourceLoader()
            resLoader.checkResources(it)
        }
        return false
    }

    fun onFloatingWebViewClose() {
        Logger.instance.log(TAG, "onFloatingWebViewClose")
        popupOpen.set(false)
    }

    fun isResCacheUsable(): Boolean = resInfo?.useCache() ?: false

    @Keep
    open class Builder(private val activity: Activity, url: String) {
        private val jsConfig: JsConfig by lazy { JsConfig() }
        private val jsContext: JsBridgeSession by lazy { JsBridgeSession(jsConfig) }

        init {
            jsConfig.url = url
        }

        /**
         * The session is stored in JsContextRegistry under its sessionId and only that key travels
         * in the intent extra "intent_context_key", so JSWebViewActivity must look the session up
         * by that key.
         */
        private fun startWebViewActivity() {
            val key = jsContext.sessionId
            JsContextRegistry.instance.getMap().put(key, jsContext)

            val intent = Intent()
            intent.setClass(activity, JSWebViewActivity::class.java)
            intent.putExtra("intent_context_key", jsContext.sessionId)
            activity.startActivity(intent)
        }

        fun setHeaderParamMap(headerParamMap: Map<String, String?>): Builder {
            jsConfig.headerParamMap = headerParamMap
            return this
        }

        fun setIsFullScreen(fullScreen: Boolean): Builder {
            jsConfig.isFullScreen = fullScreen
            return this
        }

        fun setIsTranslucent(translucent: Boolean): Builder {
            jsConfig.isTranslucent = translucent
            return this
        }

        fun setJsBridgeName(name: String): Builder {
            jsConfig.bridgeName = name
            return this
        }

        fun setJsDebug(debug: Boolean): Builder {
            jsConfig.isDebug = debug
            return this
        }

        fun setRequestedOrientation(screenOrientation: Int): Builder {
            jsConfig.requestedOrientation = screenOrientation
            return this
        }

        fun setCallBackListener(listener: (actionId: Int, data: String?) -> Unit): Builder {
            jsContext.resultCallback = listener
            return this
        }

        /**
         * Needs a bridge name set and a jsBridge already attached to the session (set once the
         * page is bound); otherwise it throws or only logs. Data goes out through the
         * "publicEvent" handler as a "publicResponseEvent" callback tagged with actionId, which
         * defaults to -1.
         */
        fun sendDataToWeb(data: String, actionId: Int = -1) {
            if (jsConfig.bridgeName == null) {
                throw RuntimeException("bridgeName not be null !")
            } else if (jsContext.jsBridge != null) {
                val publicEvent = jsContext.jsBridge?.getHandlerByEvent("publicEvent") as PublicEventHandler?
                publicEvent?.dispatchCallback("publicResponseEvent", data, actionId)
            } else {
                Log.e(TAG, "jsbridge has not init, please wait some time to invoke!")
            }
        }

        /**
         * Returns 0 when the popup is started, 1 when config, index or resources are not ready
         * yet, and 2 when the scene has no popup or another popup is already open. Both the 1 and
         * 2 paths that depend on config ask ShareConfigFetcher for a fresh fetch, so a later call
         * can succeed.
         */
        fun startShareView(shareScene: ShareScene): Int {
            Logger.instance.log(TAG, "startShareView: invoke")
            val cacher = ShareConfigFetcher.instance
            val shareConfig = cacher.cachedSceneConfig
            val shareId = shareScene.getId()
            // needPopup is true only if some cached scene has this scene's id and a non-empty
            // popupIds; a null cached config leaves through the elvis branch and returns 1.
            val needPopup = shareConfig?.let { config ->
                config.data?.any { info -> info.sceneId == shareId && info.popupIds.isNotEmpty() } ?: false
            } ?: return run {
                Logger.instance.log(TAG, "startShareView: shareConfig is not ready")
                cacher.fetchSceneConfig(jsConfig.headerParamMap)
                1
            }

            if (!needPopup) {
                Logger.instance.log(TAG, "startShareView: $shareId is close")
                cacher.fetchSceneConfig(jsConfig.headerParamMap)
                return 2
            }

            val indexCacher = ShareIndexCache.instance
            val popupUrl = indexCacher.getShareUrl(shareScene)
            val hasPopupIndex = if (popupUrl == null) {
                false
            } else {
                // Ready means the index file for the popup URL exists on disk and resInfo allows
                // the resource cache; both preloads are started again either way to refresh files
                // for later calls.
                val indexPath = indexCacher.getIndexFilePath(popupUrl)
                val ready = indexPath != null
                        && File(indexPath).exists()
                        && isResCacheUsable()
                startPreLoadShareIndex(jsConfig.headerParamMap)
                startPreLoadRes()
                ready
            }
            if (!hasPopupIndex) {
                Logger.instance.log(TAG, "startShareView: resources is not ready")
                return 1
            }

            // Atomic check-and-set, so of two concurrent callers only one gets past here; the
            // other returns 2.
            if (popupOpen.compareAndSet(false, true)) {
                Logger.instance.log(TAG, "startShareView: success")
            } else {
                Logger.instance.log(TAG, "startShareView: only one popup permitted")
                return 2
            }

            // popupUrl cannot be null here, since a null URL already returned 1 above; it replaces
            // the Builder's url before the translucent overlay starts.
            popupUrl?.run { jsConfig.url = this } ?: return 1
            setIsTranslucent(true).startWebView()
            return 0
        }

        /**
         * Loads any URL in the translucent overlay without the config, cache or single-popup
         * checks of startShareView, and always returns 0.
         */
        fun debugShareView(url: String): Int {
            jsConfig.url = url
            setIsTranslucent(true).startWebView()
            return 0
        }

        fun finishWebView() {
            // Sends a "closePage" event with action 1001 through this Builder's session.
            val closePageEvent = ClosePageEvent(jsContext)
            closePageEvent.execute("closePage", "", 1001)
        }

        fun startWebView() {
            jsConfigRef = WeakReference(jsConfig)
            // Translucent mode builds the overlay inside the calling activity; any other mode
            // falls through to a separate JSWebViewActivity.
            if (jsConfig.isTranslucent) {
                MainThreadHelper.instance.runOnMainThread(Runnable {
                    // The container and the session point at each other, and the container also
                    // registers itself as a page listener held weakly in WebViewListeners.
                    val webViewHost = JsWebContainer(activity)
                    webViewHost.jsContext = jsContext
                    jsContext.hostRef = WeakReference(webViewHost)
                    jsContext.activityRef = WeakReference(activity)
                    webViewHost.pageListener = WeakReference(webViewHost)
                    WebViewListeners.instance.getListeners().add(webViewHost.pageListener!!)

                    // Prefers the activity's content view, then the decor view if it is a
                    // ViewGroup; if neither applies, contentView stays null and the host is added
                    // through WindowManager below.
                    var contentView = activity.findViewById<View?>(android.R.id.content) as? ViewGroup

                    if (contentView == null) {
                        val parent = activity.window.decorView
                        if (parent is ViewGroup) {
                            contentView = parent
                        }
                    }

                    // 设置透明背景
                    webViewHost.setBackgroundColor(Color.TRANSPARENT)
                    webViewHost.background.alpha = 0

                    val webViewPool = WebViewPool.instance.getPool()
                    // The pool holds weak references, so a popped entry may already be gone; then
                    // a new WebView is built for this activity. Taking a pooled one also asks the
                    // pool to schedule another preload.
                    val webView = if (webViewPool.isEmpty()) {
                        WebViewPool.instance.createWebView(activity)
                    } else {
                        val webViewRef = webViewPool.pop()
                        val popWebView = webViewRef.get()
                        if (popWebView != null) {
                            WebViewPool.instance.schedulePreload()
                            val contextWrapper = popWebView.context
                            // A pooled WebView may carry a MutableContextWrapper; pointing its
                            // base context at this activity makes the reused view use the current
                            // activity.
                            if (contextWrapper is MutableContextWrapper) {
                                contextWrapper.baseContext = activity
                            }
                            popWebView
                        } else {
                            WebViewPool.instance.createWebView(activity)
                        }
                    }

                    // 配置JSWebView
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    webView.setBackgroundColor(Color.TRANSPARENT)
                    webView.background?.alpha = 0
                    webView.overScrollMode = View.OVER_SCROLL_NEVER

                    webViewHost.addView(webView, FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT))
                    webView.bindJsContext(jsContext)

                    // Layout params must match the parent type; for example a FrameLayout content
                    // view gets FrameLayout.LayoutParams filling the parent, and the WindowManager
                    // case gets a translucent full-screen sub-panel.
                    val hostLayoutParams = if (contentView == null) {
                        // Window 挂载
                        WindowManager.LayoutParams().apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            format = PixelFormat.TRANSLUCENT
                            gravity = Gravity.CENTER
                            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                        }
                    } else {
                        // 根据父布局类型创建参数
                        when (contentView) {
                            is FrameLayout -> FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            )

                            is RelativeLayout -> RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            )

                            is LinearLayout -> LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            )

                            else -> ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        }
                    }

                    // 将WebViewContainer添加到ViewTree
                    if (contentView != null) {
                        // removeView does nothing when the host is not a child; the loop then
                        // lifts the host's elevation to the highest sibling elevation so it draws
                        // above views raised with elevation.
                        contentView.removeView(webViewHost)
                        for (i in 0 until contentView.childCount) {
                            val elevation = contentView.getChildAt(i).elevation
                            if (elevation > webViewHost.elevation) {
                                webViewHost.elevation = elevation
                            }
                        }
                        contentView.addView(webViewHost, hostLayoutParams)
                    } else {
                        // 如果contentView也为null，使用WindowManager添加视图
                        // This flag tells the container that it was added through WindowManager
                        // rather than a view parent.
                        webViewHost.addedToWindowManager = true
                        val windowManager =
                                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        try {
                            // WindowManager.removeView throws when the view is not attached, so
                            // any error is swallowed before adding it again.
                            windowManager.removeView(webViewHost)
                        } catch (e: Throwable) {
                        }
                        windowManager.addView(webViewHost, hostLayoutParams)
                        // In the window case the system bars are hidden and can be shown briefly
                        // with a swipe.
                        val insetsController = ViewCompat.getWindowInsetsController(webViewHost)
                        insetsController?.run {
                            hide(WindowInsetsCompat.Type.systemBars())
                            setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                            hide(WindowInsetsCompat.Type.statusBars())
                            hide(WindowInsetsCompat.Type.navigationBars())
                        }
                    }
                    webViewHost.bringToFront()

                    // A view-focused accessibility event sourced from the host is sent, then the
                    // host requests focus; an IllegalStateException from sending is ignored so the
                    // overlay still opens.
                    val accessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    val recordCompat = androidx.core.view.accessibility.AccessibilityEventCompat.asRecord(accessibilityEvent)
                    recordCompat.setSource(webViewHost)
                    try {
                        webViewHost.sendAccessibilityEventUnchecked(accessibilityEvent)
                    } catch (e: IllegalStateException) {
                        // ignore
                    }

                    webViewHost.requestFocus()
                })
            } else {
                // Non-translucent pages go through startWebViewActivity, which registers the
                // session before starting the activity.
                startWebViewActivity()
            }
        }
    }
}
