/*
 * Shows the result page after a check or a delivery, using an order id, an order mark and an
 * offline flag read from the intent extras. onCreate sets the layout and then calls readExtras
 * before initView, because initView branches on the flag and the mark. The offline flag changes
 * the title, hides the result text and picks which of two order detail pages the button opens for
 * the oid. The button closes this page after starting the detail page.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitOrderDetailsActivity
import kotlinx.android.synthetic.main.activity_check_result.*
import viewext.throttleClick

/**
 * 核销 / 交货结果页。
 */
class CheckResultActivity : BaseExtendActivity() {

    /**
     * Stays -1 when the extra is absent and is then passed unchanged to the detail page.
     */
    private var oid = -1
    /**
     * The default 2 selects the second app name in initView, and any other value selects the
     * first.
     */
    private var orderMark = 2
    private var offlineSfa = false

    /**
     * A missing extras bundle leaves all three fields at their defaults.
     */
    fun readExtras() {
        val extras = intent.extras
        if (extras != null) {
            oid = extras.getInt("oid", -1)
            orderMark = extras.getInt("order_mark", 2)
            offlineSfa = extras.getBoolean("extra_offline_sfa", false)
        }
    }

    fun initView() {
        if (offlineSfa) {
            header_payment_result_bar.setTitle("交货结果")
            tv_check_result.visibility = View.GONE
        }
        mBackLayout.throttleClick { finish() }
        btn_pay_check_order.throttleClick {
            if (offlineSfa) {
                VisitOrderDetailsActivity.start(this@CheckResultActivity, oid)
            } else {
                ShopOrderFormActivity.startByOrderId(this@CheckResultActivity, oid)
            }
            finish()
        }

        // Example: order_mark 1 gives the member app name, while 2 or a missing extra gives the
        // mall app name.
        val appName = if (orderMark != 2) "示例会员应用" else "示例商城应用"
        SpanUtils.with(tv_reminds_tip)
                .append("请让客户前往“").append(appName).setForegroundColor(ColorUtils.getColor(R.color.registered))
                .append("”确认收货")
                .create()
    }

    fun onReady() {}

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_result)
        // Must run before initView, which reads offlineSfa and orderMark.
        readExtras()
        initView()
        onReady()
    }

    companion object
}
