package com.calvenia.jsbridge

import com.lanrilin.fff.R

/** Resource ids of the bridge page (res/layout/activity_js_webview.xml, res/values/jsbridge.xml). */
object ResId {
    @JvmField val webView = R.id.webView
    @JvmField val ivBack = R.id.ivBack
    @JvmField val progressMask = R.id.progressMask
}

object ResLayout {
    @JvmField val activity_js_webview = R.layout.activity_js_webview
}

object ResStyle {
    @JvmField val Theme_Common = R.style.Theme_Common
    @JvmField val Theme_Common_FullScreen = R.style.Theme_Common_FullScreen
}
