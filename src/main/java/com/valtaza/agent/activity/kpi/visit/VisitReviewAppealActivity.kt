/*
 * Shows the visit review and appeal screen, with a title and layout chosen from the
 * "extra_appeal_title_kind" intent extra. Leader tab mode applies only when that kind is 1 and the
 * role type is 84. In that mode, three fragments go into a ViewPager2 driven solely by a
 * CommonTabLayout. Otherwise the tab bar and pager are hidden and a single appeal fragment is
 * placed in a frame. onCreate calls loadFragments before initTabs because the pager adapter is
 * built from the fragments list.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.CommonTabLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.TabEntity
import com.valtaza.agent.utils.PrefsCache
import viewext.throttleClick
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 拜访审核/申诉
 */
class VisitReviewAppealActivity : BaseExtendActivity() {

    /**
     * Filled only in leader tab mode; stays empty otherwise, since the pager is hidden then.
     */
    private var fragments = ArrayList<Fragment>()

    /**
     * Kind 1 shows the leader appeal title, and any other value, including a missing extra, shows
     * the review title.
     */
    private fun setTitleFromKind() {
        val kind = intent.getIntExtra("extra_appeal_title_kind", 0)
        findViewById<TextView>(R.id.tv_total_name).setText(
            if (kind == 1) R.string.appeal_title_leader else R.string.appeal_review_title
        )
    }

    /**
     * Both conditions are needed: launch always sets kind 1, but a role other than 84 still gets
     * the single-fragment layout.
     */
    private fun isLeaderTabMode(): Boolean {
        val kind = intent.getIntExtra("extra_appeal_title_kind", 0)
        return kind == 1 && PrefsCache.getRoleType() == 84
    }

    private fun loadFragments() {
        val kind = intent.getIntExtra("extra_appeal_title_kind", 0)
        fragments = if (isLeaderTabMode()) {
            // Order must match the tab titles built in initTabs: pending, passed, rejected.
            arrayListOf(
                VisitLeaderSecondaryAppealTabsFragment.newInstance(kind),
                VisitLeaderSecondaryReviewTabsFragment.newInstance(kind, true),
                VisitLeaderSecondaryResultTabsFragment.newInstance(kind)
            )
        } else {
            arrayListOf()
        }
    }

    private fun initTabs(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).throttleClick {
            finish()
        }
        if (!isLeaderTabMode()) {
            findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab).visibility = View.GONE
            findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).visibility = View.GONE
            // The fragment is added only on a fresh create, because after recreation the fragment
            // manager restores the existing one and replacing it again would discard its state.
            if (savedInstanceState == null) {
                val kind = intent.getIntExtra("extra_appeal_title_kind", 0)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.mFrameReview, VisitLeaderSecondaryAppealTabsFragment.newInstance(kind, false))
                    .commit()
            }
            return
        }
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab).visibility = View.VISIBLE
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).visibility = View.VISIBLE
        // TabEntity gets 0 for both icon arguments, so the tabs show text only.
        val tabTitles = arrayListOf<CustomTabEntity>(
            TabEntity(StringUtils.getString(R.string.appeal_tab_pending), 0, 0),
            TabEntity(StringUtils.getString(R.string.appeal_tab_passed), 0, 0),
            TabEntity(StringUtils.getString(R.string.appeal_tab_rejected), 0, 0)
        )
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab).setTabData(tabTitles)
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).adapter = ActivityFragmentStateAdapter(fragments, this)
        // Swiping is turned off so the page can only change through the tab layout, which keeps
        // the selected tab and page in step without a pager callback.
        findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).isUserInputEnabled = false
        findViewById<CommonTabLayout>(R.id.appeal_leader_main_tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager2>(R.id.shop_list_pager_leader_review).setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_review_appeal)
        setTitleFromKind()
        loadFragments()
        initTabs(savedInstanceState)
    }

    companion object {

        /**
         * Always launches with kind 1, so the leader title is shown and leader tabs depend only on
         * the role.
         */
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, VisitReviewAppealActivity::class.java).apply {
                    putExtra("extra_appeal_title_kind", 1)
                }
            )
        }
    }
}
