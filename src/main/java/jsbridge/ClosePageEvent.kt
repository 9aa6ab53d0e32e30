/*
 * Handles the close-page bridge call: if the activity is alive, it reports code 1001 to the
 * session callback, then closes the host view on the UI thread, or finishes the activity when no
 * host view exists.
 */
package jsbridge

import android.app.Activity

class ClosePageEvent(jsContext: JsBridgeSession) : JsBridgeBase(jsContext) {
    override fun execute(name: String, data: String, eventId: Int) {
        Logger.instance.i("JsBridge", "ClosePageEvent execute")

        val activity: Activity? = jsContext.activityRef?.get()
        if (activity == null || activity.isFinishing) {
            return
        }
        jsContext.resultCallback?.invoke(1001, "closePage")
        val view = jsContext.hostRef?.get()
        if (view != null) {
            activity.runOnUiThread {
                view.close()
            }
        } else {
            activity.finish()
        }
    }

}
