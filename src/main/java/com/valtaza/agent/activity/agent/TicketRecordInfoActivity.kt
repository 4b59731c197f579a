/*
 * Hosts three ticket-record lists, one fragment per tab, in a ViewPager linked to a sliding tab
 * strip. The starting tab comes in through start(), and readPosition loads it before setupPager so
 * the pager opens on that tab. The tab-select and page-change listeners keep tabPosition, the tab
 * indicator and the visible page in step. A TKRecordTotal posted on LiveDataBus under
 * "ticket_record_key" drives a count badge on the first tab.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.TicketExpiredInfoFragment
import com.valtaza.agent.activity.agent.fragment.TicketRecordCheckedFragment
import com.valtaza.agent.activity.agent.fragment.TicketRecordCheckingFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.TKRecordTotal
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_ticket_record.*

class TicketRecordInfoActivity: BaseExtendActivity() {

    private lateinit var promotionModule: PromotionModule

    // 页码位置
    private var tabPosition = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_record)
        promotionModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)

        // readPosition must run before setupPager, because setupPager reads tabPosition to choose
        // the initial page.
        readPosition()
        setupPager()
        initView()
        iniObserver()
    }

    fun iniObserver() {

    }

    fun initView(){
        back_view.onRxClick { finish() }

        // A count above 0 is shown as a badge on tab 0, and zero or a negative count hides the
        // badge.
        LiveDataBus.observe(this, "ticket_record_key", TKRecordTotal::class.java, Observer {
            if (it.num > 0)
                SL_ticket_table.showMsg(0, it.num)
            else
                SL_ticket_table.hideMsg(0)
        })
    }

    // Fragments and titles pair up by index, so both lists must keep the same order and length.
    private fun setupPager(){
        // 1.初始化Fragment
        val mFragments = arrayListOf<Fragment>(
            TicketRecordCheckingFragment(),
            TicketRecordCheckedFragment(),
            TicketExpiredInfoFragment()
        )

        // 2.创建适配器
        val mTitles = arrayOf("核销中", "已使用", "已过期")
        SL_view_pager.adapter = MyOrderAdapter(mFragments, supportFragmentManager)

        // 3.定位显示
        SL_ticket_table.setViewPager(SL_view_pager, mTitles)
        SL_ticket_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A tap records the position and posts a "ticket_table" click event.
                tabPosition = position

                postBuriedClickEvent("ticket_table")
            }

            override fun onTabReselect(position: Int) { }
        })

        SL_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            override fun onPageSelected(position: Int) {
                // A swipe updates tabPosition and moves the tab strip, so a page changed by
                // swiping also shows as selected.
                tabPosition = position

                SL_ticket_table.currentTab = position
            }
        
            override fun onPageScrollStateChanged(state: Int) { }
        })
        // Opens on the tab read from the intent, or the first tab by default.
        SL_view_pager.currentItem = tabPosition
    }



    private fun readPosition(){
        intent.extras?.apply {
            // A missing key yields 0, the first tab.
            tabPosition = getInt("ticket_record_pos", 0)
        }
    }


    companion object {

        /**
         * pos is the tab index to open, 0 to 2, in the order of setupPager's fragments. It is read
         * back by readPosition under the same key.
         */
        fun start(activity: Activity, pos: Int = 0) {
            val it = Intent(activity, TicketRecordInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("ticket_record_pos", pos)
            it.putExtras(bundle)

            activity.startActivity(it)
        }

    }
}
