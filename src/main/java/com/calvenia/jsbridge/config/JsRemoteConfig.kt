/*
 * Carries the share and resource URLs set on a builder. The getters read the builder on each call,
 * and toString prints all four values.
 */
package com.calvenia.jsbridge.config

import androidx.annotation.Keep

@Keep
class JsRemoteConfig private constructor(private val builder: Builder) {
    val shareHost get() = builder.shareHost
    val sharePath get() = builder.sharePath
    val shareConfigHost get() = builder.shareConfigHost
    val resFetchUrl get() = builder.resFetchUrl
    override fun toString(): String {
        return "{shareHost: $shareHost, sharePath: $sharePath, shareConfigHost: $shareConfigHost, resFetchUrl: $resFetchUrl}"
    }

    @Keep
    open class Builder {
        var shareHost: String? = null
            set(value) { field = value.subEnd() }
        /**
         * Defaults to "fissionPopup". Unlike the host and URL fields, it is stored as given, with
         * no slash trimming.
         */
        var sharePath: String = "fissionPopup"
        var shareConfigHost: String? = null
            set(value) { field = value.subEnd() }
        var resFetchUrl: String? = null
            set(value) { field = value.subEnd() }

        // 去掉末尾的"/"
        private fun String?.subEnd(): String? {
            return if (this == null) this
            else if (endsWith("/")) substring(0, length - 1) else this
        }

        fun build() = JsRemoteConfig(this)
    }


}
