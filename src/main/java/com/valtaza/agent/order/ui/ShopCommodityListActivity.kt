/*
 * Shows the SKU list of one order form, which is passed through a static companion field instead
 * of the Intent. start stores the order and then launches the activity, and onCreate reads that
 * field. initView fills the header with either the order number or the first delivery number, plus
 * the item count. bindData attaches a CommodityListAdapter and feeds it the order status and the
 * SKUs.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.formatCount
import app.util.CommonUtils.isPendingRefund
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderFormResp

class ShopCommodityListActivity : BaseExtendActivity() {

    companion object {
        @JvmField
        var orderResp: OrderFormResp? = null //订货单对象

        fun setOrderResp(resp: OrderFormResp?) {
            orderResp = resp
        }

        fun start(activity: Context, order: OrderFormResp) {
            setOrderResp(order)
            val intent = Intent(activity, ShopCommodityListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private lateinit var adapter: CommodityListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_commodity_list_layout)
        adapter = CommodityListAdapter()
        initView()
        bindData()
    }

    private fun bindData() {
        val view = findViewById<RecyclerView>(R.id.RV_Commodity_view)
        view.adapter = adapter
        // With no stored order the adapter stays empty; a missing status is passed as -1.
        orderResp?.let {
            //订单状态处理
            adapter.setState(it.order?.status ?: -1)
            adapter.setList(it.sku)
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        val skuNum = orderResp?.order?.sku_num ?: 0
        // A null or empty delivery list falls back to the order number; otherwise only the first
        // delivery entry is used.
        if (orderResp?.delivery.isNullOrEmpty()) {
            //1. 只显示订货单号
            val outTradeNo = orderResp?.order?.out_trade_no
            findViewById<TextView>(R.id.tv_de_order_no).text = "订货单：$outTradeNo"
        }else{
            //2. 只显示送货单号
            val dNo = orderResp?.delivery?.get(0)?.d_no;
            findViewById<TextView>(R.id.tv_de_order_no).text = "送货单：$dNo"
        }
        // Status defaults to 0 when absent; if isPendingRefund holds for it, the count shows as
        // "***" instead of the formatted sku_num.
        findViewById<TextView>(R.id.tv_de_order_num).text =
            "商品数量：${if (isPendingRefund(orderResp?.order?.status?:0)) "***" else skuNum.toString().formatCount()}个"
    }
}
