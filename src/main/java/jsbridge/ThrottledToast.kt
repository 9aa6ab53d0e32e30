package jsbridge

import android.content.Context
import android.widget.Toast
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Suppresses repeats of a named toast until its system duration has passed.
 */
object ThrottledToast {
    private val systemToastDurations:HashMap<Int, Long> = hashMapOf(
        Toast.LENGTH_SHORT to 2000L,
        Toast.LENGTH_LONG to 3500L)
    private val timestampsLazy = lazy(TimestampMapFactory)
    /**
     * Weakly referenced, but TimestampMapFactory also holds the map, so it is never collected.
     */
    val timestamps: WeakReference<HashMap<Any, Long>> by timestampsLazy

    // Shows a toast only if no toast by that name is currently visible.
    // Name can be anything, even just a reason for showing it e.g. "fetch_failed"
    // That way each error toast must be named and shown with it's own name
    fun show(name: Any, context: Context, text: CharSequence, duration: Int): Toast? {
        // Only LENGTH_SHORT or LENGTH_LONG are accepted; any other duration throws here.
        val durationInMs = systemToastDurations[duration]!!

        if (timestamps.get()?.containsKey(name) == true) {
            val currentTime = System.currentTimeMillis()

            // Example: short toast shown 1500 ms ago is under 2000 ms, so it is skipped.
            if (currentTime - (timestamps.get()?.get(name) ?: 0) < durationInMs) {
                return null // a toast by that name id currently visible
            }
        }
        // Timestamp is stored before showing so calls arriving meanwhile are throttled.
        timestamps.get()?.put(name, System.currentTimeMillis())
        val toast = Toast.makeText(context, text, duration)

        return toast.also {
            MainScope().launch {
                withContext(Dispatchers.Main) {
                    toast.show()
                    // Clears the name once the duration ends so the next show is allowed.
                    val removeKeyTimer = RemoveKeyTimer(durationInMs, name)
                    removeKeyTimer.start()
                }
            }
        }
    }

}
