/*
 * Shows one order for a shop with its amounts, item list and follow-up tip, and lets the agent
 * confirm delivery. onCreate creates the view model and adapter, reads the shop id, wires the
 * views, registers observers and then requests the order. The order response fills the views and
 * is cached in orderFormResp, which the confirm dialog and the result handler read later.
 * Confirming sends a verify request; a result code of "1" opens CheckResultActivity and closes
 * this screen, and each non-null result shows its message as a toast.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.util.buildFollowTip
import app.util.CommonUtils.formatAmount
import app.util.formatBoxCount

import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.bean.ShopVerifyReq
import com.valtaza.agent.view.HeaderBar
import com.valtaza.comment.view.CommentOrderDialog
import network.NetworkUtils2
import viewext.throttleClick

class ConfirmDeliverySFAActivity : BaseExtendActivity() {

    private lateinit var visitModel: VisitViewModel
    private lateinit var adapter: DeliveryVerifyListAdapter
    private var orderFormResp: OrderFormResp? = null
    /**
     * Stays -1 when the intent has no extras; if extras exist without "ShopOid", Bundle.getInt
     * gives 0 instead.
     */
    private var shopOid = -1

    companion object {
        /**
         * The shop id is stored under "ShopOid", the key onCreate reads back.
         */
        fun start(activity: Context, shopOid: Int) {
            val intent = Intent(activity, ConfirmDeliverySFAActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("ShopOid", shopOid)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private fun bindFollowShop(data: OrderFormResp) {
        // The top-level follow_hr is used if it is non-empty, otherwise the order's follow_hr if
        // that is non-empty, otherwise null, which hides the tip row.
        val follow = if (!data.follow_hr.isNullOrEmpty()) data.follow_hr else data.order?.follow_hr?.let { if (it.isNotEmpty()) data.order!!.follow_hr else null }
        if (follow.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_follow_gift).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_follow_gift).visibility = View.VISIBLE
            val tips = buildFollowTip(follow)
            findViewById<TextView>(R.id.tv_follow_shop_tip).text = tips
        }
    }

    private fun showConfirmDialog() {
        // Until an order has loaded, tapping confirm does nothing, because both the cached
        // response and its order are required.
        val data = orderFormResp ?: return
        val order = data.order ?: return
        var confirmDialog = CommentOrderDialog()
        var args = Bundle()
        args.putString(CommentOrderDialog.getTitleKey(), "是否确定交货？")
        args.putString(CommentOrderDialog.getTextKey(), "确定之后将立即通知客户")
        confirmDialog.arguments = args
        // The request is sent only after the dialog is confirmed; its outcome arrives through
        // actionResult in observeViewModel.
        confirmDialog.setOnConfirmListener {
            loading?.showWithDelay()
            visitModel.shopVerify(ShopVerifyReq(order.id, null, null))
        }
        confirmDialog.show(supportFragmentManager, "confirm_delivery_sfa")
    }

    private fun bindOrderAmounts(order: OrderForm) {
        findViewById<TextView>(R.id.tv_com_total_money).text = "¥${formatAmount(order.c_amount.toString())}"
        // The pay amount is written only when it is positive; otherwise the layout's existing text
        // stays.
        if (order.total_amount > 0) {
            findViewById<TextView>(R.id.tv_pay_money).text = "¥${formatAmount(order.total_amount.toString())}"
        }
    }

    fun observeViewModel() {
        visitModel.getOrderFormEvent().observe(this) { response ->
            loading?.dismissWithDelay()
            // A null response or null data still dismisses the loading indicator but leaves the
            // earlier views and cache unchanged.
            response ?: return@observe
            val data = response.data ?: return@observe
            orderFormResp = data
            data.order?.let { order ->
                bindOrderAmounts(order)
                findViewById<TextView>(R.id.tv_delivery_no).text = "订货单号：${order.out_trade_no}"
                val boxCount = formatBoxCount(order.buy_num.toString())
                val skuCount = formatBoxCount(order.sku_num.toString())
                // The received count and the actual count both show the same buy_num value.
                val htmlText = "<font color=\"#000018\">货品清单：</font>共$skuCount" +
                        "个商品、应收<font color=\"#000018\">$boxCount</font>箱、实收<font color=\"#E3001B\">$boxCount</font>箱"
                findViewById<TextView>(R.id.tv_com_shop_list).text = Html.fromHtml(htmlText)
            }
            bindFollowShop(data)
            data.sku?.let { adapter.setList(it) }
        }
        visitModel.actionResult.observe(this) { response ->
            if (response == null) {
                loading?.dismissWithDelay()
                return@observe
            }
            loading?.dismissWithDelay()
            if (response.code == "1") {
                // Uses the loaded order's id when it is positive; for example, an id of 0 or no
                // loaded order falls back to shopOid.
                val realOrderId = orderFormResp?.order?.id?.takeIf { it > 0 } ?: shopOid
                startActivity(Intent(this, CheckResultActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("oid", realOrderId)
                        // The mark defaults to 2 when no order is cached.
                        putInt("order_mark", orderFormResp?.order?.mark ?: 2)
                        putBoolean("extra_offline_sfa", true)
                    })
                })
                finish()
            } else if (response.code == "0") {
                // code "0" needs no extra handling besides the toast
            }
            // Runs for every non-null result, including success after finish() has already been
            // called.
            ToastUtils.showLong(response.msg)
        }
        findViewById<Button>(R.id.bt_com_confirm).throttleClick { showConfirmDialog() }
    }

    fun checkAndLoadOrder() {
        // Without a connection, only a toast is shown and the order is never requested, so the
        // screen stays empty.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.kpi_network_not_connect)
            return
        }
        loading?.showWithDelay()
        visitModel.loadOrderForm(shopOid)
    }

    fun initView() {
        findViewById<HeaderBar>(R.id.header_bar).findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_com_distributor_confirm)
        // NewInstanceFactory builds VisitViewModel through its no-argument constructor.
        visitModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        // The adapter must exist before initView attaches it, because the lateinit field would
        // throw otherwise.
        adapter = DeliveryVerifyListAdapter()
        intent.extras?.let { shopOid = it.getInt("ShopOid") }
        initView()
        observeViewModel()
        checkAndLoadOrder()
    }
}
