/*
 * Forwards a public bridge event's raw data string to the session callback under code 1003, but
 * only while the session's activity exists and is not finishing.
 */
package jsbridge

class PublicEventHandler(jsContext: JsBridgeSession) : JsResponder<String>(jsContext) {

    override fun handleCallback(name: String, data: String, eventId: Int) {
        Logger.instance.i("JsBridge", "publicEvent execute")

        val activity = jsContext.activityRef?.get()
        if (activity == null || activity.isFinishing) {
            return
        }
        jsContext.resultCallback?.invoke(1003, data)
    }
}
