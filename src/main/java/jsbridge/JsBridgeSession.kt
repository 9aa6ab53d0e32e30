/*
 * Holds one bridge session's state: a random UUID id, its config, the bridge, a result callback,
 * and weak references to the WebView, container and Activity so the session does not keep them
 * alive.
 */
package jsbridge

import android.app.Activity
import com.calvenia.jsbridge.model.JsConfig
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.WeakReference
import java.util.UUID

class JsBridgeSession(
        var jsConfig: JsConfig) {

    /**
     * session的id
     */
    var sessionId: String = UUID.randomUUID().toString()

    /**
     * WebView的观察者, 弱引用
     */
    var webViewRef: WeakReference<JSWebView>? = null

    /**
     * js容器的Ref
     */
    var hostRef: WeakReference<JsWebContainer>? = null

    /**
     * Like the other refs, get() returns null once the Activity has been collected.
     */
    var activityRef: WeakReference<Activity>? = null

    /**
     * js 桥实例
     */
    var jsBridge: JsWebBridge? = null

    /**
     * js桥返回结果的回调
     */
    var resultCallback: ((code: Int, message: String?) -> Unit)? = null

}
