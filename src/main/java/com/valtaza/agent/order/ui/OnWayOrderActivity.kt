/*
 * Shows the on-the-way orders screen: four pages of OnWayOrderFragment, one per order status, plus
 * a header row with the order count for each status. onCreate registers with EventBus, then reads
 * the start tab from the intent, builds the pager and tabs, and observes the view model, in that
 * order. Each OnWayNumEvent makes the view model reload the counts, and the observer writes them
 * into the header. The tab strip, the pager and selectTab are kept in step, so the highlighted
 * count always follows the visible page.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.order.event.OnWayNumEvent
import com.valtaza.agent.order.ui.sales.OnWayOrderFragment
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import kotlinx.android.synthetic.main.activity_on_way_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.viewpager2.widget.ViewPager2
import viewext.throttleClick
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.SubIndexData

class OnWayOrderActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before anything observes it, so initObserver must run after this
     * assignment.
     */
    lateinit var newModel: NewOrderViewModel

    /**
     * Page index to open first. It stays 0 if the intent has no extras.
     */
    private var wayType = 0

    companion object {
        /**
         * tabType is stored under the "wayType" key, which getIntentData reads back; it is
         * expected to be a page index from 0 to 3.
         */
        fun start(activity: Context, tabType: Int) {
            val intent = Intent(activity, OnWayOrderActivity::class.java)
            val bundle = Bundle().apply {
                putInt("wayType", tabType)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_way_order)
        EventBus.getDefault().register(this)
        // NewInstanceFactory builds the model with its no-argument constructor. The model is still
        // scoped to this activity, so it survives configuration changes.
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewOrderViewModel::class.java]
        getIntentData()
        initView()
        initObserver()
    }

    private fun getIntentData() {
        intent.extras?.apply {
            // Bundle.getInt returns 0 when the key is missing, so a bare intent opens the "all"
            // tab.
            wayType = getInt("wayType")
        }
    }

    fun initView() {
        mBackLayout.throttleClick { finish() }
        tv_way_tip.text = Html.fromHtml("以下<font color=\"#E3001B\">待处理</font>、<font color=\"#E3001B\">待送货</font>和<font color=\"#E3001B\">待核销</font>订单请尽快处理，")
        // The titles line up by index with the fragments below, and with the count views in
        // selectTab: 0 all, 1 pending, 2 delivery, 3 verification.
        val menu = arrayOf("全部", "待处理", "待送货", "待核销")
        val list = arrayListOf<Fragment>(
            OnWayOrderFragment(0),
            OnWayOrderFragment(1),
            OnWayOrderFragment(2),
            OnWayOrderFragment(3)
        )
        // Tapping a tab moves the pager and logs the chosen index. Moving the pager also triggers
        // onPageSelected, so the colours are set twice; that does no harm.
        order_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
                order_list_pager.currentItem = position
                this@OnWayOrderActivity.trackEvent(
                    "select_order",
                    index = GsonUtils.toJson(SubIndexData(position))
                )
            }

            override fun onTabReselect(position: Int) {
            }
        })
        order_list_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping pages updates the count colours here, because swipes do not go through
            // onTabSelect.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

        })
        order_list_pager.adapter = ActivityFragmentStateAdapter(list, this)
        // Binds the tab layout to the pager with the tab titles
        order_list_table.setViewPager(order_list_pager, menu)
        // The pager must already have its adapter before this line, or the start index cannot be
        // applied. selectTab is called directly so the colours are right even when wayType is 0
        // and no page change fires.
        order_list_pager.currentItem = wayType
        selectTab(wayType)
    }

    /**
     * Runs on the main thread because it leads to view updates. Any posted OnWayNumEvent triggers
     * a reload; the event's own content is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverMsgEvent(msg: OnWayNumEvent) {
        getOrderData()
    }

    private fun initObserver() {
        newModel.wayOrder.observe(this) {
            // The loading dialog is dismissed first, so it closes even when the response has no
            // data and the block returns early.
            loading?.dismissWithDelay()
            val data = it?.data ?: return@observe
            val pendingPayNum = data.status_1?.pay_num ?: 0
            val pendingDeliveryNum = data.status_2?.pay_num ?: 0
            val pendingVerificationNum = data.status_3?.pay_num ?: 0
            // The "all" count is the sum of the three status counts, for example 2 + 1 + 3 = 6,
            // shown as "6单". A missing status counts as 0.
            val totalOrders = pendingPayNum + pendingDeliveryNum + pendingVerificationNum
            tv_all_order_num.text = "${totalOrders}单"
            tv_check_num.text = "${pendingPayNum}单"
            tv_delivery_num.text = "${pendingDeliveryNum}单"
            tv_verify_num.text = "${pendingVerificationNum}单"
        }
    }

    /**
     * Highlights the count under the selected index and greys the other three. An index outside 0
     * to 3 leaves all four grey.
     */
    private fun selectTab(position: Int) {
        tv_all_order_num.setTextColor(if (position == 0) ColorUtils.getColor(R.color.color_E3001B) else ColorUtils.getColor(R.color.color_4E5969))
        tv_check_num.setTextColor(if (position == 1) ColorUtils.getColor(R.color.color_E3001B) else ColorUtils.getColor(R.color.color_4E5969))
        tv_delivery_num.setTextColor(if (position == 2) ColorUtils.getColor(R.color.color_E3001B) else ColorUtils.getColor(R.color.color_4E5969))
        tv_verify_num.setTextColor(if (position == 3) ColorUtils.getColor(R.color.color_E3001B) else ColorUtils.getColor(R.color.color_4E5969))
    }

    private fun getOrderData() {
        // With no network a toast is shown and no request is made, so the counts on screen stay as
        // they were.
        if (!network.NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.no_net)
        } else {
            newModel.loadWayOrders()
        }
    }

    override fun onDestroy() {
        // Unregisters to match the register call in onCreate, so the bus no longer holds this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
