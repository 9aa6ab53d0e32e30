package jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri

class OpenUrlEvent(jsContext: JsBridgeSession) : JsResponder<Boolean>(jsContext) {
    override fun handleCallback(name: String, data: String, code: Int) {
        Logger.instance.i("JsBridge", "url: $data")

        val activity: Activity? = jsContext.activityRef?.get()
        if (activity != null) {
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(data)
            val opened = runCatching { activity.startActivity(intent) }.onFailure { Logger.error("JsBridge", "no app for url: $data", it) }.isSuccess
            dispatchCallback("downloadResponse", opened, code)
        }
    }

}
