package jsbridge

import android.util.Log

/**
 * Log calls of the bridge, over android.util.Log.
 */
object Logger {
    val instance get() = this

    /**
     * Each call returns the int from android.util.Log, and each alias pair logs at the same level.
     */
    fun v(tag: String, msg: String) = Log.v(tag, msg)
    fun d(tag: String, msg: String) = Log.d(tag, msg)
    fun debug(tag: String, msg: String) = Log.d(tag, msg)
    fun log(tag: String, msg: String) = Log.d(tag, msg)
    fun i(tag: String, msg: String) = Log.i(tag, msg)
    fun info(tag: String, msg: String) = Log.i(tag, msg)
    fun w(tag: String, msg: String) = Log.w(tag, msg)
    fun warn(tag: String, msg: String) = Log.w(tag, msg)
    fun error(tag: String, msg: String, tr: Throwable?) = Log.e(tag, msg, tr)
}
