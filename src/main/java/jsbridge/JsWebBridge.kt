/*
 * Connects a WebView page to native handlers. The page calls callAppFunc through the JavaScript
 * interface, which posts to the main thread and runs the handler registered under that event name.
 * callJs sends script the other way through evaluateJavascript, also posted to the main thread.
 */
package jsbridge

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.lang.ref.WeakReference

class JsWebBridge constructor(webView: WebView) {

    /**
     * Bound to the main looper. JavascriptInterface methods run on a WebView background thread, so
     * both handler dispatch and script evaluation are posted here.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 弱引用的方式，持有WebView的引用，防止内存溢出
     */
    internal val webViewRef: WeakReference<WebView> = WeakReference(webView)


    /**
     * Keyed by event name; registering the same name again replaces the earlier handler.
     */
    internal val eventHandlers: HashMap<String, JsMessageHandler> = HashMap()

    fun getHandlerByEvent(name: String): JsMessageHandler? = eventHandlers[name]

    /**
     * 调用h5的js
     */
    fun callJs(jsStr: String) {
        // If the WebView has been collected, the script is dropped without being posted.
        webViewRef.get()?.let {
            Logger.instance.info("JsBridge" , "call js=$jsStr")
            mainHandler.post {
                evaluateJs(it, jsStr)
            }
        }
    }

    /**
     * 注册js事件
     */
    fun registerEvent(eventName: String, handler: JsMessageHandler) {
        eventHandlers[eventName] = handler
    }


    private fun evaluateJs(webView: WebView, jsStr: String) {
        webView.evaluateJavascript(jsStr, ::onJsCallback)
    }

    private fun onJsCallback(result: String?) {
        Logger.instance.debug("JsBridge" , "onAppFuncCallback js callback $result")
    }


    private fun dispatchEvent(optName: String, data: String, eventId: Int) {
        // Unknown names are only logged, so no handler is run for that eventId.
        if (!eventHandlers.containsKey(optName)) {
            Log.w("JsBridge", "NoEvent execute , name = $optName , data = $data , eventId = $eventId")
            return
        }
        val handler = eventHandlers[optName]
        handler?.handle(optName, data, eventId)
    }


    @JavascriptInterface
    fun callAppFunc(optName: String, data: String, eventId: Int) {
        Logger.instance.info("JsBridge" , "callAppFunc name:$optName---data=$data---eventId:$eventId")

        mainHandler.post {
            dispatchEvent(optName, data, eventId)
        }
    }


    @JavascriptInterface
    fun onCallBackToWeb(message: String) {
        Logger.instance.info("JsBridge" , "onCallBackToWeb: $message")
    }
}
