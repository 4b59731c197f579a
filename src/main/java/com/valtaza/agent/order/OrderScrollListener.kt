package com.valtaza.agent.order

import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.ScrollVisibilityListener

/**
 * Shows the order lists' back-to-top button once the list has scrolled further than one screen,
 * and hides it again near the top.
 */
class OrderScrollListener(private val listener: ScrollVisibilityListener) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.computeVerticalScrollOffset() > recyclerView.height) {
            listener.onShow()
        } else {
            listener.onHide()
        }
    }
}
