/*
 * Counts down once for the given span, then removes its key from the toast timestamp map.
 */
package jsbridge

import android.os.CountDownTimer

class RemoveKeyTimer(durationInMs: Long, val key: Any): CountDownTimer(durationInMs, durationInMs) {

    override fun onFinish() {
        ThrottledToast.timestamps.get()?.remove(key)
    }

    override fun onTick(millisUntilFinished: Long) {
    }

}
