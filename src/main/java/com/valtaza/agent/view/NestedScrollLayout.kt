package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView whose header scrolls away before a nested list inside it scrolls: an upward
 * drag on the list first scrolls this layout until it can scroll no further.
 */
class NestedScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (dy > 0 && canScrollVertically(1)) {
            val before = scrollY
            scrollBy(0, dy)
            consumed[1] = scrollY - before
            return
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
}
