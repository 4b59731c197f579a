package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * A HorizontalScrollView that reports each scroll change (view, l, t, oldl, oldt) to one
 * listener, so rows of a table can follow the one the user scrolls.
 */
class CustomHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var customScrollChangeListener: ((CustomHorizontalScrollView, Int, Int, Int, Int) -> Unit)? = null

    fun setOnCustomScrollChangeListener(listener: ((CustomHorizontalScrollView, Int, Int, Int, Int) -> Unit)?) {
        customScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        customScrollChangeListener?.invoke(this, l, t, oldl, oldt)
    }
}
