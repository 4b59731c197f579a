/*
 * Builds a segmented tab bar over a ViewPager, where each page is a VisitReviewAppealListFragment
 * filtered by one appeal status. newInstance stores titleKind and leaderReviewMode in the
 * arguments Bundle, and onViewCreated reads them back before building anything. The statuses shown
 * depend on the user type from PrefsCache: types 83 and 84 get four tabs and every other type gets
 * three. Tab taps move the pager and page swipes move the tab, so both start at position 0 and
 * stay on the same position.
 */
package com.valtaza.agent.activity.kpi.visit

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SegmentTabMsgLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.BaseFragment
import com.flyco.tablayout.listener.OnTabSelectListener

class VisitLeaderSecondaryAppealTabsFragment : BaseFragment() {
    /**
     * Copied from the arguments in onViewCreated and passed unchanged to every child list
     * fragment.
     */
    var titleKind = 0
    var leaderReviewMode = false
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Finds a view by id once and keeps it in viewCache. If the fragment has no view or the id is
     * not in the layout, the early return yields null and caches nothing, so a later call searches
     * again.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it } ?: return null
        }
    }
    /**
     * Empties the cache so later lookups search the current view hierarchy instead of returning
     * views from an earlier one.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }


    companion object {
        fun newInstance(
            titleKind: Int,
            leaderReviewMode: Boolean = false
        ): VisitLeaderSecondaryAppealTabsFragment {
            return VisitLeaderSecondaryAppealTabsFragment().apply {
                arguments = Bundle().apply {
                    putInt("title_kind", titleKind)
                    putBoolean("leader_review_mode", leaderReviewMode)
                }
            }
        }
    }

    /**
     * Pairs a tab title with the status code its list page filters on, so both stay in the same
     * order.
     */
    data class AppealTabItem(
        val title: String,
        val status: Int
    )

    override fun getLayoutId(): Int = R.layout.fragment_visit_leader_secondary_appeal_tabs
    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to titleKind 0 and leaderReviewMode false.
        titleKind = arguments?.getInt("title_kind", 0) ?: 0
        leaderReviewMode = arguments?.getBoolean("leader_review_mode", false) ?: false

        val userType = PrefsCache.getUserType()
        // For user type 83 or 84 the status order is 1, 4, 2, 3, so pager position 1 shows status
        // 4. For other types position 1 shows status 2.
        val tabItems = if (userType == 83 || userType == 84) {
            listOf(
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_one), 1),
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_rejected), 4),
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_two), 2),
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_third), 3)
            )
        } else {
            listOf(
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_one), 1),
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_two), 2),
                AppealTabItem(StringUtils.getString(R.string.review_appeal_tab_third), 3)
            )
        }
        // Titles and pages are both built from tabItems, so tab position n always matches pager
        // page n.
        val titles = tabItems.map { it.title }

        (findCachedView(R.id.leaderSecondaryAppealTabs) as SegmentTabMsgLayout).apply {
            setTabData(titles.toTypedArray())
        }
        // index is the page's position in the list, while status comes from the item. For a
        // four-tab user, position 2 gets index 2 and status 2, and position 3 gets index 3 and
        // status 3.
        val items = tabItems.mapIndexed { index, item ->
            VisitReviewAppealListFragment.newInstance(
                index = index,
                titleKind = titleKind,
                leaderReviewMode = leaderReviewMode,
                status = item.status
            )
        }
        (findCachedView(R.id.leaderSecondaryAppealPager) as ViewPager).apply {
            adapter = MyOrderAdapter(items, childFragmentManager)
        }

        (findCachedView(R.id.leaderSecondaryAppealTabs) as SegmentTabMsgLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Event name is "tab_0" followed by the position, for example "tab_02" for the
                // third tab.
                trackEvent("tab_0" + position)
                (findCachedView(R.id.leaderSecondaryAppealPager) as ViewPager).setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        (findCachedView(R.id.leaderSecondaryAppealPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // Keeps the tab highlight in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                (findCachedView(R.id.leaderSecondaryAppealTabs) as SegmentTabMsgLayout).setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        (findCachedView(R.id.leaderSecondaryAppealPager) as ViewPager).currentItem = 0
        (findCachedView(R.id.leaderSecondaryAppealTabs) as SegmentTabMsgLayout).currentTab = 0
    }
}
