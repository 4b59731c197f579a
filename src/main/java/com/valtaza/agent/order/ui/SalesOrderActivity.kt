/*
 * Hosts the five order-list tabs in a ViewPager2 and marks tabs with a dot when message counts
 * arrive. The tab to open is kept in the static selectedTab: launch() sets it before starting the
 * activity, and readTabFromIntent() may then override it from the "sales_tab" extra. initView()
 * runs after that read, so setCurrentItem sees the final value. Counts arrive as MsgNumEvent both
 * through EventBus, registered in onCreate and unregistered in onDestroy, and through the
 * LiveDataBus key observed in onCreate.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.network.LiveDataBus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SalesOrderActivity : BaseExtendActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        EventBus.getDefault().register(this)
        // TransferOrderFragment posts its counts on the bus key the home tab reads.
        LiveDataBus.observe(this, "CheckMsgNumEvent", MsgNumEvent::class.java) { receiverMsgEvent(it) }
        readTabFromIntent()
        setupBackButton()
        initView()
    }

    /**
     * 从 Intent 中读取目标 Tab，保存到静态变量
     */
    fun readTabFromIntent() {
        // Only an intent that carries extras replaces the stored tab. launch() adds none, so its
        // setTab value stands, while extras that lack "sales_tab" reset the tab to 0.
        intent.extras?.let { b ->
            selectedTab = b.getInt("sales_tab", 0)
        }
    }

    /**
     * 返回按钮点击处理
     */
    fun setupBackButton() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            this@SalesOrderActivity.finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * EventBus 消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverMsgEvent(msg: MsgNumEvent) {
        // Each count drives one tab: check is tab 1, deliver is tab 2 and verify is tab 3. A
        // positive count shows a dot and zero or less hides it.
        if (msg.check > 0) {
            findViewById<SlidingTab2Layout>(R.id.order_list_table).showDot(1)
        } else {
            findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(1)
        }
        if (msg.deliver > 0) {
            findViewById<SlidingTab2Layout>(R.id.order_list_table).showDot(2)
        } else {
            findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(2)
        }
        if (msg.verify > 0) {
            findViewById<SlidingTab2Layout>(R.id.order_list_table).showDot(3)
        } else {
            findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(3)
        }
    }

    fun initView() {
        // 搜索按钮点击
        findViewById<FrameLayout>(R.id.mSearchImage).bindRxClick {
            TransferSearchActivity.start(this)
        }

        val titles = arrayOf("全部", "待转单", "待配送", "待收货", "已完成")
        // Each fragment's newInstance index matches its position in titles, so tab i and page i
        // show the same list. The two arrays must stay the same length.
        val fragmentList = arrayListOf<Fragment>(
            TransferOrderFragment.newInstance(0),  // 全部
            TransferOrderFragment.newInstance(1),  // 待转单
            TransferOrderFragment.newInstance(2),  // 待配送
            TransferOrderFragment.newInstance(3),  // 待收货
            TransferOrderFragment.newInstance(4)   // 已完成
        )

        findViewById<ViewPager2>(R.id.order_list_pager).adapter = ActivityFragmentStateAdapter(fragmentList, this)
        findViewById<SlidingTab2Layout>(R.id.order_list_table).setViewPager(findViewById(R.id.order_list_pager), titles)

        // 切换到选中的 Tab
        findViewById<ViewPager2>(R.id.order_list_pager).setCurrentItem(selectedTab)
    }

    companion object {
        /**
         * Shared by all instances and kept after the activity closes, so a later start without
         * extras reopens the last tab that was set.
         */
        var selectedTab: Int = 0

        fun setTab(index: Int) {
            selectedTab = index
        }

        fun launch(activity: Context, tabType: Int) {
            setTab(tabType)
            activity.startActivity(Intent(activity, SalesOrderActivity::class.java))
        }
    }
}
