/*
 * Answers whether an app is installed by asking the package manager for its application info. The
 * raw payload string is used directly as the package name, without JSON parsing.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jsbridge.JsBridgeSession
import jsbridge.JsResponder
import jsbridge.Logger

/**
 * 查询app是否安装
 */
class QueryAppInstallEvent(jsContext: JsBridgeSession) : JsResponder<QueryAppInstallEvent.CallbackData>(jsContext) {
    @Keep
    data class CallbackData(
        @SerializedName("package_name") val packageName: String, val installed: Boolean
    )
    override fun handleCallback(name: String, data: String, callbackId: Int) {
        Logger.info("JsBridge", "QueryAppInstallEvent execute")
        val activity = jsContext.activityRef?.get()
        if (activity?.isFinishing == true) {
            // A finishing or missing activity gets no response, so the page's callback never
            // fires.
            return
        }
        activity?.run {
            var installed = false
            try {
                activity.packageManager.getApplicationInfo(data, 0)
                Logger.info("JsBridge", "the queried $data app installed")
                installed = true
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("JsBridge", "the queried $data app not installed ")
            }
            dispatchCallback("queryAppInstallResponse", CallbackData(data, installed), callbackId)
        }
    }
}
