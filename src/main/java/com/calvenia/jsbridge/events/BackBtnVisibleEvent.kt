/*
 * Handles a page call that shows or hides the back button and pins it to the top-start or top-end
 * corner of its parent. The JSON payload is parsed into Data. Nothing changes if parsing fails or
 * if the activity is missing or finishing.
 */
package com.calvenia.jsbridge.events

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.calvenia.jsbridge.ResId
import jsbridge.JsBridgeBase
import jsbridge.JsBridgeSession
import jsbridge.JsonCodec
import jsbridge.Logger

/**
 * 控制返回按钮是否可见
 */
class BackBtnVisibleEvent(jsContext: JsBridgeSession) : JsBridgeBase(jsContext) {
    @Keep
    data class Data(val visible: Boolean, val gravity: Int)
    override fun execute(name: String, data: String, callbackId: Int) {
        val visibleData = JsonCodec.fromJson(data, Data::class.java)
        if (visibleData == null) {
            Log.e("JsBridge", "btn visible json to bean parse error")
            return
        }
        Logger.info("JsBridge", "setBackBtnVisible execute")
        /**
         * activityRef or its referent may be null. A null activity skips all view work silently
         * through the safe-call run.
         */
        val activity = jsContext.activityRef?.get()
        if (activity?.isFinishing == true) {
            Logger.debug("JsBridge", "activity finishing")
            return
        }
        activity?.run {
            if (visibleData.visible) {
                val btnBack = findViewById<ImageView>(ResId.ivBack)
                btnBack?.visibility = View.VISIBLE
            } else {
                val btnBack = findViewById<ImageView>(ResId.ivBack)
                btnBack?.visibility = View.GONE
            }
            // Fresh LayoutParams replace the button's old ones, so only these rules and margins
            // remain. These params are the RelativeLayout kind.
            val lps: RelativeLayout.LayoutParams
            if (visibleData.gravity == 1) {
                lps = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lps.addRule(RelativeLayout.ALIGN_PARENT_END)
                // Mirrors the arrow horizontally so it points the other way on the end side. The
                // start branch resets it to 1.
                findViewById<ImageView>(ResId.ivBack)?.scaleX = -1F
                // Margins are raw pixels, not dp: 16 px from the top and 32 px from the end.
                lps.topMargin = 16
                lps.marginEnd = 32
            } else {
                lps = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lps.addRule(RelativeLayout.ALIGN_PARENT_START)
                lps.marginStart = 16
                lps.topMargin = 16
                findViewById<ImageView>(ResId.ivBack)?.scaleX = 1F
            }
            findViewById<ImageView>(ResId.ivBack)?.layoutParams = lps
        }
    }
}
