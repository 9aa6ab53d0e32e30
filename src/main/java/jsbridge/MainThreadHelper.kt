/*
 * Runs work on the main thread through a main-looper Handler that is built the first time it is
 * needed. Runnables run inline when the caller is already on the main thread and are posted
 * otherwise. Idle handlers are always added from a posted task.
 */
package jsbridge

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

object MainThreadHelper {
    val instance get() = this
    val mainHandlerLazy = lazy(MainHandlerFactory)

    fun postIdleHandler(handler: MessageQueue.IdleHandler) {
        val mainHandler: Handler = mainHandlerLazy.value

        // the idle handler is registered on the main thread's queue
        mainHandler.post {
            val myQueue = Looper.myQueue()
            myQueue.addIdleHandler(handler)
        }
    }

    fun runOnMainThread(runnable: Runnable) {
        val looper = Looper.myLooper()
        val mainLooper = Looper.getMainLooper()

        // Comparing loopers tells whether the caller is already on the main thread.
        if (looper == mainLooper) {
            runnable.run()
        } else {
            val mainHandler: Handler = mainHandlerLazy.value

            mainHandler.post(runnable)
        }
    }
}
