/*
 * Opens the bridge call's data string as a URL in another app through a browsable VIEW intent, as
 * long as the session's activity reference still resolves.
 */
package jsbridge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

class OpenUrlEvent(jsContext: JsBridgeSession) : JsBridgeBase(jsContext) {
    override fun execute(name: String, data: String, eventId: Int) {
        Logger.instance.i("JsBridge", "url: $data")

        val activity: Activity? = jsContext.activityRef?.get()
        // Unlike the close and public handlers, this one does not skip a finishing activity; only
        // a cleared reference stops it.
        if (activity != null) {
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(data)
            try {
                activity.startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                // No installed app can open the URL, so the request is dropped.
            }
        }
    }

}
