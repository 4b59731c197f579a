/*
 * Hosts a salesman ranking fragment and a store ranking fragment in a ViewPager with sliding tabs.
 * Both fragments receive this activity's intent extras as their arguments. initData gives the
 * pager its adapter before setupTabs binds the tab strip to that pager. Selecting a tab posts a
 * click event and changes the action bar title to match the tab.
 */
package com.valtaza.agent.activity.kpi

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.fragment.RankingOfSalesmanFragment
import com.valtaza.agent.activity.kpi.fragment.RankingOfStoreFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.base.view.SimpleActionBar.SimpleActionBarBackListener
import com.flyco.tablayout.listener.OnTabSelectListener

class SPRankingActivity : AbBaseActivity<NothingViewModel>(), SimpleActionBarBackListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_kpi_sp_rank
    }

    override fun initData() {
        super.initData()
        findViewById<SimpleActionBar>(R.id.header_spr_bar).setSimpleActionBarListener(this)
        // The fragment order, salesman at index 0 and store at index 1, must match the tab titles
        // in setupTabs and the position test in onTabSelect.
        val fragments = arrayListOf<Fragment>().apply {
            add(RankingOfSalesmanFragment().apply {
                // Both fragments get the same Bundle instance from the intent.
                arguments = intent.extras
            })
            add(RankingOfStoreFragment().apply {
                arguments = intent.extras
            })
        }
        findViewById<ViewPager>(R.id.viewPage).apply {
            adapter = MyOrderAdapter(fragments, supportFragmentManager)
        }
        setupTabs()
    }

    private fun setupTabs() {
        // Two titles, in the same order as the two fragments in the pager.
        val tabTitles = arrayOf(StringUtils.getString(R.string.namelistRanking),
                StringUtils.getString(R.string.shopRanking))
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).apply {
            setViewPager(this@SPRankingActivity.findViewById<ViewPager>(R.id.viewPage), tabTitles)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Position 0 is the salesman tab; any other position is handled as the store
                    // tab, which is only correct while there are exactly two tabs.
                    if (position == 0) {
                        postBuriedClickEvent("tab_00")
                        this@SPRankingActivity.findViewById<SimpleActionBar>(R.id.header_spr_bar)
                                .setTextTitle(StringUtils.getString(R.string.salesman_promotion_ranking_title))
                    } else {
                        postBuriedClickEvent("tab_01")
                        this@SPRankingActivity.findViewById<SimpleActionBar>(R.id.header_spr_bar)
                                .setTextTitle(StringUtils.getString(R.string.store_promotion_ranking_title))
                    }
                }

                // Tapping the tab that is already selected does nothing.
                override fun onTabReselect(position: Int) {
                }
            })
        }
    }

    override fun onBack(view: View) {
        finish()
    }
}
