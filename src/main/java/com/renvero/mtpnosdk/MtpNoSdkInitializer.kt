/*
 * Registers an MtpChannel adapter with TranSdk when App Startup runs this initializer; no other
 * initializer must run first.
 */
package com.renvero.mtpnosdk

import android.content.Context

import androidx.startup.Initializer

import app.tran.TranSdk

import app.mtp.MtpChannel

class MtpNoSdkInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        TranSdk.addAdapter(MtpChannel())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
