package tab

import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * The tab layouts' OnTabSelectListener; an implementer overrides either the layouts' own
 * callbacks (onTabSelect, onTabReselect) or onTabSelected / onTabReselected, which they call.
 */
interface TabSelectListener : OnTabSelectListener {
    fun onTabSelected(position: Int) {}

    fun onTabReselected(position: Int) {}

    override fun onTabSelect(position: Int) = onTabSelected(position)

    override fun onTabReselect(position: Int) = onTabReselected(position)
}
