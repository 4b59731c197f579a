/*
 * Shows one order for delivery checking and lets the user refuse it or confirm delivery with a
 * collected amount. onCreate resolves the order id, wires the views and observers, then calls
 * loadOrder, whose result arrives through the orderForm LiveData. That observer fills the header,
 * amounts and SKU list and caches the response in orderResp, which the refuse and confirm dialogs
 * read later. Confirming sends receivedAmount through setOrderMoney. A moneyResult code of "1"
 * then opens CheckResultActivity and closes this screen, and an actionResult code of "1" closes
 * it.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.math.OrderItemBinder

import app.util.AppUtils2

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.comment.view.CommentOrderDialog
import kotlinx.android.synthetic.main.activity_delivery_verification_list.*
import network.NetworkUtils2
import java.math.BigDecimal
import viewext.throttleClick

/**
 * 交货核对列表
 */
class DeliveryVerificationListActivity : BaseExtendActivity() {

    /**
     * Latest order response. It stays null until the first load succeeds, and until then the
     * refuse and confirm buttons do nothing because both handlers start with orderResp?.let.
     */
    private var orderResp: OrderFormResp? = null
    /**
     * Set in showOrderDetail to c_amount minus p_amount, and sent as the money value when delivery
     * is confirmed.
     */
    private var receivedAmount: Float = 0f
    /**
     * Only 0, 1 and 2 change the payment labels. Any other value leaves them as the layout defines
     * them.
     */
    var payType = 0
    private var orderId: Int = -1

    private lateinit var newModel: NewOrderViewModel

    private lateinit var adapter: DeliveryVerifyListAdapter

    /**
     * Id of the first delivery entry of the loaded order, also stored through PrefsCache.setDid.
     * It stays -1 when the response has no deliveries.
     */
    private var deliveryId: Int = -1
    /**
     * Read once when the activity is constructed. It is -1 when there is no login bean or no
     * user_info.
     */
    private val userId: Int = (PrefsCache.getLoginBean()?.user_info?.id ?: -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Intent extra wins. pendingOrderId is used only when the extra is missing.
        orderId = intent.getIntExtra("oid", pendingOrderId)
        setContentView(R.layout.activity_delivery_verification_list)

        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        adapter = DeliveryVerifyListAdapter()

        // Views and the adapter are set up before loading, so the first response finds the
        // observers registered and the RecyclerView ready.
        initView()
        observeViewModel()

        loadOrder()
    }

    private fun initView() {
        mBackLayout.throttleClick { finish() }
        val rvCommodity = findViewById<RecyclerView>(R.id.RV_Commodity_view)
        rvCommodity.adapter = adapter
    }

