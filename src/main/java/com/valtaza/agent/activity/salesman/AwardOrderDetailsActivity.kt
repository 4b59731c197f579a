/*
 * Shows the detail view of one prize event: it resolves an event id, asks EventViewModel to load
 * that event, and fills the shop, prize, receiver and verification text views when the model's
 * userId LiveData emits. The id comes from saved state first, then the launching Intent, then the
 * shared companion value. The shop phone number kept from the loaded data drives the call button,
 * which either shows a toast or opens a dial dialog.
 */
package com.valtaza.agent.activity.salesman

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.viewmodel.EventViewModel
import com.valtaza.base.BaseActivity
import kotlinx.android.synthetic.main.activity_award_order_details.*

/**
 *  奖品点位详情
 */
class AwardOrderDetailsActivity : BaseActivity() {

    companion object {
        private const val EXTRA_EVENT_ID = "event_id"

        /**
         * Shared by every instance; used only when the Intent carries no id, and it is 0 until set.
         */
        private var eventId = 0

        fun setEventId(id: Int) {
            eventId = id
        }

        /**
         * Stores the id before launching and also passes it as an Intent extra, which the new
         * activity reads first.
         */
        fun start(activity: Context, id: Int) {
            setEventId(id)
            activity.startActivity(Intent(activity, AwardOrderDetailsActivity::class.java)
                .putExtra(EXTRA_EVENT_ID, id))
        }
    }

    private lateinit var model: EventViewModel
    // Stays empty until the observer receives data, and is set back to empty when the event has no
    // phone, so the call button can check emptiness.
    private var shopMobile = ""
    private var currentEventId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_award_order_details)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModel::class.java)
        // When a saved bundle exists, its stored id wins. Otherwise the Intent extra is used, and
        // the companion eventId is only the default when the Intent lacks the key.
        currentEventId = savedInstanceState?.getInt(EXTRA_EVENT_ID)
            ?: intent.getIntExtra(EXTRA_EVENT_ID, eventId)
        // initView and observeEventData run before loadEvent, so the click handlers and observer
        // exist before any result can arrive.
        initView()
        observeEventData()
        loadEvent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the resolved id across recreation, so onCreate reloads the same event instead of
        // falling back to the shared companion value.
        outState.putInt(EXTRA_EVENT_ID, currentEventId)
    }

    private fun observeEventData() {
        // Each emission first hides the loading indicator, even when it is null, so a failed load
        // does not leave the spinner showing.
        model.userId.observe(this) { wrap ->
            loading?.dismissWithDelay()
            wrap ?: return@observe
            wrap.data?.let {
                tv_shop_name.text = "名称：${it.shop_name}"
                tv_shop_keeper.text = "姓名：${it.shop_contact}"
                tv_shop_address.text = "地址：${it.address}"
                tv_shop_phone.text = "电话：${it.shop_mobile}"
                shopMobile = it.shop_mobile?:""

                tv_award_sum.text = "奖品数量：${it.prize_num}箱"
                tv_award_name.text = "奖品名称：${it.prize_name}"
                tv_act_name.text = "活动名称：${it.act_name}"
                tv_receiver_name.text = "收货人员：${it.cnee_name}"
                tv_receiver_time.text = "收货时间：${it.cnee_time}"
                tv_distributor_name.text = "配送人员：${it.name}"
                tv_check_time.text = "核奖时间：${it.verify_time}"

            }
        }
    }

    private fun loadEvent() {
        loading?.showWithDelay()
        // Shows the loading indicator and then starts the request; the result arrives through the
        // userId observer.
        model.loadEventById(currentEventId)
    }

    private fun initView() {
        mBackLayout.onRxClick { finish() }

        LL_call_back.onRxClick {
            // 电话拨号
            if (shopMobile.isEmpty()) {
                ToastUtils.showLong("电话号码未获取到")
            } else {
                (LocationDialogHelper())
                    .dialPhone(this, this.supportFragmentManager, shopMobile)
            }
        }
    }
}
