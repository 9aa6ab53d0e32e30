/*
 * A WebView subclass that runs pages against a JsBridgeSession. The constructor installs settings
 * and clients. bindJsContext then shares the session with the chrome client, exposes a JsWebBridge
 * with its events, and loads the configured URL with headers. The host must pass file-chooser
 * results to handleFileChooserResult, which answers the chrome client's pending callback.
 * Translucent configs pin scrolling at the origin.
 */
package com.calvenia.jsbridge.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebView
import com.calvenia.jsbridge.events.BackBtnVisibleEvent
import com.calvenia.jsbridge.events.CopyClipboardEvent
import com.calvenia.jsbridge.events.QueryAppInstallEvent
import com.calvenia.jsbridge.events.RequestPermissionEvent
import com.calvenia.jsbridge.events.ShareAppEvent
import com.calvenia.jsbridge.events.WakeAppEvent
import jsbridge.ClosePageEvent
import jsbridge.JsBridgeSession
import jsbridge.JsWebBridge
import jsbridge.JsWebChromeClient
import jsbridge.Logger
import jsbridge.OpenUrlEvent
import jsbridge.PublicEventHandler
import jsbridge.WebBridgeClient

class JSWebView : WebView {
    private val chromeClient: JsWebChromeClient by lazy { JsWebChromeClient() }
    lateinit var jsContext: JsBridgeSession
    // Translucent pages keep their content pinned at the origin
    private var scrollEnabled = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSettings()
    }

    /**
     * On RESULT_OK this passes the returned URI, or the camera URI when there is none. On any
     * other result it passes null. The callback and camera URI are then cleared, so the next
     * chooser starts fresh.
     */
    fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        if (null == chromeClient.fileCallback) {
            Log.e("JsBridge", "onActivityResult error")
        } else {
            if (Activity.RESULT_OK == resultCode) {
                chromeClient.finishPendingRequest()
                // A null intent is treated as a camera capture; if cameraUri is also null, the
                // callback receives null.
                if (null == data) {
                    chromeClient.fileCallback?.onReceiveValue(chromeClient.cameraUri?.let { arrayOf(it) })
                } else {
                    val result = data.data
                    if (null != result) {
                        chromeClient.fileCallback?.onReceiveValue(arrayOf(result))
                    } else {
                        chromeClient.fileCallback?.onReceiveValue(chromeClient.cameraUri?.let { arrayOf(it) })
                    }
                }
            } else {
                chromeClient.fileCallback?.onReceiveValue(null)
            }
            chromeClient.fileCallback = null
        }
        // Reset even when no callback was pending.
        chromeClient.cameraUri = null
    }

    /**
     * This sets the lateinit jsContext, so it must run before anything reads it. The URL loads
     * last, after the interface is added.
     */
    fun bindJsContext(jsContext: JsBridgeSession) {
        this.jsContext = jsContext
        chromeClient.jsContext = jsContext
        val jsConfig = jsContext.jsConfig
        scrollEnabled = !jsConfig.isTranslucent
        val map = jsConfig.getJsHeaderMap(jsContext.activityRef?.get())
        Logger.d("JsBridge", "map=$map")
        // With no bridgeName, no interface or events are added, but the URL still loads.
        jsConfig.bridgeName?.let {
            JsWebBridge(this).let { bridge ->
                jsContext.jsBridge = bridge
                addJavascriptInterface(bridge, it)
                bridge.registerEvent("closePage", ClosePageEvent(jsContext))
                bridge.registerEvent("copyClipboard", CopyClipboardEvent(jsContext))
                bridge.registerEvent("queryAppInstall", QueryAppInstallEvent(jsContext))
                bridge.registerEvent("shareApp", ShareAppEvent(jsContext))
                bridge.registerEvent("backBtnVisibility", BackBtnVisibleEvent(jsContext))
                bridge.registerEvent("requestPermission", RequestPermissionEvent(jsContext))
                bridge.registerEvent("publicEvent", PublicEventHandler(jsContext))
                bridge.registerEvent("wakeApp", WakeAppEvent(jsContext))
                bridge.registerEvent("download", OpenUrlEvent(jsContext))
            }
        }
        loadUrl(jsConfig.url, map)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initSettings() {
        settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            useWideViewPort = true
        }
        webViewClient = WebBridgeClient()
        webChromeClient = chromeClient
    }

    /**
     * While disabled, overscroll is refused by returning false without calling super.
     */
    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        return if (scrollEnabled) {
            super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
        } else {
            false
        }
    }

    /**
     * A disabled view is moved back to (0, 0) rather than left in place, which also undoes any
     * earlier offset.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (scrollEnabled) {
            super.scrollTo(x, y)
        } else {
            super.scrollTo(0, 0)
        }
    }
}
