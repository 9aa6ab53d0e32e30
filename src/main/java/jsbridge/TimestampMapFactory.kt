package jsbridge

import java.lang.ref.WeakReference

/**
 * Gives the toast throttle an empty weakly referenced map, held here too so it is never collected.
 */
object TimestampMapFactory: () -> WeakReference<HashMap<Any, Long>> {
    private val map = hashMapOf<Any, Long>()
    override fun invoke(): WeakReference<HashMap<Any, Long>> {
        return WeakReference(map)
    }

}
