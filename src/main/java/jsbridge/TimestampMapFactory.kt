package jsbridge

import java.lang.ref.WeakReference

/**
 * Gives the toast throttle an empty weakly referenced map.
 */
object TimestampMapFactory: () -> WeakReference<HashMap<Any, Long>> {
    override fun invoke(): WeakReference<HashMap<Any, Long>> {
        return WeakReference(hashMapOf())
    }

}
