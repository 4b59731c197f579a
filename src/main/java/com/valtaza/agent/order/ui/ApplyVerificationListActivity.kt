/*
 * Shows one order awaiting receipt verification and lets the user refuse it, pay for it, or
 * confirm receipt by reporting their location. onCreate resolves the order id, sets up the view
 * model observers and the buttons, then loadOrder asks NewOrderViewModel for the order form. The
 * orderForm observer fills in the amounts, goods list and delivery id, and decides what the
 * confirm button does. The confirm button either opens SettlementActivity or runs the location
 * permission request, then startLocation and reportLocation. The loading indicator is shown before
 * each request and dismissed in the observers that receive the result.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.util.formatAmount
import app.util.formatCount
import app.util.isValidCoordinate

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.SettlementActivity
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.network.ResponWrap

import network.NetworkUtils2

import app.math.OrderItemBinder.differenceAmounts
import app.math.OrderItemBinder.isUnpaidForm
import app.math.OrderItemBinder.toStoreOrderForm

import permission.PermissionCallback
import permission.PermissionRequest

import permission.PermissionRationale

import java.math.BigDecimal

/**
 * Screen state is filled in by the orderForm observer and read by the button handlers. Until the
 * first response arrives, refuse does nothing and confirm takes the location path.
 */
class ApplyVerificationListActivity : BaseExtendActivity() {

    /**
     * Id of the first delivery in the loaded form; it stays -1 until a non-empty delivery list
     * arrives, and only values above 0 are sent with the location report.
     */
    private var deliveryId = -1

    /**
     * Read once when the instance is built, and -1 when no login bean or user info is cached; it
     * is compared with order.uid to decide whether this user is offered payment.
     */
    private val currentUserId : Int = PrefsCache.getLoginBean()?.user_info?.id ?: -1

    private lateinit var viewModel: NewOrderViewModel
    private lateinit var adapter: DeliveryVerifyListAdapter
    private var locationHelper: LocationHelper? = null
    private var orderResp: OrderFormResp? = null

