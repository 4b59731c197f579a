/*
 * Hosts three ReportFragment pages, built with 0, 1 and 2 and titled daily, month and year, in a
 * ViewPager2 linked to a sliding tab strip. initPager runs from onViewCreated because it looks up
 * the pager and tab views through requireView, which needs the view to exist. Both a tab tap and a
 * page swipe store the new position in currentTab.
 */
package com.valtaza.agent.activity.statistics.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.base.BaseFragment
import com.flyco.tablayout.listener.OnTabSelectListener

class ReportAssociateFragment : BaseFragment() {
    private var currentTab: Int = 0
    /**
     * Titles are read from resources when the fragment is constructed. Their order must match the
     * fragments list in initPager.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.daily),
        StringUtils.getString(R.string.month),
        StringUtils.getString(R.string.year)
    )

    override fun getLayoutId(): Int = R.layout.fragment_report_associate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPager()
    }

    override fun onFirstVisible() {
    }

    private fun initPager() {
        // Each page's constructor argument equals its index in the pager and in tabTitles.
        val fragments = arrayListOf<Fragment>(
            ReportFragment(0),
            ReportFragment(1),
            ReportFragment(2),
        )

        requireView().findViewById<ViewPager2>(R.id.vp_report_pager).adapter = ActivityFragmentStateAdapter(fragments, requireActivity())
        // The adapter is set first, so the tab strip is linked to a pager that already has its
        // pages.
        requireView().findViewById<SlidingTab2Layout>(R.id.stb_report_table).setViewPager(requireView().findViewById<ViewPager2>(R.id.vp_report_pager), tabTitles)
        requireView().findViewById<SlidingTab2Layout>(R.id.stb_report_table).setOnTabSelectListener(object : OnTabSelectListener {
            // Reselecting the current tab changes nothing.
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                setCurrentTab(position)
            }
        })
        // Swipes also update currentTab, so it follows the pager even when no tab is tapped.
        requireView().findViewById<ViewPager2>(R.id.vp_report_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setCurrentTab(position)
            }
        })
    }

    private fun setCurrentTab(position: Int) {
        this.currentTab = position
    }
}
