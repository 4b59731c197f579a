/*
 * Shows two history pages in a ViewPager under a SlidingTabLayout whose titles come from string
 * resources. setupViewPager binds the adapter and tabs, then keeps both in step in each direction:
 * a tab tap moves the pager and a page change moves the tab indicator. It finally opens page 0.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.base.BaseFragment
import com.flyco.tablayout.listener.OnTabSelectListener

class VoucherUsedContainerFragment : BaseFragment() {
    // findViewById 缓存
    private val viewCache = LinkedHashMap<Int, View?>()
    /**
     * Caches findViewById results; a null result is looked up again next time, and clearViewCache
     * drops every entry.
     */
    private fun getCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { view?.findViewById(resId) }
    }

    private val tabTitles = arrayOf(StringUtils.getString(R.string.history_usage_lottery), StringUtils.getString(R.string.history_usage_war_horse))

    /**
     * Built once with this fragment, so every setupViewPager run hands the same child instances to
     * a new adapter.
     */
    private val fragments = arrayListOf<Fragment>(VoucherUsedFragment(),
        TickerRecordWarHorseContainerFragment()
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_voucher_container
    }

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {
        (getCachedView(R.id.viewPager) as ViewPager).adapter = MyOrderAdapter(fragments, childFragmentManager)
        (getCachedView(R.id.slidingTabLayout) as SlidingTabLayout).setViewPager(
            getCachedView(R.id.viewPager) as ViewPager, tabTitles
        )
        (getCachedView(R.id.slidingTabLayout) as SlidingTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Tab and page indices match one to one because titles and fragments are listed in the
            // same order.
            override fun onTabSelect(position: Int) {
                (getCachedView(R.id.viewPager) as ViewPager).currentItem = position
            }
        })
        (getCachedView(R.id.viewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Swipes reach the tab indicator only through this callback.
            override fun onPageSelected(position: Int) {
                (getCachedView(R.id.slidingTabLayout) as SlidingTabLayout).currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        (getCachedView(R.id.viewPager) as ViewPager).currentItem = 0
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
