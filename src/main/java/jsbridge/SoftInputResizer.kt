/*
 * Shrinks the activity's first content child to the visible window height while the soft keyboard
 * is shown, and reports keyboard visibility to an optional callback. A global layout listener,
 * attached in init, measures the visible frame on each layout pass. It acts only when that height
 * differs from the last one it saw.
 */
package jsbridge

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class SoftInputResizer(activity: Activity, var callback: KeyboardCallback?) {

    private val contentView: View
    private val contentParams: FrameLayout.LayoutParams
    private var previousHeight = 0

    interface KeyboardCallback {
        fun onKeyboardVisibilityChanged(keyboardVisible: Boolean)
    }

    init {
        contentView = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0) // first child
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            onLayoutChanged()
        }
        // This cast needs the content child to sit in a FrameLayout, which holds here because
        // android.R.id.content is cast to FrameLayout above.
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    private fun onLayoutChanged() {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val newHeight = r.bottom - r.top

        if (newHeight != previousHeight) {
            val rootHeight = contentView.rootView.height
            val keyboardHeight = rootHeight - newHeight

            // detecting the keyboard by checking it's height to be bigger then the quarter of the screen
            if (keyboardHeight > rootHeight / 4) {
                // Example: root 2000 and visible 1200 give a keyboard of 800, which is over 500,
                // so the height becomes 1200.
                contentParams.height = rootHeight - keyboardHeight
                callback?.onKeyboardVisibilityChanged(true)
            } else {
                contentParams.height = rootHeight
                callback?.onKeyboardVisibilityChanged(false)
            }
            contentView.requestLayout()
            previousHeight = newHeight
        }
    }
}
