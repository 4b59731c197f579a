/*
 * Keeps a CommonTabLayout and a ViewPager2 in step in both directions. In init the layout takes
 * the base class's select listener for itself, so a tap always turns the pager before the caller's
 * listener hears of it. Swipes come back through pageChangeCallback, which moves the tab.
 */
package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.modules.TabEntity

/**
 * Title tabs bound to a ViewPager2: a tap turns the pager, a swipe moves the tab. With
 * setSnapOnTabClick(true) a tap turns the pager without the scroll animation.
 */
open class SlidingTab2Layout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonTabLayout(context, attrs, defStyleAttr) {
    private var viewPager: ViewPager2? = null
    private var snapOnTabClick = false
    private var tabSelectListener: OnTabSelectListener? = null

    /**
     * It skips pages past the tab count and the tab already current, so a tap that has already
     * moved the tab does not set it twice.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position < tabCount && currentTab != position) currentTab = position
        }
    }

    init {
        setIconVisible(false)
        super.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager?.setCurrentItem(position, !snapOnTabClick)
                tabSelectListener?.onTabSelect(position)
            }

            override fun onTabReselect(position: Int) {
                tabSelectListener?.onTabReselect(position)
            }
        })
    }

    /**
     * Stores the caller's listener instead of replacing the base one, so the pager stays wired in.
     */
    override fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        tabSelectListener = listener
    }

    fun setSnapOnTabClick(snapOnTabClick: Boolean) {
        this.snapOnTabClick = snapOnTabClick
    }

    /**
     * Unregisters from any earlier pager first, so one layout never drives two pagers; calling it
     * again switches pagers.
     */
    fun setViewPager(viewPager: ViewPager2, titles: Array<String>) {
        this.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        this.viewPager = viewPager
        setTabData(titles.mapTo(ArrayList()) { TabEntity(it, 0, 0) })
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Starts on the pager's current page: a pager restored at page 2 with 3 titles selects tab
        // 2, while a page past the titles leaves the tab as it is.
        if (viewPager.currentItem < titles.size) currentTab = viewPager.currentItem
    }
}