    private fun observeViewModel() {
        newModel.orderForm.observe(this) {
            getLoading()?.dismissWithDelay()
            // A null emission only dismisses the loading indicator and leaves the screen
            // unchanged.
            if (it == null) return@observe
            if (it.data != null) {
                orderResp = it.data
                it.data!!.order?.let { orderDetail ->
                    payType = orderDetail.pay_type
                    when (payType) {
                        0 -> {
                            iv_pay_type_state.text = StringUtils.getString(R.string.cod)
                            iv_pay_type.setBackgroundResource(R.drawable.bg_shape_prime_conner_5)
                            iv_pay_type_tip.text = StringUtils.getString(R.string.received_money)
                        }
                        1 -> {
                            iv_pay_type_state.text = StringUtils.getString(R.string.transfer)
                            iv_pay_type.setBackgroundResource(R.drawable.bg_shape_transfer_conner_5)
                            iv_pay_type_tip.text = StringUtils.getString(R.string.goto_transfer)
                        }
                        2 -> {
                            iv_pay_type_state.text = StringUtils.getString(R.string.cash)
                            iv_pay_type.setBackgroundResource(R.drawable.bg_shape_cash_conner_5)
                            iv_pay_type_tip.text = StringUtils.getString(R.string.check_money_tip)
                        }
                    }
                    showOrderDetail(orderDetail)
                    tv_delivery_no.text = "订货单号：${orderDetail.out_trade_no}"
                    // The same formatted buy_num fills both the expected and the received box
                    // counts in the summary line.
                    val num = AppUtils2.formatCount(orderDetail.buy_num.toString())
                    tv_com_shop_list.text = Html.fromHtml(
                        "<font color=\"#000000\">货品清单：</font>共${
                            AppUtils2.formatCount(
                                orderDetail.sku_num.toString()
                            )
                        }个商品、应收<font color=\"#000000\">$num</font>箱、实收<font color=\"#E3001B\">$num</font>箱"
                    )

                    // Only o_type 1 switches to the receiver layout. Other values or null keep the
                    // layout's default visibility.
                    orderDetail.o_type?.let { otype ->
                        if (otype == 1) {
                            findViewById<LinearLayout>(R.id.LLayout_receiver_order).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.LLayout_apply_order).visibility =
                                View.GONE
                        }
                    }
                }
                it.data!!.sku?.let { skuList ->
                    adapter.setList(skuList)
                }
                // The first delivery entry wins here. The confirm dialog instead matches entries
                // by order id.
                if (it.data!!.delivery != null && it.data!!.delivery!!.isNotEmpty()) {
                    deliveryId = it.data!!.delivery!![0].id
                    PrefsCache.setDid(deliveryId)
                }
            }
        }
        newModel.moneyResult.observe(this) {
            getLoading()?.dismissWithDelay()
            if (it == null) return@observe
            // Only "1" and "0" are handled. Any other code just dismisses the loading indicator
            // and keeps the screen open.
            if (it.code == "1") {
                val intent = Intent(this@DeliveryVerificationListActivity, CheckResultActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("oid", orderId)
                // order_mark is added only when the response carries an order. Otherwise
                // CheckResultActivity gets just the oid.
                orderResp?.order?.let { order ->
                    bundle.putInt("order_mark", order.mark)
                }
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }
        newModel.actionResult.observe(this) {
            getLoading()?.dismissWithDelay()
            if (it == null) return@observe
            if (it.code == "1") {
                finish()
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }
        // Refusing uses the first delivery entry's id, or 0 when the order has no deliveries.
        bt_com_refuse.throttleClick {
            orderResp?.let { order ->
                CommentOrderDialog().apply {
                    arguments = Bundle().apply {
                        putString(CommentOrderDialog.getTitleKey(), "拒绝订单？")
                        putString(CommentOrderDialog.getTextKey(), "拒绝将退回到配送员")
                    }
                    setOnConfirmListener {
                        getLoading()?.showWithDelay()
                        newModel.refundOrder(
                            orderId,
                            did = (order.delivery?.firstOrNull()?.id ?: 0)
                        )
                    }
                    show(supportFragmentManager, "comment")
                }
            }
        }
        bt_com_confirm_delivery.throttleClick {
            showConfirmDeliveryDialog()
        }
    }

    /**
     * Without a network the method toasts and returns before showing the loading indicator, so
     * orderResp stays null and both action buttons stay inert.
     */
    private fun loadOrder() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.network_unavailable)
            return
        }
        getLoading()?.showWithDelay()
        newModel.loadOrderForm(orderId)
    }

    /**
     * Fills the money rows and sets receivedAmount. The pay row shows a label depending on whether
     * OrderItemBinder.isUnpaidForm reports the form as unpaid.
     */
    fun showOrderDetail(resp: OrderForm) {
        tv_com_total_money.text = "¥${AppUtils2.formatMoney(resp.c_amount.toString())}"
        if (resp.d_amount > 0) {
            gp_cash_money.visibility = View.VISIBLE
            tv_cash_money.text =
                "-¥${AppUtils2.formatMoney(resp.d_amount.toString())}"
        } else {
            gp_cash_money.visibility = View.GONE
        }
        // Each Float passes through toString into BigDecimal, so the subtraction works on the
        // printed decimals. For example, c_amount 10.3 and p_amount 0.1 give exactly 10.2 before
        // toFloat.
        val receivable = BigDecimal(resp.c_amount.toString()).subtract(BigDecimal(resp.p_amount.toString()))
        val receivableFloat = receivable.toFloat()
        receivedAmount = receivableFloat
        // Unpaid with a positive receivable shows differenceAmounts(c_amount, d_amount), and
        // unpaid with zero or less hides the row. Otherwise the row shows the sum of p_amount and
        // b_amount.
        if (OrderItemBinder.isUnpaidForm(resp)) {
            if (receivableFloat > 0) {
                val realReceived = OrderItemBinder.differenceAmounts(resp.c_amount, resp.d_amount)
                gp_pay_money.visibility = View.VISIBLE
                tv_tip3.text = "应收款："
                tv_pay_money.text = "¥${AppUtils2.formatMoney(realReceived.toString())}"
            } else {
                gp_pay_money.visibility = View.GONE
            }
        } else {
            gp_pay_money.visibility = View.VISIBLE
            tv_tip3.text = "实收款："
            tv_pay_money.text =
                "¥${
                    AppUtils2.formatMoney(
                        OrderItemBinder.sumDoubles(
                            resp.p_amount,
                            resp.b_amount
                        ).toString()
                    )
                }"
        }

    }

    /**
     * The loop has no break, so did ends as the id of the last delivery whose oid equals the order
     * id. With no match it stays 0 and is sent as null. A missing order gives oid -1.
     */
    private fun showConfirmDeliveryDialog() {
        orderResp?.let { resp ->
            val oid = resp.order?.id ?: -1
            var did = 0
            resp.delivery?.let {
                for (i in it.indices) {
                    if (it[i].oid == oid) {
                        did = it[i].id
                    }
                }
            }
            CommentOrderDialog().apply {
                arguments = Bundle().apply {
                    putString(CommentOrderDialog.getTitleKey(), "是否确定交货？")
                    putString(CommentOrderDialog.getTextKey(), "确定之后将立即通知客户")
                }
                setOnConfirmListener {
                    getLoading()?.showWithDelay()
                    newModel.setOrderMoney(
                        oid,
                        did = if (did > 0) did else null,
                        money = receivedAmount
                    )
                }
                show(supportFragmentManager, "comment")
            }
        }
    }

    /**
     * start() must be used, or pendingOrderId keeps the value from an earlier launch, or -1.
     */
    companion object {
        /**
         * Holds the order id of the last launch. start() also passes it as an Intent extra,
         * which each instance reads in onCreate.
         */
        private var pendingOrderId: Int = -1

        fun start(activity: Context, oid: Int) {
            pendingOrderId = oid
            activity.startActivity(
                Intent(
                    activity,
                    DeliveryVerificationListActivity::class.java
                ).putExtra("oid", oid)
            )
        }
    }
}
