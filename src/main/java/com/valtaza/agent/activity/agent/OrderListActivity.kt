/*
 * Shows orders in a ViewPager2 with five status tabs. The titles, header text and fragment class
 * are picked from the user role in PrefsCache and from the order type. tabType and orderType live
 * in the companion: start() sets them, and onCreate reads the "tab_type" and "order_type" extras
 * only when the stored value is still 0. MsgNumEvent counts arrive through both EventBus and
 * LiveDataBus, and both feed receiverMsgEvent, which toggles dots on tabs 1 to 3. EventBus
 * registration happens in onCreate and is paired with unregistering in onDestroy.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.ui.AgentSearchActivity
import com.valtaza.agent.order.ui.AllDistributorFragment
import com.valtaza.agent.order.ui.DistributorSearchActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.AllOrderFragment
import com.valtaza.network.LiveDataBus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
    订单列表
 */
class OrderListActivity : BaseExtendActivity() {
    /**
     * Roles 1, 2, 6 and 9 get AllOrderFragment pages and agent search; role 3 gets
     * AllDistributorFragment pages and distributor search. Any other role gets no pages, no titles
     * and a search button that does nothing.
     */
    private var userRole = 0

    companion object {
        /**
         * These are companion values, so a nonzero value from an earlier launch takes priority
         * over the intent extras on a later launch.
         */
        private var tabType = 0
        private var orderType = 0

        fun start(activity: Context, tabType: Int = 0, orderType: Int = 0) {
            setTabType(tabType)
            setOrderType(orderType)
            // The order type is also saved as the tab position in PrefsCache before the activity
            // starts.
            PrefsCache.setTabPosition(orderType)
            activity.startActivity(Intent(activity, OrderListActivity::class.java))
        }

        fun setTabType(index: Int) {
            tabType = index
        }

        fun setOrderType(index: Int) {
            orderType = index
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderlist)
        EventBus.getDefault().register(this)
        // The order fragments post their counts on the bus key the home tab reads.
        LiveDataBus.observe(this, "CheckMsgNumEvent", MsgNumEvent::class.java) { receiverMsgEvent(it) }
        val bundle = intent.extras
        // Example: after start(ctx, 2), a "tab_type" extra of 3 is ignored and tabType stays 2.
        // With no extras, bundle is null and the value stays 0.
        if (tabType == 0) {
            tabType = bundle?.getInt("tab_type") ?: 0
        }
        if (orderType == 0) {
            orderType = bundle?.getInt("order_type") ?: 0
        }
        userRole = PrefsCache.getUser()
        initView()
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }
        findViewById<FrameLayout>(R.id.mSearchImage).bindRxClick {
            when (userRole) {
                1,2,6,9 -> {
                    AgentSearchActivity.start(this@OrderListActivity)
                }
                3 -> {
                    DistributorSearchActivity.start(this@OrderListActivity)
                }
            }
        }
        var titles: Array<String>
        var fragments = arrayListOf<Fragment>()
        when (userRole) {
            1,2,6,9 -> {
                // Only order types 0 and 1 set titles and the header text. Any other value leaves
                // titles empty, while five fragments are still created below.
                when (orderType) {
                    0 -> {
                        titles = arrayOf("全部", "待受理", "待配送", "待收货", "已完成")
                        findViewById<TextView>(R.id.mTitleTv).text = "返货申请"
                    }
                    1 -> {
                        titles = arrayOf("全部", "待处理", "待送货", "待核销", "已完成")
                        findViewById<TextView>(R.id.mTitleTv).text = "送货核销"
                    }
                    else -> {
                        titles = arrayOf()
                    }
                }
                // Pages 0 to 4 line up with the five title positions, and 0 is the "all" list.
                fragments = arrayListOf(
                    AllOrderFragment.create(0),
                    AllOrderFragment.create(1),
                    AllOrderFragment.create(2),
                    AllOrderFragment.create(3),
                    AllOrderFragment.create(4)
                )
            }
            3 -> {
                when (orderType) {
                    0 -> {
                        titles = arrayOf("全部", "待受理", "待配送", "待收货", "已完成")
                        findViewById<TextView>(R.id.mTitleTv).text = "我收货的订单"
                    }
                    1 -> {
                        titles = arrayOf("全部", "待处理", "待送货", "待核销", "已完成")
                        findViewById<TextView>(R.id.mTitleTv).text = "我配送的订单"
                    }
                    else -> {
                        titles = arrayOf()
                    }
                }
                fragments = arrayListOf(
                    AllDistributorFragment.newInstance(0),
                    AllDistributorFragment.newInstance(1),
                    AllDistributorFragment.newInstance(2),
                    AllDistributorFragment.newInstance(3),
                    AllDistributorFragment.newInstance(4)
                )
            }
            else -> {
                // fragments stays the empty list here, so the pager has no pages.
                titles = arrayOf()
            }
        }
        findViewById<ViewPager2>(R.id.order_list_pager).adapter = ActivityFragmentStateAdapter(fragments, this)
        findViewById<SlidingTab2Layout>(R.id.order_list_table).setViewPager(findViewById(R.id.order_list_pager), titles)
        // tabType picks the opening page. For example, start(ctx, 3) opens the fourth tab.
        findViewById<ViewPager2>(R.id.order_list_pager).currentItem = tabType
    }

    /**
     * Delivery on the main thread is needed because the handler changes views. The LiveDataBus
     * observer calls this same method directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverMsgEvent(msg: MsgNumEvent) {
        // A count above zero shows a dot and anything else hides it, so each event resets all three
        // tabs.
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

    override fun onDestroy() {
        // Unregistering here matches the register call in onCreate, so a destroyed activity no
        // longer receives events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
