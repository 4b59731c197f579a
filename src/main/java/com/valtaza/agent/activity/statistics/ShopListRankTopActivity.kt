/*
 * Shows open-box and prize-ticket rankings on two tabbed pages, with summary counts above them.
 * The counts come from ShopTotalEvent values posted on the bus key "shop_data". A tab listener and
 * a page listener keep the tab strip and the pager on the same index. The first page shown comes
 * from the companion's selectedTab.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.util.WaterMarkHelper
import app.util.CommonUtils.checkActivity
import app.util.formatValue
import app.util.CommonUtils.refreshUserPhone
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.ShopTotalEvent
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.shop_activity_top_list.*

class ShopListRankTopActivity : BaseExtendActivity() {
    private var titles = arrayOf("开箱排名", "奖券排名")
    // Both fragments are created with the activity, one per title, in the same order as titles.
    private var fragments = arrayListOf<Fragment>(
        OpenBoxFragment(),
        CashPrizeFragment(),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkActivity(this)
        setContentView(R.layout.shop_activity_top_list)
        initView()
        refreshUserPhone(this)
    }

    private fun initView() {
        img_back.onRxClick {
            finish()
        }
        // The observer is bound to this activity's lifecycle. Each event replaces all three counts
        // and the update-time text; each count is turned into a string before formatValue is
        // applied.
        LiveDataBus.getInstance().with("shop_data", ShopTotalEvent::class.java)
            .observe(this, Observer { data ->
                tv_st_open_box.text = data.scan_number.toString().formatValue()
                tv_st_redBull_box.text = data.hn_scan_number.toString().formatValue()
                tv_st_hours_box.text = data.zm_scan_number.toString().formatValue()
                tv_st_top_update.text = "数据更新时间至：${data.time}"
            })

        ST_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Tab taps move the pager, and onPageSelected below moves the tab strip, so either
                // control keeps the other in step.
                VP_list_pager.setCurrentItem(position)
            }
        })
        VP_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                ST_list_table.currentTab = position
            }
        })
        // The adapter is set before currentItem, so the page at selectedTab exists when it is
        // selected.
        VP_list_pager.adapter = MyOrderAdapter(fragments, supportFragmentManager)
        ST_list_table.setTabData(titles)
        VP_list_pager.currentItem = selectedTab
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance in the process; it is
         * only read here, in initView.
         */
        var selectedTab = 0
    }
}
