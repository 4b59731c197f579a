/*
 * A second-level tab page. createInstance stores the options in arguments, and onViewCreated reads
 * them back with the same keys and defaults. It then builds a segmented tab bar and a ViewPager
 * with one list fragment per title, and keeps bar and pager in sync in both directions. Each list
 * fragment gets a tab type plus the unchanged titleKind, leaderReviewMode and sourceType.
 */
package com.valtaza.agent.activity.reviewAppeal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SegmentTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.base.BaseFragment
import com.flyco.tablayout.listener.OnTabSelectListener

class BranchCompanyReviewAppealTabsFragment : BaseFragment() {

    companion object {
        /**
         * A null tabTitles or tabTypes is left out of the bundle, so onViewCreated falls back to
         * its defaults.
         */
        fun createInstance(
            titleKind: Int,
            leaderReviewMode: Boolean = false,
            sourceType: Int = 1,
            tabTitles: ArrayList<String>? = null,
            tabTypes: IntArray? = null
        ): BranchCompanyReviewAppealTabsFragment {
            return BranchCompanyReviewAppealTabsFragment().apply {
                arguments = Bundle().apply {
                    putInt("title_kind", titleKind)
                    putBoolean("leader_review_mode", leaderReviewMode)
                    putInt("source_type", sourceType)
                    tabTitles?.let { putStringArrayList("tab_titles", it) }
                    tabTypes?.let { putIntArray("tab_types", it) }
                }
            }
        }
    }

    /**
     * These are filled from arguments in onViewCreated. Their initial values match the fallback
     * defaults used there.
     */
    private var titleKind = 0
    private var leaderReviewMode = false
    private var sourceType = 1

    override fun getLayoutId(): Int = R.layout.fragment_branch_resale_review_appeal_tabs

    override fun onFirstVisible() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleKind = arguments?.getInt("title_kind", 0) ?: 0
        leaderReviewMode = arguments?.getBoolean("leader_review_mode", false) ?: false
        sourceType = arguments?.getInt("source_type", 1) ?: 1
        // A missing or empty list falls back to three titles from string resources.
        val tabTitles = arguments?.getStringArrayList("tab_titles")?.takeIf { it.isNotEmpty() } ?: arrayListOf(
            StringUtils.getString(R.string.detail_approve),
            StringUtils.getString(R.string.detail_approving),
            StringUtils.getString(R.string.detail_appeal_done)
        )
        // A missing or empty array falls back to 0, 1, 2.
        val tabTypes = (arguments?.getIntArray("tab_types") ?: intArrayOf(0, 1, 2))
            .takeIf { it.isNotEmpty() } ?: intArrayOf(0, 1, 2)

        requireView().findViewById<SegmentTabLayout>(R.id.leaderSecondaryAppealTabs)
            .setTabData(tabTitles.toTypedArray())

        val fragments = arrayListOf<Fragment>()
        // A title beyond the end of tabTypes uses its own index. For example, three titles with
        // types [0, 2] give list types 0, 2, 2, and two titles with [0, 2] give 0 and 2.
        tabTitles.forEachIndexed { index, _ ->
            fragments.add(
                BranchCompanyReviewAppealListFragment.newInstance(
                    tabType = if (index in tabTypes.indices) tabTypes[index] else index,
                    titleKind = titleKind,
                    leaderReviewMode = leaderReviewMode,
                    sourceType = sourceType
                )
            )
        }
        // The pages are nested inside this fragment, so the adapter uses childFragmentManager.
        requireView().findViewById<ViewPager>(R.id.leaderSecondaryAppealPager)
            .adapter = MyOrderAdapter(fragments, childFragmentManager)
        requireView().findViewById<SegmentTabLayout>(R.id.leaderSecondaryAppealTabs)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) = Unit
                override fun onTabSelect(position: Int) {
                    // The event name adds the position to "tab_0", so position 1 gives "tab_01"
                    // and position 10 gives "tab_010".
                    postBuriedClickEvent("tab_0$position")
                    requireView().findViewById<ViewPager>(R.id.leaderSecondaryAppealPager)
                        .setCurrentItem(position)
                }
            })
        requireView().findViewById<ViewPager>(R.id.leaderSecondaryAppealPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) = Unit
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
                // Swiping updates the bar here, and tapping the bar updates the pager above. Both
                // set the same position, so they stay aligned.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<SegmentTabLayout>(R.id.leaderSecondaryAppealTabs)
                        .currentTab = position
                }
            })
        // Both views are set to the first page explicitly, so the first tab is selected every time
        // the view is created.
        requireView().findViewById<ViewPager>(R.id.leaderSecondaryAppealPager).setCurrentItem(0)
        requireView().findViewById<SegmentTabLayout>(R.id.leaderSecondaryAppealTabs).currentTab = 0
    }

}
