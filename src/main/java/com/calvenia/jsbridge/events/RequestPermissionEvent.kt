/*
 * Requests the runtime permissions listed in the payload. If all are already granted, it answers
 * the page at once with result 0; otherwise it asks the system with request code 1002. The
 * callback id lives in a companion field shared by every instance, so it outlasts this call, and
 * each new request overwrites it.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import jsbridge.JsBridgeSession
import jsbridge.JsResponder
import jsbridge.JsonCodec
import jsbridge.Logger

/**
 * 动态权限请求
 */
class RequestPermissionEvent(jsContext: JsBridgeSession) : JsResponder<RequestPermissionEvent.CallbackData>(jsContext) {
    @Keep
    data class Data(val permissionName: List<String>)

    @Keep
    data class CallbackData(val result: Int)

    companion object {
        /**
         * Starts at -1; nothing here resets it afterwards.
         */
        @JvmField
        var pendingEventId = -1
    }

    // 动态权限是否已授权(所有都要授权通过)
    fun areAllGranted(permissions: List<String>): Boolean {
        val activity = jsContext.activityRef?.get() ?: return false
        var granted = true
        for (permission in permissions) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission)
            Log.e("JsBridge", "$permission$checkSelfPermission")
            // 只要有一个没授权，就返回false
            granted = granted && (checkSelfPermission == PackageManager.PERMISSION_GRANTED)
        }
        return granted
    }

    override fun handleCallback(name: String, data: String, callbackId: Int) {
        // 解析处理完权限回调中需要的数据
        pendingEventId = callbackId
        val permissionData = JsonCodec.fromJson(data, Data::class.java)
        if (permissionData == null) {
            Log.e("JsBridge", "permissionName json to bean parse error")
            return
        }
        Logger.info("JsBridge", "requestPermission execute")
        val activity = jsContext.activityRef?.get()
        if (activity?.isFinishing == true) {
            Logger.debug("JsBridge", "activity finishing")
            return
        }
        activity?.run {
            val permissions = permissionData.permissionName
            jsContext.activityRef?.get()?.run {
                if (!areAllGranted(permissions)) {
                    // The outcome arrives through the activity's permission-result callback under
                    // code 1002, not here, so no response is dispatched on this path.
                    ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 1002)
                } else {
                    // 直接回调按业务处理
                    dispatchCallback("requestPermissionResponse", CallbackData(0), pendingEventId)
                }
            }
        }
    }
}
