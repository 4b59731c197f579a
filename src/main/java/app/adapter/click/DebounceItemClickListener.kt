/*
 * Lets item-child clicks through to onDebouncedItemChildClick at most once per delayMillis window;
 * clicks inside the window are dropped, not queued.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

abstract class DebounceItemClickListener(
    private val delayMillis: Long = 1000L
) : OnItemChildClickListener {

    private var lastClickTime: Long = 0

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        val currentTime = System.currentTimeMillis()
        // The window counts from the last accepted click: with 1000 ms, after a click at t, a
        // click at t+600 is dropped and one at t+1100 passes.
        if (currentTime - lastClickTime >= delayMillis) {
            lastClickTime = currentTime
            onDebouncedItemChildClick(adapter, view, position)
        }
    }

    abstract fun onDebouncedItemChildClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    )
}
