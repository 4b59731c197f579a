/*
 * Shows one shop's order form and lets the agent confirm it with a location-stamped sign-in. The
 * shop id comes in through the intent built by start. onCreate wires the views and observers, then
 * asks VisitViewModel for the form. The orderForm LiveData fills the amounts, order number, goods
 * summary, follow-gift block and SKU list. The confirm button calls signIn with a cached or
 * freshly requested position, and genericEvent reports the result, closing the screen on code "1".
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
import app.util.formatCount
import app.util.formatMoney
import app.util.hasValue
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.order.bean.HRFlowShop
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import network.NetworkUtils2
import viewext.throttleClick

class ApplyVerificationListSFActivity : BaseExtendActivity() {

    /**
     * Stays -1 when the intent carries no extras at all; readShopOid overwrites it otherwise.
     */
    private var shopOid: Int = -1
    private var orderFormResp: OrderFormResp? = null
    private lateinit var visitModel: VisitViewModel

    private val userId: Int = PrefsCache.getLoginBean()?.user_info?.id ?: -1

    private lateinit var adapter: DeliveryVerifyListAdapter

    private var locationHelper: LocationHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_verification_list)
        // NewInstanceFactory builds VisitViewModel with its no-argument constructor, and the
        // instance is scoped to this activity, so both observers and the click handler share it.
        visitModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        adapter = DeliveryVerifyListAdapter()
        // Must run before requestOrderForm and before any confirm click, because both read
        // shopOid.
        readShopOid()
        initView()
        setupConfirmButton()
        observeViewModel()
        requestOrderForm()
    }

    private fun readShopOid() {
        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 when extras exist but lack "ShopOid", so such an intent
            // gives 0 rather than -1.
            shopOid = bundle.getInt("ShopOid")
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter = adapter
    }

    private fun setupConfirmButton() {
        findViewById<Button>(R.id.bt_com_confirm).throttleClick {
            val helper = LocationHelper(this, supportFragmentManager)
            // With a cached position, signIn is sent at once; otherwise it is sent only inside the
            // requestLocation callback, once a fix arrives.
            val cached = LocationHelper.getCachedLatLng()
            if (cached == null) {
                helper.requestLocation {
                    LogUtils.d("腾讯地图 经度：${helper.getCurrentLocation()?.longitude}  纬度：${helper.getCurrentLocation()?.latitude}")
                    val loc = helper.getCurrentLocation()
                    // Both coordinates must pass hasValue; if either fails, no sign-in is sent and
                    // a toast asks the user to turn on location.
                    if ((loc?.latitude).hasValue() && (loc?.longitude).hasValue()) {
                        visitModel.signIn(shopOid, (loc?.latitude).toString(), (loc?.longitude).toString())
                    } else {
                        ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                    }
                }
            } else {
                visitModel.signIn(shopOid, cached.latitude.toString(), cached.longitude.toString())
            }
            locationHelper = helper
        }
    }

    private fun observeViewModel() {
        visitModel.orderForm.observe(this) { resp ->
            loading?.dismissWithDelay()
            resp ?: return@observe
            resp.data?.let { data ->
                orderFormResp = data
                data.order?.let { order ->
                    bindOrderAmount(order)
                    findViewById<TextView>(R.id.tv_delivery_no).text = "订货单号：${order.out_trade_no}"
                    val buyNum = order.buy_num.toString().formatCount()
                    val skuNum = order.sku_num.toString().formatCount()
                    // Builds HTML for Html.fromHtml: a grey label, then the SKU count and the box
                    // counts wrapped in coloured font tags.
                    var listNumStr = "<font color=\"#C797979\">货品清单：</font>${"共"}$skuNum${"个商品、应收<font color=\"#000018\">$buyNum</font>箱、实收<font color=\"#E3001B\">$buyNum</font>"}箱"
                    findViewById<TextView>(R.id.tv_com_shop_list).text =
                        Html.fromHtml(listNumStr)
                }
                // Runs even when order is null, because follow_hr can also sit at the top level of
                // the response.
                bindFollowGift(data)
                // When sku is null, the adapter keeps whatever list it already had.
                data.sku?.let { adapter.setList(it) }
            }
        }
        visitModel.genericEvent.observe(this) { resp ->
            resp ?: return@observe
            // Code "1" closes the screen, while "0" or any other code leaves it open; the message
            // toast below is shown in every case.
            when (resp.code) {
                "1" -> {
                    finish()
                }
                "0" -> {
                }
            }
            ToastUtils.showLong(resp.msg)
        }
    }

    private fun requestOrderForm() {
        // With no network, no request is made and the loading indicator is never shown.
        if (NetworkUtils2.isNetworkAvailable()) {
            loading?.showWithDelay()
            visitModel.loadOrderForm(shopOid)
        } else {
            ToastUtils.showLong(R.string.network_problem)
        }
    }

    private fun bindOrderAmount(order: OrderForm) {
        findViewById<TextView>(R.id.tv_com_total_money).text = "¥${order.c_amount.toString().formatMoney()}"
        // The pay amount is written only when total_amount is positive, and it shows total_amount.
        // Otherwise it keeps whatever text it already had.
        if (order.total_amount > 0.0) {
            findViewById<TextView>(R.id.tv_pay_money).text =
                "¥${order.total_amount.toString().formatMoney()}"
        }
    }

    private fun bindFollowGift(data: OrderFormResp) {
        // The top-level list wins. The order's list is used only when the top-level one is null or
        // empty: for example, an empty top-level list and an order list of two entries gives those
        // two.
        val followHr: List<HRFlowShop>? = when {
            !data.follow_hr.isNullOrEmpty() -> data.follow_hr
            !(data.order?.follow_hr).isNullOrEmpty() -> data.order!!.follow_hr
            else -> null
        }
        // When both lists are null or empty, the gift block is hidden.
        if (!followHr.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_follow_gift).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_follow_shop_tip).text = buildFollowTip(followHr)
        } else {
            findViewById<LinearLayout>(R.id.ll_follow_gift).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Stores oid under the same "ShopOid" key that readShopOid reads back.
         */
        fun start(activity: Context, oid: Int) {
            val intent = Intent(activity, ApplyVerificationListSFActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("ShopOid", oid)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
