/*
 * Hosts review-and-appeal lists in one of two layouts, chosen at creation. When the stored user
 * role is 0x52 and the extra "force_branch_company_mode" is not true, a three-tab top bar drives a
 * ViewPager2 whose pages are tab fragments created with sourceType 2. Otherwise the bar and pager
 * are hidden, and a single tab fragment with sourceType 1 is put into the root container. The
 * title text follows the same check.
 */
package com.valtaza.agent.activity.reviewAppeal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.CommonTabLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.modules.TabEntity
import com.valtaza.agent.utils.PrefsCache
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class BranchCompanyReviewAppealActivity : BaseExtendActivity() {

    companion object {}

    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_appeal)
        setupContent(savedInstanceState)
    }

    private fun setupContent(savedInstanceState: Bundle?) {
        onRxClick(findViewById<ImageView>(R.id.iv_back)) { finish() }
        // The title picks one of two string resources using the same mode check as the layout
        // choice below.
        findViewById<TextView>(R.id.tv_total_name)
            .setText(StringUtils.getString(if (isBranchCompanyMode()) R.string.str_order_review_and_appeal else R.string.str_tab_review_appeal))
        if (isBranchCompanyMode()) {
            setupBranchTabs()
        } else {
            setupSingleTabFragment(savedInstanceState)
        }
    }

    /**
     * The extra being true forces the single-fragment layout even when the role matches.
     * PrefsCache is read on every call, and setupContent calls this twice.
     */
    private fun isBranchCompanyMode(): Boolean {
        return !intent.getBooleanExtra("force_branch_company_mode", false) &&
                PrefsCache.getUserRole() == 0x52
    }

    private fun setupSingleTabFragment(savedInstanceState: Bundle?) {
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab).visibility = View.GONE
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).visibility = View.GONE
        // After recreation, the fragment manager restores the fragment added earlier, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) return
        // replace removes whatever is already in review_appeal_root before adding the new
        // fragment.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.review_appeal_root,
                BranchCompanyReviewAppealTabsFragment.createInstance(
                    titleKind = 0,
                    leaderReviewMode = false,
                    sourceType = 1,
                    tabTitles = arrayListOf("待处理", "已驳回", "已完成"),
                    tabTypes = intArrayOf(0, 1, 2)
                )
            )
            .commit()
    }

    private fun setupBranchTabs() {
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab).visibility = View.VISIBLE
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).visibility = View.VISIBLE
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab)
            .setTabData(
                arrayListOf<CustomTabEntity>(
                    TabEntity("检核申诉", 0, 0),
                    TabEntity("检核复核", 0, 0),
                    TabEntity("申诉结果", 0, 0)
                )
            )
        // Clearing first keeps the list at exactly three pages, matching the three tabs, if this
        // runs more than once.
        fragments.clear()
        // All three pages get identical arguments and differ only by their pager position.
        repeat(3) {
            fragments.add(
                BranchCompanyReviewAppealTabsFragment.createInstance(
                    titleKind = 0,
                    leaderReviewMode = false,
                    sourceType = 2,
                    tabTitles = arrayListOf("待处理", "已完成"),
                    tabTypes = intArrayOf(0, 2)
                )
            )
        }
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review)
        .setAdapter(ActivityFragmentStateAdapter(fragments, this))
        // With swiping off, the pager moves only through the tab listener, so tab and page cannot
        // drift apart.
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).isUserInputEnabled = false
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) = Unit
                override fun onTabSelect(position: Int) {
                    // Tab position maps straight to page index because fragments were added in tab
                    // order.
                    findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).currentItem = position
                }
            })
    }

}
