/*
 * Shows one order's detail screen and lets the user act on that order. onCreate sets the layout
 * and creates two view models, then registers the click and data observers, and only then starts
 * the fetch, so the first response always finds an observer. Each order response is cached in
 * orderFormResp and written into the pay, status, amount, timeline, delivery and activity views;
 * the click handlers read that cached copy later. Every action button posts its view id to
 * clickEvent, whose observer calls NewOrderViewModel. The result of each action is shown as a
 * toast, and code "1" re-fetches the order.
 */
package com.valtaza.agent.order.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PointProcessBar
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.clipboard.DateUtils
import network.NetworkUtils2
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class ShopDeliveryOrderActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before any observer is registered; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: AllOrderViewModel
    private lateinit var newModel: NewOrderViewModel
    /**
     * Stays null until the first response carries data. While it is null, the statistics,
     * verify-list and amount-toggle handlers do nothing for the order data.
     */
    private var orderFormResp: OrderFormResp? = null

    /**
     * Carries the view id of the tapped action button; the observer registered in initView is its
     * only consumer in this file.
     */
    val clickEvent = SingleLiveEvent<Int>()

    val textViews = HashMap<Int, TextView>()

    /**
     * Taken from the first delivery entry of the latest response. It stays -1 until a response has
     * a non-empty delivery list.
     */
    private var deliveryId = -1

    /**
     * Every fetch and action call in this screen uses this id, not the companion value, so a
     * restored screen keeps its own order.
     */
    private var currentOrderId = -1

    /**
     * Read once when the activity object is built, so a role change during this screen's life is
     * not seen.
     */
    private val userRole: Int = PrefsCache.getUser()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the companion value. A bundle holding orderId 12 gives 12, while a
        // null bundle or a bundle without the key falls back to companion orderId.
        currentOrderId = savedInstanceState?.getInt("orderId", orderId) ?: orderId
        // Must run before initView, because every findViewById call below needs this layout.
        setContentView(R.layout.activity_shop_delivery_order)
        // 初始化ViewModels
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        // NewInstanceFactory builds both models with no-argument constructors; the activity-scoped
        // provider returns the same instances after a configuration change.
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        initView()
        // The order observer is registered before refreshOrder starts the fetch, so the loading
        // dialog shown there is always dismissed by it.
        observeOrderData()
        refreshOrder()
        observeOperationResult()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so a recreated screen reopens the same order.
        outState.putInt("orderId", currentOrderId)
    }

    private fun initView() {

        clickWithDebounce(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }
       // 商品统计点击跳转
        clickWithDebounce(findViewById<TextView>(R.id.tv_sp_Statistics)) {
            orderFormResp?.let {
                // Opens the product list with the cached response; taps before the first load are
                // ignored.
                ShopCommodityListActivity.start(this, it)
            }
        }

        // 操作记录点击
        clickWithDebounce(findViewById<TextView>(R.id.tv_operation_record)) {
            orderFormResp?.let {
                val bundle = Bundle()
                bundle.putParcelable("actList", it)
            }
        }

        //订单操作按钮：点击把按钮id交给clickEvent
        for (id in intArrayOf(R.id.btn_order_submit, R.id.btn_order_finish_delivery, R.id.btn_order_verify_list, R.id.btn_order_scan, R.id.btn_order_finish)) {
            // Routing every button through clickEvent keeps all order-action handling in the
            // single observer below.
            clickWithDebounce(findViewById<TextView>(id)) { clickEvent.value = id }
        }

        //订单点击
        clickEvent.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                when (integer) {
                    R.id.btn_order_submit -> {
                        // The loading shown here is dismissed by the actionResult observer in
                        // observeOperationResult.
                        loading?.showWithDelay()
                        newModel.confirmDelivery(currentOrderId)
                    }
                    R.id.btn_order_finish_delivery -> {
                        loading?.showWithDelay()
                        newModel.finishOrder(currentOrderId)
                    }
                    R.id.btn_order_verify_list -> {
                        orderFormResp?.order?.let {
                            // A rev_status of 0 or 1 only shows a toast; any other value opens the
                            // verification list for this order.
                            if (it.rev_status == 1 || it.rev_status == 0) {
                                ToastUtils.showLong("该订单未扫码核销")
                            } else {
                                DeliveryVerificationListActivity.start(this@ShopDeliveryOrderActivity,currentOrderId)
                            }
                        }
                    }
                    R.id.btn_order_scan -> {
                        // The scanner opens only from the permission-granted callback in
                        // requestCameraPermission.
                        requestCameraPermission()
                    }
                    R.id.btn_order_finish -> {
                        loading?.showWithDelay()
                        newModel.rejectOrder(currentOrderId)
                    }
                }
            }
        })
    }

    private fun observeOrderData() {
        // Tapping the amount toggles the breakdown groups and flips the arrow icon between down
        // and up.
        findViewById<TextView>(R.id.tv_amount_value).setOnClickListener {
            val totalView = findViewById<Group>(R.id.Gp_total_view)
            if (totalView.visibility == View.VISIBLE) {
                totalView.visibility = View.GONE
                findViewById<Group>(R.id.Gp_discount_view).visibility = View.GONE
                val arrowIcon = resources.getDrawable(R.mipmap.icon_order_down)
                AppUtils2.setRightDrawableWithHolder(arrowIcon, this, null,R.id.tv_amount_value, true)
            } else {
                // The breakdown group is shown only once an order has loaded, but the arrow below
                // flips up either way.
                orderFormResp?.let {
                    totalView.visibility = View.VISIBLE
                    it.order?.apply {
                            // Converts both amounts through their string forms into BigDecimal.
                            // Example: total 120.0 and c_amount 100.0 give 20, so the discount row
                            // shows; equal amounts give 0 and hide it.
                            val amountSubtract = BigDecimal("$total_amount").subtract(
                                BigDecimal("$c_amount")
                            )
                            if (amountSubtract.toFloat() != 0f) {
                                findViewById<Group>(R.id.Gp_discount_view).visibility = View.VISIBLE
                            } else {
                                findViewById<Group>(R.id.Gp_discount_view).visibility = View.GONE
                            }
                        }
                }
                val arrowIcon = resources.getDrawable(R.mipmap.icon_order_up)
                AppUtils2.setRightDrawableWithHolder(arrowIcon, this, null,R.id.tv_amount_value, true)
            }
        }


        model.getOrderFormEvent().observe(
            this,
            object : Observer<ResponWrap<OrderFormResp?>?> {
            override fun onChanged(respWrap: ResponWrap<OrderFormResp?>?) {
                // The loading dialog is dismissed for every emission, even a null or empty one.
                // Null data keeps the previous orderFormResp and views.
                loading?.dismissWithDelay()
                if (null == respWrap) return
                respWrap.data?.let {
                    orderFormResp = it
                    it.order?.let { f ->

                        if (f.isUnpaid()) {
                            findViewById<ImageView>(R.id.iv_sp_pay_state).setBackground(AppCompatResources.getDrawable(this@ShopDeliveryOrderActivity, R.mipmap.icon_order_failed))
                            findViewById<TextView>(R.id.tv_sp_pay_state).text = "未支付"
                            findViewById<TextView>(R.id.tv_sp_pay_state).setTextColor(Color.parseColor("#E3001B"))
                            findViewById<TextView>(R.id.tv_sp_pay_state_time).text = "收货后，金额才转至配送商账户"

                        } else {
                            findViewById<ImageView>(R.id.iv_sp_pay_state).setBackground(AppCompatResources.getDrawable(this@ShopDeliveryOrderActivity, R.mipmap.icon_result_success))
                            findViewById<TextView>(R.id.tv_sp_pay_state).text = "已支付"
                            findViewById<TextView>(R.id.tv_sp_pay_state).setTextColor(Color.parseColor("#00AF29"))
                            //遍历pay列表
                            val payList = it.pay
                            if (!payList.isNullOrEmpty()) {
                                for (i in 0 until payList.size) {
                                    if (payList[i].result_status == 1) {
                                        val payData = payList[i].result_time ?: payList[i].create_time ?:""
                                        findViewById<TextView>(R.id.tv_sp_pay_state_time).text = payData
                                    }
                                }
                            }
                        }

                        // Completed and cancelled texts use color_000018; every other text,
                        // including an empty one, uses CE3001B.
                        when (val status = getOrderStatusText(f, getUserRole())) {
                            "已完成" -> {
                                findViewById<TextView>(R.id.tv_sp_Order_form_state).setTextColor(
                                    ColorUtils.getColor(R.color.color_000018)
                                )
                            }
                            "已取消" -> {
                                findViewById<TextView>(R.id.tv_sp_Order_form_state).setTextColor(
                                    ColorUtils.getColor(R.color.color_000018)
                                )
                            }
                            else -> {
                                findViewById<TextView>(R.id.tv_sp_Order_form_state).setTextColor(
                                    ColorUtils.getColor(R.color.CE3001B)
                                )
                            }
                        }.also { }
                        findViewById<TextView>(R.id.tv_sp_Order_form_state).text = getOrderStatusText(f, getUserRole())
                        // Joins the formatted sku_num and buy_num with the item and box labels.
                        findViewById<TextView>(R.id.tv_sp_Statistics).text =  AppUtils2.formatNumber("${f.sku_num}")+ "个商品" + " " +  AppUtils2.formatNumber("${f.buy_num}") + "箱"
                        // A total_amount of zero or below shows the waiting-for-distributor text
                        // instead of a price.
                        val initialPrice = if(f.total_amount > 0.0){"¥${AppUtils2.formatMoney("${f.total_amount}")}"
                        }else{"待确定配送商"}
                        findViewById<TextView>(R.id.tv_total_amount_value).apply {
                            text = initialPrice
                        }

                            // The discount is total_amount minus c_amount. Example: 120 and 100
                            // give "-¥" plus 20 formatted. A negative difference, such as 100 and
                            // 120, gives the dash placeholder, and the text is written only when
                            // total_amount is positive.
                            val amountSubtract = BigDecimal("${f.total_amount}").subtract(
                                BigDecimal("${f.c_amount}")
                            )
                            if (amountSubtract.toFloat() != 0f) {
                                val discountAmountValuePrice =  if (amountSubtract.toFloat() > 0f) {
                                    "-¥${AppUtils2.formatMoney("${amountSubtract.toFloat()}")}"
                                }else {
                                    "——"//默认
                                }
                                if (f.total_amount > 0.0) {
                                    findViewById<TextView>(R.id.tv_discount_amount_value).text =   discountAmountValuePrice
                                }
                            } else {
                                // A zero difference hides the discount group. The amount toggle
                                // recomputes the same difference when it shows the group again.
                                findViewById<Group>(R.id.Gp_discount_view).visibility = View.GONE
                            }

                            // An unpaid order shows c_amount under the need-to-pay tip, and a paid
                            // one shows p_amount under the paid tip. The amount text is written
                            // only when both that amount and total_amount are positive; otherwise
                            // it keeps its old value.
                            if (f.isUnpaid()) {
                                findViewById<TextView>(R.id.tv_amount_value_tip).text = "需付款："
                                if (f.c_amount > 0.0) {
                                    if (f.total_amount > 0.0) {
                                        findViewById<TextView>(R.id.tv_amount_value).text =  "¥${AppUtils2.formatMoney("${f.c_amount}")}"
                                    }
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_amount_value_tip).text = "实付款："
                                if (f.p_amount > 0.0) {
                                    if (f.total_amount > 0.0) {
                                        findViewById<TextView>(R.id.tv_amount_value).text = "¥${AppUtils2.formatMoney("${f.p_amount}")}"
                                    }
                                }
                            }
                        // Return-money visibility is decided only for status 5; for any other
                        // status it keeps whatever it was before.
                        if (f.status == 5) {
                            if (f.r_amount > 0.0) {
                                findViewById<TextView>(R.id.tv_return_money).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.tv_return_money).visibility = View.GONE
                            }
                        }
                        findViewById<TextView>(R.id.tv_sp_Order_number).text = "订货单号：${f.out_trade_no}"
                        findViewById<TextView>(R.id.tv_sp_Delivery_remarks).text = f.note ?: ""

                        // Writes itemButtonType on the OrderForm held inside orderFormResp.
                        handleOrderType(f)

                        // 活动信息
                        val proTitle = f.pro_title
                        if (proTitle.isNullOrEmpty()) {
                            findViewById<Group>(R.id.gp_Group_promotion_even).visibility = View.GONE
                        } else {
                            findViewById<Group>(R.id.gp_Group_promotion_even).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_sp_promotion_even).text = f.pro_title ?: ""
                    }

                    // Each timeline node adds its name and date, and nodes with a non-empty date
                    // count as done. lastIndex is that count minus one, not the highest done
                    // index. Example: dates at indices 0 and 2 give the set {0, 2} and lastIndex
                    // 1; no dates give -1.
                    val timeline = it.timeline
                    timeline?.let {
                        val nodeNames = ArrayList<String>()
                        val nodeTime = ArrayList<String>()
                        val completedNodes = HashSet<Int>()

                        for (i in timeline.indices) {
                            nodeNames.add(timeline[i].name)
                            nodeTime.add(timeline[i].date)
                            if (!timeline[i].date.isNullOrEmpty()) {
                                completedNodes.add(i)
                            }
                        }
                        val lastIndex = completedNodes.size - 1
                        findViewById<PointProcessBar>(R.id.point_process_bar).setData(nodeNames, nodeTime, completedNodes, lastIndex)
                    }

                    val deliveryList = it.delivery
                    // Only the first delivery entry is used; a null or empty list leaves the
                    // delivery views and deliveryId unchanged.
                    deliveryList?.takeIf { it.isNotEmpty() }?.let {
                        val deliveryItem = it[0]
                        deliveryId = deliveryItem.id
                        //送货单
                        findViewById<TextView>(R.id.tv_sp_Order_form).text = "送货单：" + deliveryItem.d_no
                        //送货电话
                        findViewById<TextView>(R.id.tv_sp_delivery_phone).text = "${orderFormResp?.order?.d_name ?: ""} ${deliveryItem.mobile}"
                        //配送时间
                        findViewById<TextView>(R.id.tv_sp_delivery_time).text = "${orderFormResp?.order?.dy_time ?: "尽快"}"
                    }

                    val actList = it.act
                    // Only the first act entry is shown. Its update_time is parsed and then
                    // reformatted by DateUtils, and joined between its name and event.
                    if(!actList.isNullOrEmpty()){
                        val timestamp = DateUtils.parseDate(actList[0].update_time)
                        val formatted = DateUtils.formatDate(timestamp)
                        findViewById<TextView>(R.id.tv_operation_record).text = "${actList[0].name}${formatted}${actList[0].event}"
                    }
                }
            }
        })
    }

    /**
     * Status 1 maps by type: type 1 gives "01"; type 0 gives "76" when b_uid is positive and "78"
     * otherwise; type 2 gives "76". Status 2 gives "x13" and status 3 gives "9". Any other status
     * or type leaves itemButtonType unchanged.
     */
    private fun updateButtonTypeForDelivery(item: OrderForm) {
        when (item.status) {
            1 -> { // 待接单
                when (item.type) {
                    1 -> item.itemButtonType = "01"
                    0 -> {
                        if (item.b_uid > 0) {
                            item.itemButtonType = "76"
                        } else {
                            item.itemButtonType = "78"
                        }
                    }
                    2 -> item.itemButtonType = "76"
                }
            }
            2 -> { // 待送货
                item.itemButtonType = "x13"
            }
            3 -> { // 待收货
                item.itemButtonType = "9"
            }
        }
    }

    /**
     * For status 1, types 0 and 2 give "01". For status 2, matching b_uid and d_uid give "3", else
     * "2". For status 3, matching uids need rev_status 2 to give "x10"; otherwise rev_status 2
     * with a positive r_uid gives "4". Every other case leaves itemButtonType unchanged.
     */
    private fun updateButtonTypeForShop(item: OrderForm) {
        when (item.status) {
            1 -> { // 待接单
                when (item.type) {
                    0, 2 -> {
                        item.itemButtonType = "01"
                    }
                }
            }
            2 -> { // 待送货
                if (item.b_uid == item.d_uid) {
                    item.itemButtonType = "3"
                } else {
                    item.itemButtonType = "2"
                }
            }
            3 -> { // 待收货
                if (item.b_uid == item.d_uid) {
                    if (item.rev_status == 2) {
                        item.itemButtonType = "x10"
                    }
                } else if (item.rev_status == 2 && item.r_uid > 0) {
                    item.itemButtonType = "4"
                }
            }
        }
    }

    /**
     * Used for o_type 2. Role 3 is handled inline, where status 3 needs rev_status 2. Roles 1, 2,
     * 6 and 9 use the delivery mapping, and any other role leaves the item unchanged.
     */
    private fun updateButtonTypeForRole(item: OrderForm) {
        val role = getUserRole()
        when (role) {
            3 -> {
                when (item.status) {
                    2 -> item.itemButtonType = "x13" // 待送货
                    3 -> if (item.rev_status == 2) item.itemButtonType = "9" // 待收货
                }
            }
            1, 2, 6, 9 -> {
                updateButtonTypeForDelivery(item)
            }
        }
    }

    /**
     * Returns the role cached at construction; it does not read PrefsCache again.
     */
    fun getUserRole(): Int {
        return userRole
    }

    /**
     * Used for o_type 1. Role 3 gives "1" for a pending order of type 0 or 2, "3" for status 2,
     * and "x10" for status 3 with rev_status 2. Roles 1, 2, 6 and 9 use the shop mapping, and any
     * other role changes nothing.
     */
    private fun updateButtonTypeForOwner(item: OrderForm){
        val role = getUserRole()
       when (role) {
           3 -> {
               when (item.status) {
                   1 -> { // 待接单
                       if (item.type == 0 || item.type == 2) {
                           item.itemButtonType = "1"
                       }
                   }
                   2 -> item.itemButtonType = "3" // 待送货
                   3 -> if (item.rev_status == 2) item.itemButtonType = "x10" // 待收货
               }
           }
           1, 2, 6, 9 -> {
               updateButtonTypeForShop(item)
           }
           else -> {

           }
       }
    }

    /**
     * An o_type other than 1 or 2 leaves itemButtonType unchanged.
     */
    private fun handleOrderType(item: OrderForm) {
        when (item.o_type) {
            1 -> {
                updateButtonTypeForOwner(item)
            }
            2 -> {
                updateButtonTypeForRole(item)
            }
        }
    }

    /**
     * Roles 1, 2, 6, 9 and 3 give the same texts for o_type 1 and 2, and an empty string for any
     * other o_type. Roles 0 and 4 ignore o_type and use the transfer text for status 1. Example:
     * role 3, o_type 2, status 4 and cancel_status 0 give the completed text; an unknown role or
     * status gives an empty string.
     */
    private fun getOrderStatusText(order: OrderForm, role: Int): String {
        return when (role) {
            1, 2, 6, 9 -> {
                when (order.o_type) {
                    1 -> {
                        when (order.status) {
                            1 -> "待接单"
                            2 -> "待送货"
                            3 -> "待收货"
                            4 -> if (order.cancel_status == 1) "已取消" else "已完成"
                            else -> ""
                        }
                    }
                    2 -> {
                        when (order.status) {
                            1 -> "待接单"
                            2 -> "待送货"
                            3 -> "待收货"
                            4 -> if (order.cancel_status == 1) "已取消" else "已完成"
                            else -> ""
                        }
                    }
                    else -> "" // 其他类型
                }
            }
            3 -> {
                when (order.o_type) {
                    1 -> {
                        when (order.status) {
                            1 -> "待接单"
                            2 -> "待送货"
                            3 -> "待收货"
                            4 -> if (order.cancel_status == 1) "已取消" else "已完成"
                            else -> ""
                        }
                    }
                    2 -> {
                        when (order.status) {
                            1 -> "待接单"
                            2 -> "待送货"
                            3 -> "待收货"
                            4 -> if (order.cancel_status == 1) "已取消" else "已完成"
                            else -> ""
                        }
                    }
                    else -> "" // 其他类型
                }
            }
            0, 4 -> {
                when (order.status) {
                    1 -> "待转单"
                    2 -> "待送货"
                    3 -> "待收货"
                    4 -> if (order.cancel_status == 1) "已取消" else "已完成"
                    else -> ""
                }
            }
            else -> "" // 其他情况返回空字符串
        }
    }

    //是否需要显示 需付款
    private fun OrderForm.isUnpaid(): Boolean {
        // 未支付：支付金额为0，或需付款大于已付款
        if (AppUtils2.isZeroValue(p_amount) || c_amount > p_amount) {
            return true // 未支付
        }
        // Reaching this point means p_amount is nonzero and c_amount does not exceed it, so the
        // order counts as paid. Example: c_amount 50 and p_amount 50 give false, c_amount 50 and
        // p_amount 30 return true above, and p_amount 0 returns true even when c_amount is 0.
        if (c_amount == p_amount) {
            return false
        }
        if (c_amount < p_amount) {
            return false
        }
        return true
    }


    private fun refreshOrder() {

        // When offline, a toast shows and no request is made; loading is not shown and the views
        // keep their current data.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        // This loading is dismissed by the order-form observer in observeOrderData.
        loading?.showWithDelay()
        model.fetchOrderForm(currentOrderId)
    }

    private  fun observeOperationResult() {
        // Every result dismisses loading and toasts its msg. Code "1" also re-fetches, so the
        // status and amounts reflect the action; code "0" and any other code only show the toast.
        newModel.actionResult.observe(this, object : Observer<ResponWrap<Any>> {
            override fun onChanged(t: ResponWrap<Any>) {
                loading?.dismissWithDelay()
                when (t.code) {
                    "1" -> {
                        refreshOrder()
                    }
                    "0" -> {}
                }
                ToastUtils.showLong(t.msg)
            }

        })
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        // Rationale title and tip come from string resources.
        val permissionRationale = PermissionRationale(
            StringUtils.getString(R.string.camera_permission_request),
            StringUtils.getString(R.string.camera_permission_tip)
        )

        // The callbacks below only log and call super; only the granted path opens the scanner.
        PermissionRequest.create()
            .requestCode(0x00000400)
            .permissions(android.Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(permissionRationale)
            .callback(object : PermissionCallback() {
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devlog", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devlog", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devlog", "权限被拒绝并禁止再次询问")
                    // Returns the library's default result, so that class decides what follows a
                    // permanent denial.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devlog", "权限已通过")
                    // 权限通过
                    EnvelopeScanActivity.start(this@ShopDeliveryOrderActivity, currentOrderId,1)
                }
            })
            .request()
    }

    companion object{
        /**
         * Shared by every instance of this screen. It must be set before the activity starts,
         * because each screen copies it when created. The default of -1 means
         * no order.
         */
        var orderId = -1
    }
}
