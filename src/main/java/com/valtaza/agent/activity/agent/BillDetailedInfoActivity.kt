/*
 * Shows one order's bill details. onCreate reads the order id and a profit text from intent
 * extras, falling back to the values that the companion start() last stored. It then sets the
 * layout, subscribes to the view model's orderDetailsEvent and asks the model to load that order.
 * The observer handles the response: code "0" shows the message as a toast, and code "1" fills the
 * text views from OrderDetailsBean. The profit line comes from the intent, not from the loaded
 * bean.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.viewmodel.OrderDetailsViewModel
import kotlinx.android.synthetic.main.activity_check_bill.*
import app.clipboard.loadUrl
import app.util.AppUtils2

/**
 * 账单详情信息
 */
class BillDetailedInfoActivity : BaseExtendActivity() {

    private lateinit var model: OrderDetailsViewModel
    private var mOrderId = -1
    private var mProfitText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOrderId = intent.getIntExtra(EXTRA_ORDER_ID, orderId)
        mProfitText = intent.getStringExtra(EXTRA_PROFIT) ?: profitText
        // The layout must be set before initView and showOrderDetails look up views by id.
        setContentView(R.layout.activity_check_bill)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(OrderDetailsViewModel::class.java)
        initView()
        // The observer is attached before loadOrderDetails runs, and it dismisses the loading
        // indicator that the load shows.
        observeOrderDetails()
        loadOrderDetails()
    }

    private fun observeOrderDetails() {
        model.orderDetailsEvent.observe(this, Observer { responWrap ->
            getLoading()?.dismissWithDelay()
            if (responWrap == null) return@Observer
            when (responWrap.code) {
                "0" -> {
                    val errMsg = responWrap.msg
                    ToastUtils.showLong(errMsg)
                }
                "1" -> {
                    // A success response without data leaves the fields unfilled.
                    val detailsBean = responWrap.data ?: return@Observer
                    showOrderDetails(detailsBean)
                }
            }
        })
    }

    private fun loadOrderDetails() {
        getLoading()?.showWithDelay()
        model.loadOrderDetails(mOrderId)
    }

    private fun showOrderDetails(detailsBean: OrderDetailsBean) {
        //显示头像
        val headPic = detailsBean.f_picture
        // The avatar is loaded only when a picture URL is present; otherwise the image view keeps
        // its layout default.
        if (headPic != null) {
            val iv_headPic = findViewById<ImageView>(R.id.iv_bill_headPic)
            loadUrl(headPic, iv_headPic)
        }
        findViewById<TextView>(R.id.tv_bill_agent_name).text = detailsBean.f_name
        findViewById<TextView>(R.id.tv_check_total_profit).text = mProfitText
        // s_num is converted with toString before formatDecimal, which takes a string.
        findViewById<TextView>(R.id.tv_check_num).text = AppUtils2.formatDecimal(detailsBean.s_num.toString())
        findViewById<TextView>(R.id.tv_check_dw).text = detailsBean.unit
        findViewById<TextView>(R.id.tv_check_person_name).text = detailsBean.s_name
        findViewById<TextView>(R.id.tv_check_data).text = detailsBean.s_verify_time
        findViewById<TextView>(R.id.tv_check_shop_name).text = detailsBean.goods_name
        findViewById<TextView>(R.id.tv_check_orderNo).text = detailsBean.order_no
        findViewById<TextView>(R.id.tv_check_distributor_name).text = detailsBean.d_name
        findViewById<TextView>(R.id.tv_check_distributor_data).text = detailsBean.delivery_time
        // The recipient name reuses f_name, the same field shown as the agent name above.
        findViewById<TextView>(R.id.tv_check_accept_name).text = detailsBean.f_name
        // The phone number is displayed through maskPhone rather than as stored.
        findViewById<TextView>(R.id.tv_check_contacts).text = AppUtils2.maskPhone(detailsBean.f_mobile)
        findViewById<TextView>(R.id.tv_check_address).text = detailsBean.f_address
    }

    private fun initView() {
        mBackLayout.onSingleClick {
            finish()
        }
    }

    companion object {
        /**
         * Arguments are passed as intent extras; the static fields hold the latest start() values
         * and serve only as defaults. orderId stays -1 until start() runs.
         */
        private var orderId = -1
        private var profitText: String = ""
        private const val EXTRA_ORDER_ID = "extra_order_id"
        private const val EXTRA_PROFIT = "extra_profit"

        /**
         * 界面跳转
         */
        fun start(activity: Context, oid: Int, profit: String) {
            // These static writes keep the values as fallbacks for when the extras are absent; the
            // extras carry the same values.
            orderId = oid
            profitText = profit
            activity.startActivity(
                Intent(activity, BillDetailedInfoActivity::class.java)
                    .putExtra(EXTRA_ORDER_ID, oid)
                    .putExtra(EXTRA_PROFIT, profit)
            )
        }
    }
}
