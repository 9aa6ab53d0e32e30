/*
 * Registers an FcWebChannel adapter with TranSdk when App Startup runs this initializer; no other
 * initializer must run first.
 */
package com.renvero.fenvinia

import android.content.Context

import androidx.startup.Initializer

import app.tran.TranSdk

import pay.channel.fcweb.FcWebChannel

class FenviNiaInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        TranSdk.addAdapter(FcWebChannel())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