    /**
     * Set by the orderForm observer: 1 means receive and pay, 2 means go to payment, and any other
     * value (0 by default) means confirm receipt through location reporting.
     */
    private var confirmAction = 0
    private var orderId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without "oid" falls back to the id from the last start() call.
        orderId = intent.getIntExtra("oid", pendingOrderId)
        setContentView(R.layout.activity_apply_verification_list)
        // NewInstanceFactory builds the view model with its no-argument constructor; the activity
        // is the store, so the view model survives configuration changes.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(NewOrderViewModel::class.java)
        adapter = DeliveryVerifyListAdapter()
        initView()
        observeViewModel()
        loadOrder()
    }

    /**
     * Without a connection nothing is requested and the loading indicator is not shown, so the
     * screen stays unfilled.
     */
    private fun loadOrder() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }
        loading?.showWithDelay()
        viewModel.loadOrderForm(orderId)
    }

    private fun observeViewModel() {
        viewModel.orderForm.observe(this, Observer { resp: ResponWrap<OrderFormResp>? ->
            loading?.dismissWithDelay()
            resp ?: return@Observer
            (resp.data)?.let { data ->
                orderResp = data
                data.order?.let { order ->
                    payType = order.pay_type
                    bindOrderAmounts(order)
                    findViewById<TextView>(R.id.tv_delivery_no).text =
                        "订货单号：" + order.out_trade_no
                    // The same formatted buy_num is used for both the expected and the received
                    // box counts.
                    val buyNum = order.buy_num.toString().formatCount()
                    val shopNumText = "<font color=\"#C797979\">货品清单：</font>共${
                        order.sku_num.toString().formatCount()
                    }个商品、应收<font color=\"#000018\">$buyNum</font>箱、实收<font color=\"#E3001B\">$buyNum</font>箱"
                    findViewById<TextView>(R.id.tv_com_shop_list).text =
                        Html.fromHtml(shopNumText)

                    // The confirm label and confirmAction change only when rev_status is 2;
                    // otherwise the layout's label and the current confirmAction stay.
                    if (order.rev_status == 2) {
                        // For a paid form the label becomes confirm receipt and confirmAction is
                        // left as it is, so with the default 0 a tap reports location.
                        if (!isUnpaidForm(order)) {
                            findViewById<Button>(R.id.bt_com_confirm).text = "确认收货"
                        } else {
                            // Only the order's own user (uid) is offered payment: r_uid above 0
                            // selects the pay-only flow (2), else receive-and-pay (1). Other users
                            // get a receive-only label and keep the location flow.
                            if (currentUserId == order.uid) {
                                if (order.r_uid > 0) {
                                    confirmAction = 2
                                    findViewById<Button>(R.id.bt_com_confirm).text = "去支付"
                                } else {
                                    confirmAction = 1
                                    findViewById<Button>(R.id.bt_com_confirm).text = "收货并支付"
                                }
                            } else {
                                findViewById<Button>(R.id.bt_com_confirm).text = "仅收货"
                            }
                        }
                    }
                }
                data.sku?.let { adapter.setList(it) }
                data.delivery?.let {
                    if (it.isNotEmpty()) {
                        // The list is non-empty here, so 0 comes only from a missing id; the value
                        // is also saved in PrefsCache.
                        deliveryId = it.firstOrNull()?.id ?: 0
                        PrefsCache.setDid(deliveryId)
                    }
                }

            }

        })
        viewModel.moneyResult.observe(this, Observer { resp: ResponWrap<Any>? ->
            loading?.dismissWithDelay()
            resp ?: return@Observer
            // On code "1" the result screen opens with the order id and payType and this screen
            // closes; the message toast is shown for every non-null response, whatever its code.
            when (resp.code) {
                "1" -> {
                    val intent = Intent(this, CheckResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("oid", orderId)
                    bundle.putInt("payment_type_order", payType)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }

                "0" -> {

                }
            }
            ToastUtils.showLong(resp.msg)
        })
        viewModel.actionResult.observe(this, Observer { resp: ResponWrap<Any>? ->
            resp ?: return@Observer
            // On code "1" the screen closes; the message is toasted for every non-null response.
            when (resp.code) {
                "1" -> {
                    finish()
                }

                "0" -> {

                }
            }
            ToastUtils.showLong(resp.msg)
        })
        findViewById<Button>(R.id.bt_com_refuse).bindRxClick {
            // Nothing happens until the order form has loaded. The refund uses the first delivery
            // id in that response, or 0, rather than the deliveryId field.
            orderResp?.let { resp ->
                val dialog = CommentOrderDialog()
                val args = Bundle()
                args.putString(CommentOrderDialog.getTitleKey(), "拒绝订单？")
                args.putString(CommentOrderDialog.getTextKey(), "拒绝将退回到配送员")
                dialog.arguments = args
                dialog.setOnConfirmListener {
                    loading?.showWithDelay()
                    viewModel.refundOrder(orderId, resp.delivery?.firstOrNull()?.id ?: 0)
                }
                dialog.show(supportFragmentManager, "comment")
            }
        }

        findViewById<Button>(R.id.bt_com_confirm).bindRxClick {
            // Cases 1 and 2 both open SettlementActivity with distributor_uid and the store order
            // built by toStoreOrderForm; only case 1 adds pay_start = 1. If the order is missing,
            // the bundle carries only pay_start (case 1) or nothing (case 2).
            if (confirmAction == 1) {
                val bundle = Bundle()
                bundle.putInt("pay_start", 1)
                orderResp?.order?.let {
                    bundle.putInt("distributor_uid", it.b_sid)
                    bundle.putSerializable("store_order", toStoreOrderForm(orderId, it))
                }
                val intent = Intent(this, SettlementActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else if (confirmAction == 2) {
                val bundle = Bundle()
                orderResp?.order?.let {
                    bundle.putInt("distributor_uid", it.b_sid)
                    bundle.putSerializable("store_order", toStoreOrderForm(orderId, it))
                }
                val intent = Intent(this, SettlementActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                requestLocationPermission()
            }
        }
    }

    /**
     * pay_type of the loaded order; it stays 0 until the order form arrives.
     */
    var payType = 0

    /**
     * 绑定订单相关金额
     */
    private fun bindOrderAmounts(order: OrderForm) {
        // c_amount is shown as the total; the d_amount and b_amount rows appear as deductions only
        // when above zero, and are hidden otherwise.
        val totalMoney = order.c_amount
        findViewById<TextView>(R.id.tv_com_total_money).text =
            "¥" + totalMoney.toString().formatAmount()
        val cashAmount = order.d_amount
        if (cashAmount > 0.0) {
            findViewById<Group>(R.id.gp_cash_money).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cash_money).text =
                "-¥" + cashAmount.toString().formatAmount()
        } else {
            findViewById<Group>(R.id.gp_cash_money).visibility = View.GONE
        }
        val assetsAmount = order.b_amount
        if (assetsAmount > 0.0) {
            findViewById<Group>(R.id.gp_assets_money).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_assets_amount_value).text =
                "-￥" + assetsAmount.toString().formatAmount()
        } else {
            findViewById<Group>(R.id.gp_assets_money).visibility = View.GONE
        }

        // Subtracting BigDecimals built from the decimal strings keeps binary rounding out of the
        // result. For example, c_amount 100.5 and p_amount 20.2 give 80.3; the float is only
        // compared with zero.
        val currentAmount = BigDecimal(order.c_amount.toString())
            .subtract(BigDecimal(order.p_amount.toString()))
            .toFloat()
        // A paid form shows p_amount under "实付款". An unpaid one shows the result of
        // differenceAmounts on c_amount and d_amount under "应付款", and does so only while c_amount
        // exceeds p_amount.
        if (!isUnpaidForm(order)) {
            findViewById<Group>(R.id.gp_pay_money).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tip3).text = "实付款："
            findViewById<TextView>(R.id.tv_pay_money).text =
                "¥" + order.p_amount.toString().formatAmount()
        } else {
            if (currentAmount > 0f) {
                val difference = differenceAmounts(
                    amount1 = order.c_amount,
                    amount2 = order.d_amount
                )
                findViewById<Group>(R.id.gp_pay_money).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tip3).text = "应付款："
                findViewById<TextView>(R.id.tv_pay_money).text =
                    "¥" + difference.toString().formatAmount()
            } else {
                findViewById<Group>(R.id.gp_pay_money).visibility = View.GONE
            }
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }
        // The adapter is attached before any data arrives; the orderForm observer later fills it
        // through setList.
        findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter = adapter
    }

    private fun requestLocationPermission() {
        // Location is requested only after ACCESS_FINE_LOCATION is granted. When it is refused,
        // the callbacks only log, so a confirm tap shows no further result.
        PermissionRequest
            .create()
            .requestCode(1024)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.base_permission_title),
                    StringUtils.getString(R.string.base_permission_content)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devuser", "权限已通过")
                    startLocation()
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    private fun startLocation() {
        // A new helper is created on every confirm tap that reaches this point, and is kept so
        // onDestroy can stop its updates.
        locationHelper = LocationHelper(this, supportFragmentManager).also { helper ->
            val cached = LocationHelper.getCachedLatLng()
            // With a cached position the report is sent at once, without the loading indicator.
            // Otherwise the indicator stays up until the helper's callback dismisses it.
            if (cached == null) {
                loading?.showWithDelay()
                helper.requestLocation {
                    onLocationReceived(helper)
                }
            } else {
                viewModel.reportLocation(
                    orderId,
                    if (deliveryId > 0) deliveryId else null,
                    cached.latitude.toString(),
                    cached.longitude.toString()
                )
            }

        }
    }

    /**
     * 当收到位置信息时的回调
     */
    private fun onLocationReceived(helper: LocationHelper) {
        loading?.dismissWithDelay()
        LogUtils.d("腾讯地图 经度：" + helper.getCurrentLocation()?.longitude + "  纬度：" + helper.getCurrentLocation()?.latitude)

        // Coordinates are read back from the helper, not passed to this callback. Both must pass
        // isValidCoordinate; otherwise the user is told to turn on location and nothing is
        // reported.
        if (isValidCoordinate(helper.getCurrentLocation()?.latitude) && isValidCoordinate(
                helper.getCurrentLocation()?.longitude
            )
        ) {
            viewModel.reportLocation(
                orderId,
                if (deliveryId > 0) deliveryId else null,
                helper.getCurrentLocation()?.latitude.toString(),
                helper.getCurrentLocation()?.longitude.toString()
            )
        } else {
            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the helper from the most recent startLocation; does nothing if location was never
        // started.
        locationHelper?.stopLocationUpdates()
    }

    /**
     * Shared by every instance of the screen, so each start() call replaces the fallback id used
     * by instances created after it.
     */
    companion object {
        /**
         * The order id of the last start() call. start() also passes it as an Intent extra, which
         * each instance reads in onCreate.
         */
        private var pendingOrderId = -1


        /**
         * start() must be used to open this screen, since it passes the order id.
         */
        fun start(activity: Context, oid: Int) {
            pendingOrderId = oid
            activity.startActivity(Intent(activity, ApplyVerificationListActivity::class.java).putExtra("oid", oid))
        }
    }
}
