/*
 * Builds a Handler bound to the main looper and serves as a lazy initializer.
 */
package jsbridge

import android.os.Handler
import android.os.Looper

object MainHandlerFactory: () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}
