/*
 * Hosts two order lists, income and spend, in a ViewPager linked to a sliding tab strip. onCreate
 * checks the activity, inflates the layout and builds the pager, and every start adds a watermark.
 * Tab taps and page swipes both record the position in currentTab, and tab taps also post a
 * tracking event.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.fragment.IncomeOrderFragment
import com.valtaza.agent.activity.statistics.fragment.SpendOrderFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.AppUtils2
import app.util.WaterMarkHelper

class DealerOrderDataActivity : BaseExtendActivity() {
    private var currentTab = 0
    /**
     * The order must match the fragments list built in initView: index 0 is income and index 1 is
     * spend.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.tab_first_title),
        StringUtils.getString(R.string.tab_second_title)
    )

    private fun initView() {
        // 初始化Fragment
        val fragments = arrayListOf<Fragment>()
        val fragment1 = IncomeOrderFragment()
        val fragment2 = SpendOrderFragment()
        fragments.add(fragment1)
        fragments.add(fragment2)
        findViewById<FrameLayout>(R.id.mBackLayout)!!.bindRxClick { finish() }
        // MyOrderAdapter receives the fragments in tab order and manages them through
        // supportFragmentManager.
        findViewById<ViewPager>(R.id.new_order_data_pager)!!.adapter = MyOrderAdapter(fragments, supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.new_order_data_table)!!.setViewPager(
            findViewById<ViewPager>(R.id.new_order_data_pager)!!,
            tabTitles
        )
        // currentTab is still 0 here, so the pager opens on the income list.
        findViewById<ViewPager>(R.id.new_order_data_pager)!!.currentItem = currentTab
        findViewById<SlidingTabLayout>(R.id.new_order_data_table)!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Posts "tab_00" or "tab_01" for the tapped tab; any other position posts nothing.
            override fun onTabSelect(position: Int) {
                currentTab = position
                when (position) {
                    0 -> {
                        postBuriedClickEvent("tab_00")
                    }

                    1 -> {
                        postBuriedClickEvent("tab_01")
                    }
                }
            }
        })

        findViewById<ViewPager>(R.id.new_order_data_pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            // Keeps the tab strip in step with swipes, which the tab listener does not see.
            override fun onPageSelected(position: Int) {
                findViewById<SlidingTabLayout>(R.id.new_order_data_table)!!.setCurrentTab(position)
                currentTab = position
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.checkActivity(this)
        // The layout must be set before initView, since every findViewById there is followed by !!
        // and throws if the view is missing.
        setContentView(R.layout.activity_dealer_order_data)
        initView()
        AppUtils2.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the watermark is added again whenever the user returns to the
        // activity.
        WaterMarkHelper.addWatermark(this@DealerOrderDataActivity)
    }


}
