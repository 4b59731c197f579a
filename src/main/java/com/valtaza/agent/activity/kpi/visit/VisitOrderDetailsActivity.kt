/*
 * Shows one order's details, refreshed from VisitViewModel every time the screen resumes, and
 * offers the order actions the current user may take. onResume calls reloadOrderData, and the
 * getOrderFormEvent observer fills the header, address, note, promotions, SKU list, operation
 * record and photo button. It then rebuilds the action-button row from the order's status and the
 * cached orderStatus value. Each tapped button posts its view id to actionEvent, whose observer
 * opens a dialog, starts another screen or calls a model request. Success results from
 * genericEvent and getMessageResult trigger another reload, so the screen always reflects the
 * server after an action.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.kpi.TakePhoneDetailsDisplayDialog
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.order.adapter.SkuOrderListAdapter
import com.valtaza.agent.order.bean.HRFlowShop
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.bean.ProEvenInfo
import com.valtaza.agent.order.ui.ApplyVerificationListSFActivity
import com.valtaza.agent.order.ui.OfficeLineOrderFragment
import com.valtaza.agent.order.ui.OperationRecordActivity
import com.valtaza.agent.order.ui.StateOrderListAdapter
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.utils.SingleLiveEvent
import app.util.buildFollowTip
import app.util.compressFile
import app.util.formatMoney
import app.util.hasValue
import app.util.TakePhotoLauncher.launchWithCallback
import app.util.nullToEmpty
import app.util.requestCameraPermission
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.math.OrderStates.collectFormStates
import app.math.OrderStates.listStates
import app.adapter.click.OrderStatusHelper.getStatusLabel
import app.adapter.click.OrderStatusHelper.isCurrentDeliveryUser
import app.clipboard.DateUtils.formatDate
import network.NetworkUtils2.isNetworkAvailable
import app.clipboard.DateUtils.parseDate

class VisitOrderDetailsActivity : BaseExtendActivity() {

    private lateinit var model: VisitViewModel
    private lateinit var adapter: StateOrderListAdapter
    private lateinit var shopAdapter: SkuOrderListAdapter
    /**
     * Order id read from the intent. It stays 0 when the intent has no extras, and becomes -1 when
     * extras exist but lack "ShopOid".
     */
    private var shopOid: Int = 0
    /**
     * Last received order payload. The SKU expand toggle and the operation-record button read it
     * later, so it must be set before those clicks do anything.
     */
    private var orderResp: OrderFormResp?= null

    /**
     * 批量模式，影响操作按钮
     */
    private var batchMode: Boolean = false
    private lateinit var allModel: AllOrderViewModel
    private var locationHelper: LocationHelper? = null

    /**
     * Carries the view id of the tapped action button from createActionButton's click handler to
     * the single observer in observeViewModels, which switches on that id.
     */
    private val actionEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    /**
     * Action buttons keyed by view id, so each id is built only once per activity and reused on
     * every rebuild of the button row.
     */
    private val buttonCache: HashMap<Int, TextView> = hashMapOf()
    /**
     * Read from PrefsCache when the activity is constructed and never refreshed. It picks which
     * button set is built, the cancel/reject wording and the dark-button background.
     */
    private val orderStatus: Int = PrefsCache.getUser()
    /**
     * Falls back to -1 when no login info is cached, so the "go to delivery" check against
     * order.d_uid can never match a logged-out state.
     */
    private val currentUserId: Int = PrefsCache.getLoginBean()?.user_info?.id ?: -1

    companion object {
        /**
         * isBatch defaults to false, so callers that only pass an id get the single-order button
         * set.
         */
        fun start(context: Context, orderId: Int, isBatch: Boolean = false) {
            val intent = Intent(context, VisitOrderDetailsActivity::class.java)
            val bundle = Bundle().apply {
                putInt("ShopOid", orderId)
                putBoolean("batch_type", isBatch)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_form_details)
        // NewInstanceFactory needs VisitViewModel to have a no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        allModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        adapter = StateOrderListAdapter()
        shopAdapter = SkuOrderListAdapter()
        // Extras must be read before initView and observeViewModels, because later callbacks use
        // shopOid and batchMode.
        readIntentExtras()
        initView()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Also performs the first load, since onResume follows onCreate. Returning from the scan,
        // verification or record screens therefore shows fresh order data.
        reloadOrderData()
    }

    /**
     * 读取传参
     */
    private fun readIntentExtras() {
        val intent = intent
        intent.extras?.let {
            shopOid = it.getInt("ShopOid", -1)
            batchMode = it.getBoolean("batch_type")
        }
    }

    /**
     * 订单信息，实时刷新
     */
    private fun reloadOrderData() {
        // Offline, the screen only shows a toast and keeps whatever it last displayed. The loading
        // indicator is shown only when a request is actually sent, because the observers are what
        // dismiss it.
        if (isNetworkAvailable()) {
            loading?.showWithDelay()
            model.loadOrderForm(shopOid)
        } else {
            ToastUtils.showLong(R.string.network_no)
        }
    }

    private fun initView() {
        bindRxClick(findViewById<TextView>(R.id.tvExpandOrClose), clickEnable = {
            toggleSkuExpand()
        })

        findViewById<RecyclerView>(R.id.RV_Order_State).adapter = adapter

        bindRxClick(findViewById<Button>(R.id.btTakePhone), clickEnable = {
            val btnText: CharSequence? = findViewById<Button>(R.id.btTakePhone).text
            when (btnText) {
                StringUtils.getString(R.string.take_phone) -> {
                    requestCapturePermissions()
                }
                StringUtils.getString(R.string.view_phone) -> {
                    // photoUrl can still be empty here when the label says "view" but no URL has
                    // arrived yet. In that case the tap is ignored.
                    if (photoUrl.isNotEmpty()) showTakePhotoDialogContent(photoUrl, "", "")
                }
            }
        })

        bindRxClick(findViewById<TextView>(R.id.tv_operation_record), clickEnable = {
            orderResp?.let {
                val bundle = Bundle()
                bundle.putParcelableArrayList("actList", it.act)
                OperationRecordActivity.start(this@VisitOrderDetailsActivity, bundle)
            }
        })

        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout), clickEnable = {
            finish()
        })
    }

    private var photoUrl: String = ""
    /**
     * 订单信息
     */
    private fun observeViewModels() {
        // Runs once for each loadOrderForm result and redraws every section from scratch, so
        // repeated reloads stay consistent.
        model.getOrderFormEvent().observe(this@VisitOrderDetailsActivity, Observer {
            loading?.dismissWithDelay()
            it?:return@Observer
            // A code of "0" only causes the message toast. The data block below is still processed
            // whatever the code is.
            val isMsg = it.code == "0"
            if (isMsg) {
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(it.msg)
                }
            }
            it.data?.let {data ->
                this@VisitOrderDetailsActivity.orderResp = data
                showFollowShopTip(data.follow_hr)
                data.order?.let { it ->
                    var list = if (batchMode) {
                        listStates(it)
                    } else {
                        collectFormStates(it)
                    }
                    adapter.setList(list)
                    findViewById<TextView>(R.id.tv_sp_Order_form).text = "订货单号：${it.out_trade_no}"
                    bindTotalAmount(it)
                    findViewById<TextView>(R.id.tv_sp_form_deliver_time).text = it.dy_time ?: "尽快"
                    findViewById<TextView>(R.id.tv_sp_Delivery_address).text =
                        "${it.province ?: ""}${it.city ?: ""}${it.district ?: ""}${it.town ?: ""}${it.address ?: ""}"
                    if (it.note.isNullOrEmpty()) {
                        findViewById<Group>(R.id.gp_Group_pay_note).visibility = View.GONE
                    } else {
                        findViewById<Group>(R.id.gp_Group_pay_note).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_sp_Delivery_remarks).text = it.note ?: ""

                    // Buttons are rebuilt on every reload, so a status change after an action
                    // immediately swaps the available buttons.
                    bindActionButtonsLayout(order = it)

                    val orderFormState = getStatusLabel(it.status, it.rev_status, it.mark,it.condition)
                    val statusView = findViewById<TextView>(R.id.tv_sp_Order_form_state)
                    // Only the two final states use the first colour. Every other label gets the
                    // second.
                    if (orderFormState == "已完成" || orderFormState == "已取消") {
                        statusView.setTextColor(ColorUtils.getColor(R.color._424753))
                    } else {
                        statusView.setTextColor(ColorUtils.getColor(R.color._270A00))
                    }
                    statusView.text = orderFormState

                    updatePhotoButton(it)

                    findViewById<TextView>(R.id.mTitleTv).text = orderFormState

                    // This visibility is overwritten two lines below by showPromotionList, which
                    // decides by whether pro_list is empty. The final state follows the promotion
                    // list, not pro_title.
                    if (it.pro_title.isNullOrEmpty()) {
                        findViewById<Group>(R.id.gp_Group_promotion_even).visibility = View.GONE
                    } else {
                        findViewById<Group>(R.id.gp_Group_promotion_even).visibility = View.VISIBLE
                    }

                    showPromotionList(data.pro_list)

                    data.sku?.run {
                        if (isNotEmpty()) {
                            findViewById<RecyclerView>(R.id.RV_Order_SKU_list).run {
                                adapter = shopAdapter
                            }
                            // The full list is set first. bindSkuExpandButton then cuts it to
                            // three items when there are more than three, so each reload starts
                            // collapsed. For example, 5 SKUs show 3 items and the text
                            // "展开商品(共5件)".
                            shopAdapter.setList(this)
                            bindSkuExpandButton(size)
                        }
                    }

                    data.act?.run {
                        if (isNotEmpty()) {
                            // Only the first record is shown, as name + formatted update time +
                            // event.
                            val day = parseDate(this[0].update_time)
                            findViewById<TextView>(R.id.tv_operation_record).text =
                                this[0].name + formatDate(day) + this[0].event
                        }
                    }

                    // These four groups are hidden on every load, whatever the order contains.
                    findViewById<Group>(R.id.Gp_cash_view).visibility = View.GONE
                    findViewById<Group>(R.id.Gp_assets_view).visibility = View.GONE
                    findViewById<Group>(R.id.gp_Group_pay_type).visibility = View.GONE
                    findViewById<Group>(R.id.gp_Group_delivery_info).visibility = View.GONE
                }
            }
        })

        model.uploadImgResult().observe(this@VisitOrderDetailsActivity, Observer {
            loading?.dismissWithDelay()
            if (it == null) return@Observer
            // On "1" the returned photo URL replaces photoUrl, and the photo dialog opens with its
            // address and time. On "0" only the message is shown.
            if (it.code == "1") {
                it.data?.let {data ->
                    photoUrl = data.photo.nullToEmpty()
                    showTakePhotoDialogContent(photoUrl, data.address.nullToEmpty(), data.create_time.nullToEmpty())
                }
            } else if (it.code == "0") {
                if (!it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
            }
        })

        actionEvent.observe(this, Observer {
            when(it) {
                // 取消或拒绝订单
                R.id.cancelOrderTakeTv -> {
                    postBuriedClickEvent("OrderCancelEven")
                    // Only the cached user value decides the wording. The values 0, 4, 5 and 305
                    // read as cancel, and every other value reads as reject. Both wordings send
                    // the same reviewOrder call.
                    val tip = when(orderStatus) {
                        0, 4, 5, 305 -> "取消订单"
                        else -> "拒绝订单"
                    }
                    val dialog = PromptDialog.newInstance("", "确定${tip}？")
                    dialog.setOnConfirm {
                        loading?.showWithDelay()
                        model.reviewOrder(shopOid, "")
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "cancel")
                }

                // 核验挂失码
                R.id.CheckLostCodeTakeTv -> {
                    // Opens the verification screen for this order. Results come back through
                    // onResume's reload.
                    ApplyVerificationListSFActivity.start(this, shopOid)
                }

                // 接受
                R.id.takePointTv -> {
                    postBuriedClickEventById(R.id.takePointTv)
                    // For orderStatus 3 the current user's id is sent, or -1 if it is absent.
                    // Other values go through allModel.fetchDistributorList(), whose result arrives at
                    // distributorListEvent.
                    if (orderStatus == 3) {
                        val agentId = PrefsCache.getLoginBean()?.user_info?.id?: -1
                        val dialog = PromptDialog.newInstance("", "是否确定接收此订单？")
                        dialog.setOnConfirm {
                            loading?.showWithDelay()
                            model.requestOrderAction(shopOid, agentId)
                            dialog.dismiss()
                        }
                        dialog.show(supportFragmentManager, "accept")

                    } else {
                        // 接受
                        allModel.fetchDistributorList()
                    }
                }
                // 换配送员
                R.id.agentChangeTakeTv -> {
                    postBuriedClickEventById(R.id.agentChangeTakeTv)
                    val dialog = SelectDistributorDialog()
                    dialog.oid = shopOid
                    // The dialog's selected ids are passed straight to queryOrderStatus. The reply
                    // arrives through one of the result observers, which dismisses the loading
                    // indicator.
                    dialog.setOnSelectListener { _, outAgentId, chosenId ->
                        loading?.showWithDelay()
                        model.queryOrderStatus(outAgentId, chosenId)
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "distributor")
                }
                // 扫码交货
                R.id.handOverGoodsTakeTv -> {
                    postBuriedClickEventById(R.id.handOverGoodsTakeTv)
                    // The scanner opens only after the camera permission is granted.
                    requestCameraPermission {
                        EnvelopeScanActivity.launchForEnvelope(this@VisitOrderDetailsActivity, shopOid, 10)
                    }
                }
                // 去配送
                R.id.intoDeliveryTakeTv -> {
                    postBuriedClickEventById(R.id.intoDeliveryTakeTv)
                    loading?.showWithDelay()
                    // There is no confirmation dialog. The request is sent right away, and its
                    // result observer reloads the order.
                    model.operateOrder(shopOid)
                }

                //线下订单页面的通过
                R.id.passOfflineOrderTv ->{
                    val dialog = OfficeLineOrderFragment.CheckOffLineOrderDialog()
                    val bundle = Bundle()
                    // The dialog reads "check_opt" from its arguments: 0 here and 1 in the reject
                    // branch.
                    bundle.putInt("check_opt", 0) //通过
                    dialog.arguments = bundle
                    // Approval ignores both callback values and submits only this order's id.
                    dialog.setCallback { _, _ ->
                        loading?.showWithDelay()
                        model.checkOrderState(arrayListOf(shopOid))
                    }
                    dialog.show(supportFragmentManager, "checkAgree")
                }

                //线下订单页面的拒绝
                R.id.rejectOfflineOrderTv ->{
                    val dialog = OfficeLineOrderFragment.CheckOffLineOrderDialog()
                    val bundle = Bundle()
                    bundle.putInt("check_opt", 1) //拒绝
                    dialog.arguments = bundle
                    dialog.setCallback { _, value ->
                        loading?.showWithDelay()
                        // Rejection forwards the dialog's second callback value along with the
                        // order id.
                        model.checkOrderState(arrayListOf(shopOid),value)
                    }
                    dialog.show(supportFragmentManager, "check")
                }
            }
        })

        // Code "1" reloads the order. The message is toasted whatever the code is.
        model.genericEvent.observe(this@VisitOrderDetailsActivity, Observer {
            loading?.dismissWithDelay()
            it?:return@Observer
            if (it.code == "1") {
                reloadOrderData()
            } else if (it.code == "0"){

            }
            ToastUtils.showLong(it.msg)
        })

        // 消息不一定成功，可能失败
        model.getMessageResult().observe(this@VisitOrderDetailsActivity, Observer {
            loading?.dismissWithDelay()
            it?:return@Observer
            // 成功刷新订单
            if (it.code == "1") {
                reloadOrderData()
            }
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        })

        // Reached only from the accept button when orderStatus is not 3, after
        // fetchDistributorList returns.
        allModel.getDistributorListEvent().observe(this@VisitOrderDetailsActivity, Observer {
            it?:return@Observer
            if (it.list.isNullOrEmpty()) { // 没有可选配送员时直接提交
                loading?.showWithDelay()
                // With no distributors to choose from, the order is submitted with -1 as the agent
                // id.
                model.requestOrderAction(shopOid, -1)
            } else {
                val dialog = SelectDistributorDialog()
                dialog.oid = shopOid
                dialog.setOnSelectListener { _, outAgentId, chosenId ->
                    loading?.showWithDelay()
                    // Here the dialog's two selected ids are forwarded as-is, unlike the
                    // empty-list branch, which sends shopOid.
                    model.requestOrderAction(outAgentId, chosenId)
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager, "distributor")
            }
        })
    }


    /**
     * 方便拼按钮数据
     */
    private fun createActionButton(@IdRes vId: Int, actionText: String, lLP: LinearLayout.LayoutParams,
                                   darkBg: Boolean = false) : TextView {
        // A cached button is returned unchanged. Text, colours and background passed on later
        // calls are ignored, and only the layout params given to addView apply.
        if (buttonCache.containsKey(vId)) {
            buttonCache[vId]?.let { return it }
        }

        val view = TextView(this)

        // Height is 48dp, while the container's layout params also ask for match_parent. Whichever
        // the parent honours wins.
        view.height = SizeUtils.dp2px(48f)
        view.id = vId
        view.text = actionText

        if (darkBg) {
            view.setTextColor(resources.getColor(com.valtaza.network.R.color.white))
            // Dark buttons get the first background only for orderStatus 0 or 4, and the
            // alternative background otherwise.
            if (orderStatus == 0 || orderStatus == 4) {
                view.setBackgroundResource(R.drawable.shape_black_button)
            } else {
                view.setBackgroundResource(R.drawable.shape_w_black_button)
            }
        } else {
            view.setTextColor(resources.getColor(com.valtaza.network.R.color.black))
            view.setBackgroundResource(R.drawable.shape_w_color_button)
        }

        // 批量模式下深色按钮统一背景
        if (batchMode && darkBg) {
            view.setBackgroundResource(R.drawable.shape_black_button)
        }
        view.gravity = Gravity.CENTER
        view.layoutParams = lLP

        // The click only records the id. The action itself is handled by the actionEvent observer.
        bindRxClick(view, clickEnable = {
            actionEvent.value = vId
        })

        return view
    }

    /**
     * 批量操作
     */
    private fun addAuditButtons(order: OrderForm, lLP: LinearLayout.LayoutParams) {
        // Audit buttons exist only for orders with status 0. Any other status leaves the row
        // empty, and the empty placeholder is shown.
        if (order.status == 0) {
            createActionButton(R.id.rejectOfflineOrderTv, "拒绝", lLP).apply {
                this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
            }
            createActionButton(R.id.passOfflineOrderTv, "通过", lLP, true).apply {
                this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
            }
        }
    }

    /**
     * 取消订单
     */
    private fun addCancelButtons(order: OrderForm, lLP: LinearLayout.LayoutParams) {
        // Status 0–2 give only a cancel button. Status 3 adds the dark confirm-receipt button,
        // except when mark is 2 and condition is 1. Other statuses add nothing.
        when(order.status) {
            0, 1, 2 -> {
                createActionButton(R.id.cancelOrderTakeTv, "取消订单", lLP).apply {
                    this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                }
            }
            3 -> {
                createActionButton(R.id.cancelOrderTakeTv, "取消订单", lLP).apply {
                    this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                }
                if (order.mark == 2 && order.condition == 1) {
                    // 此时不显示确认收货
                } else {
                    // This label is attached to CheckLostCodeTakeTv, so tapping it opens the
                    // verification list screen.
                    createActionButton(R.id.CheckLostCodeTakeTv, "确认收货", lLP, true).apply {
                        this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                    }
                }
            }
        }
    }

    /**
     * Builds the buttons for the delivery-side user values. Status 1 gives reject (hidden for
     * orderStatus 3) followed by accept. Status 2 gives either "go to delivery" for orderStatus 3,
     * or "change distributor" plus a conditional "go to delivery" for the other values. Status 3
     * may give "scan to hand over".
     */
    private fun addDeliveryButtons(order: OrderForm, lLP: LinearLayout.LayoutParams) {
        when(order.status) {
            1 -> {
                if (orderStatus != 3) {
                    // Reuses the cancel id, so this "reject" button opens the same confirmation
                    // and reviewOrder call as cancel.
                    createActionButton(R.id.cancelOrderTakeTv, "拒绝", lLP).apply {
                        this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                    }
                }

                createActionButton(R.id.takePointTv, "接受", lLP, true)
                    .apply {
                    this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                }
            }
            2 -> {
                when(orderStatus) {
                    3 -> {
                        createActionButton(R.id.intoDeliveryTakeTv, "去配送", lLP,
                            true).apply {
                            this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                        }
                    }
                    1, 2, 6, 9, 301, 302 -> {
                        createActionButton(R.id.agentChangeTakeTv, "换配送员", lLP).apply {
                            this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                        }

                        // 当前用户是配送员时才能去配送
                        if (currentUserId == order.d_uid) {
                            createActionButton(R.id.intoDeliveryTakeTv, "去配送", lLP,
                                true).apply {
                                this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                            }
                        }
                    }
                }
            }
            3 -> {
                // Scan handover needs all four conditions: rev_status not 2, mark 2, condition 1,
                // and the delivery user check from isCurrentDeliveryUser.
                if (order.rev_status != 2 && order.mark == 2 && order.condition == 1) {
                    if (isCurrentDeliveryUser(order.d_uid)) {
                        createActionButton(R.id.handOverGoodsTakeTv, "扫码交货", lLP, true)
                            .apply {
                            this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_button).addView(this, lLP)
                        }
                    }
                }
            }
        }
    }

    /**
     * 操作按钮的布局，上面放不同的参数配置后就设置好了
     */
    private fun bindActionButtonsLayout(order: OrderForm) {
        // -1 is MATCH_PARENT for both sides. With weight 1 the buttons split the row's width
        // equally. The 10 margins are raw pixels, not dp.
        val lLP = LinearLayout.LayoutParams(-1, -1)
        lLP.weight = 1f
        lLP.setMargins(10,0, 10, 0)

        when (batchMode) {
            true -> {
                // Must run before the add* helpers. Cached buttons still attached to the row would
                // make addView fail with the "child already has a parent" error, and stale buttons
                // would otherwise remain.
                findViewById<ViewGroup>(R.id.FL_item_button)?.removeAllViews()
                addAuditButtons(order, lLP)
            }
            false -> {
                findViewById<ViewGroup>(R.id.FL_item_button)?.removeAllViews()
                // orderStatus values outside both lists add no buttons, which leads to the empty
                // placeholder below.
                when(orderStatus) {
                    1, 2, 3, 6, 9, 301, 302 -> {
                        addDeliveryButtons(order, lLP)
                    }
                    0, 4, 5, 305 -> {
                        addCancelButtons(order, lLP)
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.FL_item_button).run {
            // The row and the placeholder are always opposite: exactly one of them is visible
            // after every rebuild.
            if (childCount > 0) {
                visibility = View.VISIBLE
                this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_empty).visibility = View.GONE
            } else {
                visibility = View.GONE
                this@VisitOrderDetailsActivity.findViewById<LinearLayout>(R.id.FL_item_empty).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 订单金额
     */
    private fun bindTotalAmount(order: OrderForm) {
        // total_amount only gates the display, while the amount shown is c_amount. For example,
        // total_amount 0 shows the placeholder text whatever c_amount holds.
        val leftAmount: String = if (order.total_amount > 0) {
            "¥${order.c_amount.toString().formatMoney()}"
        } else {
            "待确定配送商"
        }
        findViewById<TextView>(R.id.tv_total_amount_value).text = leftAmount
        findViewById<TextView>(R.id.tv_amount_value_tip).text = "成交价："
        // When total_amount is not positive this view is left untouched, so it keeps any value set
        // by an earlier load.
        if (order.total_amount > 0) {
            findViewById<TextView>(R.id.tv_amount_value).text = "¥${order.c_amount.toString().formatMoney()}"
        }
    }

    /**
     * 商品列表的收起按钮
     */
    private fun bindSkuExpandButton(skuSize: Int) {
        findViewById<TextView>(R.id.tvExpandOrClose).run {
            // The toggle appears only for more than three SKUs. With three or fewer, the full list
            // set by the caller stays as it is.
            visibility = if (skuSize > 3) View.VISIBLE else View.GONE
            if (skuSize > 3) {
                // The count comes from orderResp, so it must already hold the payload whose SKUs
                // are being shown, as the observer ensures.
                text = "展开商品(共${orderResp?.sku?.size}件)"

                val iconExpand = ContextCompat.getDrawable(this@VisitOrderDetailsActivity, R.mipmap.ic_order_down_arrow)
                setCompoundDrawablesWithIntrinsicBounds(null, null, iconExpand, null)
                shopAdapter.setList(orderResp?.sku?.take(3))
            }
        }
    }

    /**
     * 商品受个数影响，收起与展开
     */
    private fun toggleSkuExpand() {
        findViewById<TextView>(R.id.tvExpandOrClose).run {
            // A hidden toggle means there are three or fewer items, so there is nothing to expand
            // or collapse.
            if (visibility == View.GONE) {
                return@run
            }
            val name = text

            // The state is read from the current label. A label containing "展开" means collapsed,
            // so the tap shows the whole list. Any other label collapses the list back to the
            // first three.
            if (name.contains("展开")) {
                text = "收起部分商品"
                setCompoundDrawablesWithIntrinsicBounds(null,
                    null, ContextCompat.getDrawable(this@VisitOrderDetailsActivity,
                        R.mipmap.ic_order_up_arrow), null)
                shopAdapter.setList(orderResp?.sku)
            } else {
                text = "展开商品(共${orderResp?.sku?.size}件)"

                setCompoundDrawablesWithIntrinsicBounds(null,
                    null, ContextCompat.getDrawable(this@VisitOrderDetailsActivity,
                        R.mipmap.ic_order_down_arrow), null)
                shopAdapter.setList(orderResp?.sku?.take(3))
            }
        }
    }

    /**
     * 促销活动列表
     */
    private fun showPromotionList(list: List<ProEvenInfo>?) {
        // Cleared first so that repeated reloads don't stack duplicate promotion rows.
        findViewById<LinearLayoutCompat>(R.id.LL_pro_name_view).removeAllViews()
        findViewById<Group>(R.id.gp_Group_promotion_even).visibility = if (list.isNullOrEmpty())  View.GONE else  View.VISIBLE
        list?.let {even ->
            even.forEachIndexed { _, item ->
                val textView: TextView = LayoutInflater.from(this).inflate(R.layout.item_simple_text, null) as TextView
                textView.text = item.title ?: ""
                findViewById<LinearLayoutCompat>(R.id.LL_pro_name_view).addView(textView)
            }
        }
    }

    /**
     * 随货单的拍摄
     */
    private fun requestCapturePermissions() {
        // Camera and fine location are requested together, because uploadImage later needs both
        // the photo and a position.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(PermissionRationale(
                StringUtils.getString(R.string.permission_app_title),
                StringUtils.getString(R.string.take_phone_permission_describe)))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    // Runs only after both permissions are granted. The captured image's Uri goes
                    // straight to uploadImage.
                    launchWithCallback { uri, _, _ ->
                        uploadImage(uri)
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }

            }).start()
    }

    /**
     * 展示随货单照片
     */
    private fun showTakePhotoDialogContent(iconUrl: String, address: String, createDate: String) {
        // An empty URL means there is no photo to show, so the button label is also left
        // unchanged.
        if (iconUrl.isNullOrEmpty()) {
            return
        }
        // After the first photo is shown, the button switches to its "view" role, and later taps
        // reopen the dialog with photoUrl.
        if (findViewById<Button>(R.id.btTakePhone).text == StringUtils.getString(R.string.take_phone)) {
            findViewById<Button>(R.id.btTakePhone).text = StringUtils.getString(R.string.view_phone)
        }
        val takePhoneDialog = TakePhoneDetailsDisplayDialog()
        val bundle = Bundle()
        bundle.putString("icon_url", iconUrl)
        bundle.putString("address", address)
        bundle.putString("create_date", createDate)
        takePhoneDialog.arguments = bundle
        takePhoneDialog.show(supportFragmentManager, "takePhone")
    }

    /**
     * A null photo hides the button and leaves its label alone. An empty string offers taking a
     * photo. Any other value offers viewing it, and that URL becomes photoUrl.
     */
    private fun updatePhotoButton(order: OrderForm) {
        findViewById<Button>(R.id.btTakePhone).run {
            visibility = if (order.photo == null) View.GONE else View.VISIBLE

            photoUrl = order.photo.nullToEmpty()
            when (order.photo) {
                null -> {}
                "" -> {
                    text = StringUtils.getString(R.string.take_phone)
                }
                else -> {
                    text = StringUtils.getString(R.string.view_phone)
                }
            }
        }
    }

    /**
     * 压缩照片并带上定位上传
     */
    private fun uploadImage(uri: Uri?) {
        // Compressing the file runs on the IO dispatcher. Every UI call and model call is switched
        // back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            if (uri == null) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showLong("图片获取失败，请重新尝试")
                }
                return@launch
            }

            withContext(Dispatchers.Main) {
                loading?.showWithDelay()
            }

            // toFile requires a file-scheme Uri and throws for any other scheme.
            val originFile = uri.toFile()
            // If compression returns null, the uncompressed original is uploaded instead.
            val deliveryPicFile: File? = originFile.compressFile()

            withContext(Dispatchers.Main) {
                val target = deliveryPicFile ?: originFile
                val locationHelper = LocationHelper(this@VisitOrderDetailsActivity, supportFragmentManager)
                // A cached position is used right away. Otherwise a fresh fix is requested, and
                // the upload happens inside its callback.
                val cachedLatLng = LocationHelper.getCachedLatLng()
                if (cachedLatLng == null) {
                    locationHelper.requestLocation {
                        val latitude = locationHelper.currentLocation?.latitude
                        val longitude = locationHelper.currentLocation?.longitude
                        // Both coordinates must have a value. If either is missing, the loading
                        // indicator is dismissed here, because no upload result will arrive to
                        // dismiss it.
                        if (latitude.hasValue() && longitude.hasValue()) {
                            model.uploadDeliveryImg(shopOid.toString(), latitude.toString(), longitude.toString(), target)
                        } else {
                            loading?.dismissWithDelay()
                            ToastUtils.showLong("定位失败，请重新尝试")
                        }
                    }
                } else {
                    model.uploadDeliveryImg(shopOid.toString(), cachedLatLng.latitude.toString(),
                        cachedLatLng.longitude.toString(), target)
                }
                // Stores the helper in the activity field so the activity keeps a reference to it
                // after this block returns.
                this@VisitOrderDetailsActivity.locationHelper =  locationHelper
                LogUtils.e("pikIma path = ${target.absolutePath} size = ${target.length()}")
            }
        }
    }

    /**
     * 是否展示跟随门店的提示
     */
    private fun showFollowShopTip(hrFlowShops: List<HRFlowShop>?) {
        // The tip group is visible exactly when the order has at least one follow entry, and its
        // text is built from the whole list.
        if (hrFlowShops.isNullOrEmpty()) {
            findViewById<Group>(R.id.Gp_follow_shop_tip).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.Gp_follow_shop_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_follow_shop_tip).text = buildFollowTip(hrFlowShops)
        }
    }
}
