/*
 * Wraps a builder holding the application and debug flag; the getters read through to the builder,
 * so later changes to the builder still show.
 */
package com.calvenia.jsbridge.config

import android.app.Application
import androidx.annotation.Keep

@Keep
class JsBridgeConfig private constructor(private val builder: Builder) {
    val application get() = builder.application
    val isDebug get() = builder.isDebug

    @Keep
    open class Builder @JvmOverloads constructor(var application: Application, var isDebug: Boolean = false) {
        fun build() = JsBridgeConfig(this)
    }
}
