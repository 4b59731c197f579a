/*
 * A vertical LinearLayoutManager whose scrolling can be switched off at runtime without changing
 * how items are laid out.
 */
package com.valtaza.agent.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Starts enabled, so it behaves like a plain LinearLayoutManager until setScrollEnabled(false)
     * is called.
     */
    private var scrollEnabled = true

    override fun canScrollVertically(): Boolean {
        // 当禁用滚动时，强制返回false
        return scrollEnabled && super.canScrollVertically()
    }

    fun setScrollEnabled(enabled: Boolean) {
        this.scrollEnabled = enabled
    }
}
