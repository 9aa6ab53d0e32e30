/*
 * Copies page-supplied text to the system clipboard, reports the outcome to the page, then passes
 * the text to the session's result callback. A bad payload or a finishing activity returns before
 * any callback. A missing activity or clipboard service still reports false.
 */
package com.calvenia.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import jsbridge.JsBridgeSession
import jsbridge.JsResponder
import jsbridge.JsonCodec
import jsbridge.Logger

/**
 * 复制到剪贴板
 */
class CopyClipboardEvent(jsContext: JsBridgeSession) : JsResponder<CopyClipboardEvent.CallbackData>(jsContext) {
    @Keep
    data class Data(val copyStr: String)
    @Keep
    data class CallbackData(val result: Boolean)
    override fun handleCallback(name: String, data: String, callbackId: Int) {
        val copyData = JsonCodec.fromJson(data, Data::class.java)
        if (copyData == null) {
            Log.e("JsBridge", "copy json to bean parse error")
            return
        }
        Logger.info("JsBridge", "CopyClipboard execute")
        var result = false
        val activity = jsContext.activityRef?.get()
        if (activity?.isFinishing == true) {
            Logger.debug("JsBridge", "activity finishing")
            return
        }
        activity?.let { ContextCompat.getSystemService(it, ClipboardManager::class.java) }?.run {
            val clip = ClipData.newPlainText("label", copyData.copyStr)
            setPrimaryClip(clip)
            result = true
        }
        /**
         * Dispatched before the result callback, even when no activity was available.
         */
        dispatchCallback("copyClipboardResponse", CallbackData(result), callbackId)
        /**
         * The activity is read again after dispatching. The result callback receives 1006 and the
         * text only if the activity still exists and is not finishing.
         */
        val currentActivity = jsContext.activityRef?.get()
        if (currentActivity != null && !currentActivity.isFinishing
        ) {
            jsContext.resultCallback?.invoke(1006, copyData.copyStr)
        }
    }
}
