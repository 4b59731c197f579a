/*
 * Hosts three statistics pages (open data, redemption data and an orders page) in a ViewPager tied
 * to a sliding tab strip. The orders page and its title both depend on AppUtils2.isOfflineMode(),
 * so the third tab shows either the offline or the online variant. The starting page comes from
 * the "_index" extra and defaults to the third page. Tab taps and swipes keep currentTab in step,
 * and tab taps post tracking events.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.fragment.DataOpenFragment
import com.valtaza.agent.activity.statistics.fragment.LeadDataFragment
import com.valtaza.agent.activity.statistics.fragment.RedemptionWOffDataFragment
import com.valtaza.agent.activity.statistics.fragment.ReportAssociateFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.base.BaseActivity
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.AppUtils2
import app.util.WaterMarkHelper

class LeadStatisticsActivity : BaseActivity() {

    private var currentTab = 0
    /**
     * Defaults to the third page; onCreate overwrites it from the intent before initView reads it.
     */
    private var initialTab: Int = 2
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout)!!.onRxClick { finish() }
        // 初始化Fragment
        val fragments = arrayListOf<Fragment>()
        val fragment1 = DataOpenFragment()
        val fragment2 = RedemptionWOffDataFragment()
        // Uses the same offline check as the third title below, so the fragment and its title stay
        // paired.
        val fragment3 = if (AppUtils2.isOfflineMode()) ReportAssociateFragment() else LeadDataFragment()
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        // Titles follow the fragment order: open data, exchange data, then offline or online
        // orders.
        val titles =  arrayOf(
            StringUtils.getString(R.string.open_data_title),
            StringUtils.getString(R.string.tab_exchange_data),
            StringUtils.getString(if (AppUtils2.isOfflineMode()) R.string.tab_offline_orders else R.string.tab_online_orders))
        findViewById<ViewPager>(R.id.new_lead_statistics_pager)!!.adapter = MyOrderAdapter(fragments, supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.lead_statistics_table)!!.setViewPager(
            findViewById<ViewPager>(R.id.new_lead_statistics_pager)!!,
            titles
        )
        findViewById<SlidingTabLayout>(R.id.lead_statistics_table)!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Posts "tab_00" through "tab_02" according to the tapped position.
            override fun onTabSelect(position: Int) {
                currentTab = position
                when (position) {
                    0 -> {
                        postBuriedClickEvent("tab_00")
                    }

                    1 -> {
                        postBuriedClickEvent("tab_01")
                    }
                    2 -> {
                        postBuriedClickEvent("tab_02")
                    }
                }
            }
        })
        findViewById<ViewPager>(R.id.new_lead_statistics_pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            // Syncs the tab strip when the page changes, whether by swipe or by the setCurrentItem
            // call below.
            override fun onPageSelected(position: Int) {
                currentTab = position
                findViewById<SlidingTabLayout>(R.id.lead_statistics_table)!!.setCurrentTab(position)
            }
        })
        // Set after the listeners are registered, so a nonzero start page also selects its tab.
        // ViewPager clamps an out-of-range index, so for example 5 opens the third page.
        findViewById<ViewPager>(R.id.new_lead_statistics_pager)!!.setCurrentItem(initialTab)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_statistics)
        // A missing extras bundle and a missing key both give 2; for example, "_index" = 0 opens
        // the open-data page.
        initialTab = intent.extras?.getInt("_index", 2) ?: 2
        LogUtils.d("LeadStatisticsActivity=>onCreate: mPagerCurrentItemIndex = $initialTab")
        AppUtils2.checkActivity(this)
        initView()
        AppUtils2.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // Added on every start, including each return to this activity.
        WaterMarkHelper.addWatermark(this@LeadStatisticsActivity)

    }
}
