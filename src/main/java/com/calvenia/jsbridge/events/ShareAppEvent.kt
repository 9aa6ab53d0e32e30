/*
 * Shares a URL from the web page through the system send mechanism. It parses the request JSON
 * into Data and builds a plain-text ACTION_SEND intent carrying the URL. The intent is pinned to
 * the first installed handler whose lowercased package name starts with the requested package. It
 * then reports a channel code through the session's result callback and starts the share. A parse
 * failure or a missing activity ends the call with no effect.
 */
package com.calvenia.jsbridge.events

import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jsbridge.JsBridgeBase
import jsbridge.JsBridgeSession
import jsbridge.JsonCodec
import jsbridge.Logger
import java.util.Locale

internal class ShareAppEvent(jsContext: JsBridgeSession) : JsBridgeBase(jsContext) {
    override fun execute(name: String, data: String, eventId: Int) {
        val shareData = JsonCodec.fromJson(data, ShareAppEvent.Data::class.java)
        if (shareData == null) {
            Log.e("JsBridge", "share json to bean parse error", null)
            return
        }
        val shareUrl = shareData.shareUrl
        val shareIntent = Intent(Intent.ACTION_SEND).apply { setType("text/plain") }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        // With no live activity there is nothing to share from, so the request is ignored.
        val packManager = jsContext.activityRef?.get()?.packageManager ?: return
        val resInfoList = packManager.queryIntentActivities(shareIntent, 0)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            // When no handler matches, the intent keeps no package, so any text/plain receiver may
            // handle it.
            if (packageName.lowercase(Locale.US).startsWith(shareData.packageName)) {
                shareIntent.setPackage(resolveInfo.activityInfo.packageName)
                break
            }
        }
        Logger.log("JsBridge", "shareUrl = $shareUrl")
        jsContext.activityRef?.get()?.let {
            if (!it.isFinishing) {
                jsContext.resultCallback?.let { resultCallback ->
                    // Report the target app to the host as a short channel code
                    var currentPackage = shareData.packageName
                    // For example, "com.facebook.katana" becomes "fb". A name containing neither
                    // keyword is reported unchanged.
                    if (currentPackage.contains("facebook")) {
                        currentPackage = "fb"
                    } else if (currentPackage.contains("whatsapp")) {
                        currentPackage = "wa"
                    }
                    resultCallback(1005, currentPackage)
                }
            }
            // This runs even when the activity is finishing; only the callback is skipped in that
            // case.
            it.startActivity(shareIntent)
        }
    }

    @Keep
    data class Data(
        @SerializedName("package_name") val packageName: String,
        @SerializedName("share_url") val shareUrl: String
    )
}
