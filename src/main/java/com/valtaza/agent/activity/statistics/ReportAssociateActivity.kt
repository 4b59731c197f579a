/*
 * Shows three ReportFragment pages in a ViewPager2 tied to a sliding tab strip titled today, month
 * and seasons. The header title depends on the cached login's user_info.operate_province.
 * selectedTab follows the current page from both tab taps and swipes. The watermark is added in
 * onStart.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.fragment.ReportFragment
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import com.flyco.tablayout.listener.OnTabSelectListener

class ReportAssociateActivity : BaseExtendActivity() {
    /**
     * Updated by both the tab listener and the page callback, so it follows taps as well as
     * swipes.
     */
    private var selectedTab = 0
    /**
     * Titles map to pages by index and must stay in the same order as the fragments list in
     * initView.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.today),
        StringUtils.getString(R.string.month),
        StringUtils.getString(R.string.seasons)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_report)
        initView()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible again, so addWatermark is called on
        // every return, not only once.
        WaterMarkHelper.instance.addWatermark(this)
    }

    private fun initView(){
        val loginBean = PrefsCache.getLoginBean()
        val userInfo = loginBean?.user_info
        // A missing login or missing user_info falls back to the default title; the other title is
        // used only when operate_province is 1.
        if (loginBean!=null && userInfo!=null && userInfo.operate_province == 1) {
            findViewById<HeaderBar>(R.id.header_report_bar).setTitle(StringUtils.getString(R.string.string_title_report_associate_other))
        } else {
            findViewById<HeaderBar>(R.id.header_report_bar).setTitle(StringUtils.getString(R.string.string_title_report_associate))
        }
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick { //返回键
            finish()
        }
        // Each fragment's constructor argument equals its page index, matching tabTitles: 0 today,
        // 1 month, 2 seasons.
        val fragments = arrayListOf<Fragment>(
            ReportFragment(0),
            ReportFragment(1),
            ReportFragment(2)
        )
        val adapter = ActivityFragmentStateAdapter(fragments, this)
        findViewById<ViewPager2>(R.id.vp_report_pager).adapter = adapter
        // This is bound after the pager has its adapter, because the tab strip links to the
        // pager's pages.
        findViewById<SlidingTab2Layout>(R.id.stb_report_table).setViewPager(
            findViewById<ViewPager2>(R.id.vp_report_pager),
            tabTitles
        )
        findViewById<SlidingTab2Layout>(R.id.stb_report_table).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectedTab = position
            }
            override fun onTabReselect(position: Int) {

            }

        })
        findViewById<ViewPager2>(R.id.vp_report_pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedTab = position
            }
        })
    }

}
