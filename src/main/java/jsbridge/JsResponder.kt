/*
 * Sends callbacks from the app into the page as JavaScript. sendCallback passes straight to the
 * subclass's handleCallback. dispatchCallback packs the name, data and event id into a JSON
 * object, wraps it in an onAppFunctionCallback call and asks the session's bridge to run it.
 */
package jsbridge

abstract class JsResponder<T>(jsContext: JsBridgeSession) : JsBridgeBase(jsContext) {
    override fun sendCallback(name: String, data: String, eventId: Int) {
        handleCallback(name, data, eventId)
    }

    abstract fun handleCallback(name: String, data: String, eventId: Int)

    fun dispatchCallback(name: String, data: T, eventId: Int) {
        Logger.debug("JsBridge", "onAppFuncCallback name=$name  eventId=$eventId")

        // The data is cast to Any so that all three pairs share one value type for toMap.
        val pairs = arrayOf("name" to name, "data" to (data as Any), "eventId" to eventId)

        val map = pairs.toMap()
        Logger.log("JsBridge", "map=$name")
        val jsonStr = JsonCodec.encode(map)
        Logger.log("JsBridge", jsonStr)
        Logger.debug("JsBridge", "onAppFuncCallback jsonStr=$jsonStr")

        val strBuilder = StringBuilder()
        // The JSON sits inside single quotes, so backslashes and quotes are escaped for JS.
        strBuilder.append("javascript:")
        strBuilder.append("onAppFunctionCallback('")
        strBuilder.append(jsonStr.replace("\\", "\\\\").replace("'", "\\'"))
        strBuilder.append("')")
        val jsCode = strBuilder.toString()

        // Nothing is sent when the session has no bridge attached, because the call is skipped on
        // null.
        jsContext.jsBridge?.callJs(jsCode)
    }
}
