/*
 * Narrows the activity's first content child to the visible window width when something takes up
 * part of the screen's width. A global layout listener, registered in init, measures the visible
 * frame on each layout pass. It reacts only when that width changes.
 */
package jsbridge

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class WidthLayoutResizer(activity: Activity) {

    private val contentView: View
    private val contentParams: FrameLayout.LayoutParams
    private var previousWidth = 0

    init {
        contentView = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0) // first child
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            onLayoutChanged()
        }
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    private fun onLayoutChanged() {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val newWidth = r.right - r.left

        if (newWidth != previousWidth) {
            val rootWidth = contentView.rootView.width
            val sideBarWidth = rootWidth - newWidth

            // a difference above 20 px is treated as a side bar taking up width
            if (sideBarWidth > 20) {
                // Example: root 1080 and visible 1000 leave a difference of 80, which is over 20,
                // so the width becomes 1000. A difference of 20 or less restores the full width.
                contentParams.width = rootWidth - sideBarWidth
            } else {
                contentParams.width = rootWidth
            }
            contentView.requestLayout()
            previousWidth = newWidth
        }
    }
}
