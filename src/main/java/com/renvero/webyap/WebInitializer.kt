/*
 * Registers a WebPayTranTypes adapter with TranSdk at app startup through androidx.startup,
 * depending on no other initializer.
 */
package com.renvero.webyap

import android.content.Context
import androidx.startup.Initializer
import app.calvomex.WebPayTranTypes
import app.tran.TranSdk

class WebInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        TranSdk.addAdapter(WebPayTranTypes())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
