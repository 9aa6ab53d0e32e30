/*
 * Cancels a toast when the given view leaves its window, removing itself first so each
 * registration fires only once.
 */
package com.calvenia.jsbridge.events

import android.view.View
import android.widget.Toast

internal class ViewDetachToastCanceller(
    private val view: View,
    private val toast: Toast,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        toast.cancel()
    }
}
