/*
 * Builds a two-tab result screen over a ViewPager, with each page a VisitReviewAppealListFragment
 * in leaderResultMode. newInstance stores titleKind in the arguments Bundle, and onViewCreated
 * reads it back and builds the titles, pages and adapter. Tab taps and page swipes update each
 * other, so both start at 0 and stay on the same position. Views are looked up through viewCache,
 * which clearViewCache empties.
 */
package com.valtaza.agent.activity.kpi.visit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SegmentTabMsgLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.base.BaseFragment
import com.flyco.tablayout.listener.OnTabSelectListener

class VisitLeaderSecondaryResultTabsFragment : BaseFragment() {

    var titleKind = 0
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Caches each found view by id. A missing view or missing fragment view returns null without
     * caching, so the lookup is retried on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it } ?: return null
        }
    }
    override fun clearViewCache() {
        viewCache.clear()
    }


    companion object {
        fun newInstance(titleKind: Int): VisitLeaderSecondaryResultTabsFragment {
            return VisitLeaderSecondaryResultTabsFragment().apply {
                arguments = Bundle().apply {
                    putInt("title_kind", titleKind)
                }
            }
        }
    }

    /**
     * Shares its layout with VisitLeaderSecondaryReviewTabsFragment, which looks up the same tab
     * and pager ids.
     */
    override fun getLayoutId(): Int = R.layout.fragment_visit_leader_secondary_review_tabs

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to 0 when arguments are absent.
        titleKind = arguments?.getInt("title_kind", 0) ?: 0
        val titles = arrayListOf(
            StringUtils.getString(R.string.review_appeal_tab_one),
            StringUtils.getString(R.string.review_appeal_tab_third)
        )
        (findCachedView(R.id.leaderSecondaryReviewTabs) as SegmentTabMsgLayout).apply {
            setTabData(titles.toTypedArray())
        }
        // Child indices are 0 and 2, not 0 and 1, so pager position 1 opens the list with index 2,
        // matching the tab_third title rather than its position.
        val items = arrayListOf<Fragment>(
            VisitReviewAppealListFragment.newInstance(index = 0, titleKind = titleKind, leaderResultMode = true),
            VisitReviewAppealListFragment.newInstance(index = 2, titleKind = titleKind, leaderResultMode = true)
        )
        (findCachedView(R.id.leaderSecondaryReviewPager) as ViewPager).apply {
            // Tab order and page order must match, because tab position n selects page n.
            adapter = MyOrderAdapter(items, childFragmentManager)
        }

        (findCachedView(R.id.leaderSecondaryReviewTabs) as SegmentTabMsgLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position 1 sends the event "tab_01".
                trackEvent("tab_0" + position)
                (findCachedView(R.id.leaderSecondaryReviewPager) as ViewPager).setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        (findCachedView(R.id.leaderSecondaryReviewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // Moves the tab highlight to the swiped-to page.
            override fun onPageSelected(position: Int) {
                (findCachedView(R.id.leaderSecondaryReviewTabs) as SegmentTabMsgLayout).setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        (findCachedView(R.id.leaderSecondaryReviewPager) as ViewPager).currentItem = 0
        (findCachedView(R.id.leaderSecondaryReviewTabs) as SegmentTabMsgLayout).currentTab = 0
    }
}
