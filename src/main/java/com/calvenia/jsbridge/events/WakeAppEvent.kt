/*
 * Opens another app from a deeplink supplied by the page. It parses the JSON, turns the URI into
 * an Intent, and restricts that intent to a browsable launch before starting it. Unless parsing
 * fails, it answers "wakeAppResponse" with whether the start succeeded. A start failure shows a
 * throttled toast, which is cancelled once the web view detaches.
 */
package com.calvenia.jsbridge.events

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import com.google.gson.annotations.SerializedName
import jsbridge.JsBridgeSession
import jsbridge.JsResponder
import jsbridge.JsonCodec
import jsbridge.Logger
import jsbridge.ThrottledToast

internal class WakeAppEvent(jsContext: JsBridgeSession) : JsResponder<Boolean>(jsContext) {
    override fun handleCallback(name: String, data: String, eventId: Int) {
        Logger.log("JsBridge", "WakeAppEvent execute, name: $name, data: $data, eventId: $eventId")
        val wakeAppData = JsonCodec.fromJson(data, Data::class.java)
        if (wakeAppData == null) {
            Logger.error("JsBridge", "WakeAppEvent json to bean parse error", null)
            return
        }
        val activity = jsContext.activityRef?.get()
        var success = false
        // runCatching absorbs a malformed deeplink thrown by parseUri, so a bad URI yields a false
        // response instead of a crash.
        runCatching {
            val intent = Intent.parseUri(wakeAppData.deeplink, Intent.URI_INTENT_SCHEME)?.let { restrictToBrowsable(it) }
            if(activity != null && intent != null) {
                try {
                    activity.startActivity(intent)
                    success = true
                } catch (e: Exception) {
                    showFallbackToast(activity)
                }
            }
        }
        dispatchCallback("wakeAppResponse", success, eventId)
    }

    /**
     * Adds the BROWSABLE category and drops any explicit component and selector. The intent then
     * resolves only through normal matching against activities that accept browsable launches.
     */
    private fun restrictToBrowsable(intent: Intent): Intent {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        // ANDing with the inverted mask clears the four URI-permission grant bits and leaves every
        // other flag as it was.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return intent
    }

    private fun showFallbackToast(activity: Activity) {
        runCatching {
            // When no toast comes back, nothing further is done.
            val toast = ThrottledToast.show(this, activity, "Failed to pull up, please check if the app is installed", Toast.LENGTH_SHORT) ?: return@runCatching
            val view = jsContext.webViewRef?.get() ?: return@runCatching
            // A view that is already detached gets no detach event, so the toast is cancelled
            // immediately. Otherwise cancellation waits for the detach.
            if (!ViewCompat.isAttachedToWindow(view)) {
                toast.cancel()
                return@runCatching
            }
            view.addOnAttachStateChangeListener(ViewDetachToastCanceller(view, toast))
        }
    }

    @Keep
    data class Data(
        @SerializedName("deeplink") val deeplink: String
    )
}
