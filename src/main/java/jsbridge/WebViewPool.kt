/*
 * Keeps a small stack of preloaded WebViews: schedulePreload waits until the main thread is idle,
 * then adds one view built on the application context if the stack holds fewer than poolSize
 * entries.
 */
package jsbridge

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.SoftReference
import java.util.Stack

object WebViewPool {
    val instance get() = this
    lateinit var mApplication: Application
    /**
     * Soft references may be cleared under memory pressure, so an entry's get() can return null.
     */
    private val pool = lazy { Stack<SoftReference<JSWebView>>() }
    var poolSize = 1

    /**
     * 创建一个新的WebView
     */
    fun createWebView(context: Context): JSWebView {
        return JSWebView(MutableContextWrapper(context))
    }

    fun getPool(): Stack<SoftReference<JSWebView>> {
        return pool.value
    }

    /**
     * 刷新Pool
     */
    fun schedulePreload() {
        val helper = MainThreadHelper.instance
        // 空闲时补充一个WebView，返回false表示只执行一次
        helper.postIdleHandler {
            if (pool.value.size < poolSize) {
                // mApplication must be set before this idle callback runs, or the lateinit access
                // throws.
                pool.value.add(SoftReference(JSWebView(MutableContextWrapper(mApplication))))
            }
            false
        }
    }
}
