/*
 * Registers an IpuTranRegistry adapter with TranSdk when App Startup runs this initializer; no
 * other initializer must run first.
 */
package com.renvero.ipu

import android.content.Context

import androidx.startup.Initializer

import app.tran.TranSdk

import app.ipu.IpuTranRegistry

class IPUInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        TranSdk.addAdapter(IpuTranRegistry())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
