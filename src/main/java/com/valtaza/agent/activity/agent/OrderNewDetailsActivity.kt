/*
 * Shows one order's details and runs every action its buttons offer. Three view models share the
 * work: OrderDetailsViewModel loads the details and most action results, NewOrderViewModel handles
 * the salesperson audit, and AllOrderViewModel runs the distributor, accept, reject and write-off
 * flows. bindDetails keeps the last loaded bean in details and shows each button only when its
 * flag is 1. Handlers that need that bean do nothing if it is tapped before the first load. Every
 * result arrives as LiveData and funnels into refreshOrderDetails.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.OrderDetailsViewModel
import com.valtaza.base.BaseLoading
import com.valtaza.network.ResponWrap
import kotlin.jvm.internal.Ref
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * Details of one order: number, state, buyer and goods. The order id comes in the "order_oid"
 * extra ("is_hx" marks a write-off view); the details load again on each resume and after each
 * action on the order (note, remark, cancel, delete, unbind, audit, write-off) answers. An order waiting for
 * the salesperson's audit shows its approve and reject buttons; the order's other flags show the
 * buttons the order lists show for them (撤回, 取消核销, 核销, 去配送, 转单, 拒绝, 接受, 退回, 扫码核销).
 */
class OrderNewDetailsActivity : BaseExtendActivity() {

    /**
     * Public with a private setter, so the action classes that take this activity can read it.
     */
    lateinit var model: OrderDetailsViewModel
        private set
    private lateinit var auditModel: NewOrderViewModel
    private lateinit var orderModel: AllOrderViewModel
    /**
     * Stays -1 when the extra is missing, and the load and actions then run with -1.
     */
    private var oid: Int = -1
    /**
     * Null when the extra is absent, which is distinct from an explicit 0, and passed as it is to
     * loadOrderDetails.
     */
    private var isHx: Int? = null
    private var locationHelper: LocationHelper? = null
    /**
     * Kept so the open picker can be read back through getDistributorDialog.
     */
    private var distributorDialog: DialogFragment? = null
    private var details: OrderDetailsBean? = null

    val loadingView: BaseLoading?
        get() = getLoading()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_new_details)
        // NewInstanceFactory builds each model with its no-argument constructor, scoped to this
        // activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(OrderDetailsViewModel::class.java)
        auditModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        orderModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        oid = intent.getIntExtra("order_oid", -1)
        if (intent.hasExtra("is_hx")) isHx = intent.getIntExtra("is_hx", 0)
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) { finish() }
        // ask hands each action class the bean and a holder of the dialog; the last string is only
        // the fragment tag.
        bindRxClick(findViewById<TextView>(R.id.txt_revoke)) { ask("撤回", "是否撤回返货申请？", "revoke", ::PromptLoadingConfirmHandler) }
        bindRxClick(findViewById<TextView>(R.id.txt_verify_cancel)) { ask("取消核销", "您确定要取消核销？", "write", ::PromptRejectHandler) }
        bindRxClick(findViewById<TextView>(R.id.txt_delivery_done)) {
            // Compares the logged-in user's id with the order's d_uid. A match gets the short
            // question; any other user is warned that their delivery person will lose the order.
            val content = if (PrefsCache.loginBean()?.user_info?.id == details?.d_uid) "是否确定配送此订单？"
            else "当您确定配送后，您的配送员将无法配送该订单，是否确定？"
            ask("配送提示", content, "write", ::PromptSubmitHandler)
        }
        // 转单: the chosen distributor takes the order (SelectOptionAction unbinds it to them).
        bindRxClick(findViewById<TextView>(R.id.txt_transfer)) {
            // The dialog is stored in distributorDialog before it is shown.
            distributorDialog = SelectDistributorDialog(oid).also {
                it.setOnSelectListener(SelectOptionAction(this))
                it.show(supportFragmentManager, "distributor")
            }
        }
        // 核销 asks for the orders to write off; LocateAndSubmitAction then opens the confirm dialog.
        bindRxClick(findViewById<TextView>(R.id.txt_verify_confirm)) {
            // The loading stays up until the verify-confirm observer below closes it.
            getLoading()?.showWithDelay()
            orderModel.fetchVerifyConfirm(oid)
        }
        // 拒绝: the reason chosen (or written under 其他) cancels the order (ConfirmVoidAction).
        bindRxClick(findViewById<TextView>(R.id.txt_reject)) {
            val bean = details ?: return@bindRxClick
            SelectCancelReasonDialog().apply {
                setOrderId(oid)
                // The callback's second argument is ignored; only the reason text is used.
                setCallback { reason, _ ->
                    if (reason == "其他") {
                        val otherDialog = SelectOtherReasonDialog(oid)
                        // Under 其他 the written note serves as the reason, and the other-reason
                        // dialog is passed in place of the reason list.
                        otherDialog.setOnCommitListener { _, note -> ConfirmVoidAction(this@OrderNewDetailsActivity, bean, otherDialog, note)(note) }
                        otherDialog.show(supportFragmentManager, "other_reason")
                    } else {
                        // The action is built and called at once with the chosen reason.
                        ConfirmVoidAction(this@OrderNewDetailsActivity, bean, this, reason)(reason)
                        ToastUtils.showLong("你选择的是$reason")
                    }
                }
            }.show(supportFragmentManager, "")
        }
        // 接受 (accept_btn): the order goes to the distributor chosen, or is accepted as is when there is none.
        bindRxClick(findViewById<TextView>(R.id.txt_delivery_accept)) { orderModel.fetchDistributorList() }
        // A null event is ignored. An empty or missing list assigns the order with distributor id
        // -1 and shows no picker.
        orderModel.getDistributorListEvent().observe(this) {
            if (it == null) return@observe
            if (it.list.isNullOrEmpty()) orderModel.assignOrder(oid, -1)
            else SelectDistributorDialog(oid, 1).also { dialog ->
                dialog.setOnSelectListener { _, orderId, distributorId ->
                    orderModel.assignOrder(orderId, distributorId)
                    // The picker closes as soon as the assignment is sent, not when it answers.
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager, "")
            }
        }
        // 接受 (receive_btn) binds the order to its salesperson; 退回 (refuse_btn) rejects it with no reason.
        bindRxClick(findViewById<TextView>(R.id.tv_receive)) {
            val bean = details ?: return@bindRxClick
            val dialog = PromptDialog.newInstance("", "是否确定接受此订单？")
            dialog.setOnConfirm {
                // Shown at once; the result observers close it.
                getLoading()?.show()
                orderModel.bindOrderStatus(bean.id, bean.uid)
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "accept")
        }
        bindRxClick(findViewById<TextView>(R.id.tv_return)) {
            val dialog = PromptDialog.newInstance("", "您确定要退回此订单吗？")
            dialog.setOnConfirm {
                orderModel.rejectOrder(oid, "")
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "return")
        }
        // 扫码核销 opens the scan for this order once the camera may be used.
        bindRxClick(findViewById<TextView>(R.id.txt_delivery_scan)) {
            // Code 1024 tags this camera request. The scan opens only on access, so a denial
            // leaves the screen as it is.
            PermissionRequest.create()
                .requestCode(1024)
                .permission(Manifest.permission.CAMERA)
                .interceptDismissAsk(true)
                .rationale(PermissionRationale(
                    StringUtils.getString(R.string.app_permission_camera_rationale_title),
                    StringUtils.getString(R.string.app_permission_camera_rationale_message))
                )
                .callback(object : PermissionCallback() {
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        EnvelopeScanActivity.launchForOrder(this@OrderNewDetailsActivity, oid)
                    }
                })
                .request()
        }
        // The loading closes whatever the event carries; only a non-null result is handed to
        // LocateAndSubmitAction and run at once.
        orderModel.getVerifyConfirmEvent().observe(this) {
            getLoading()?.dismissWithDelay()
            if (it != null) LocateAndSubmitAction(this, it)()
        }
        // Only code "1" with data binds; otherwise the message shows and the previous view stays.
        model.orderDetailsEvent.observe(this, Observer<ResponWrap<OrderDetailsBean>?> {
            getLoading()?.dismissWithDelay()
            if (it == null) return@Observer
            val bean = it.data
            if (it.code == "1" && bean != null) bindDetails(bean) else ToastUtils.showLong(it.msg)
        })
        // Shared by every coded result: the message always shows, but only code "1" reloads, so a
        // failed action leaves the buttons as they were.
        val reloadOnSuccess = Observer<ResponWrap<*>?> {
            getLoading()?.dismissWithDelay()
            if (it == null) return@Observer
            ToastUtils.showLong(it.msg)
            if (it.code == "1") refreshOrderDetails()
        }
        model.actionResult.observe(this, reloadOnSuccess)
        model.noteResult.observe(this, reloadOnSuccess)
        model.remarkResult.observe(this, reloadOnSuccess)
        model.unbindResult.observe(this, reloadOnSuccess)
        model.pictureList.observe(this, reloadOnSuccess)
        auditModel.auditResult.observe(this, reloadOnSuccess)
        orderModel.getStringResultEvent().observe(this, reloadOnSuccess)
        // Plain message events reload without a check, since a bare string carries no code.
        val reloadOnMessage = Observer<String?> {
            getLoading()?.dismissWithDelay()
            if (it == null) return@Observer
            ToastUtils.showLong(it)
            refreshOrderDetails()
        }
        model.cancelMsg.observe(this, reloadOnMessage)
        orderModel.getToastEvent().observe(this, reloadOnMessage)
        // The reject dialog (RejectOrderAction) hands back the order it was opened for.
        supportFragmentManager.setFragmentResultListener("sales_audit_reject", this) { _, bundle ->
            val orderId = bundle.getInt("oid")
            // An oid of 0 or below is ignored, including a missing key, which getInt reads as 0.
            if (orderId > 0) {
                getLoading()?.showWithDelay()
                auditModel.reviewOrder(orderId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes changes made while this screen was hidden show up.
        refreshOrderDetails()
    }

    private fun refreshOrderDetails() {
        getLoading()?.showWithDelay()
        model.loadOrderDetails(oid, isHx)
    }

    private fun bindDetails(bean: OrderDetailsBean) {
        // details is replaced before the buttons are bound, so their handlers read this bean.
        details = bean
        findViewById<TextView>(R.id.tv_order_id).text = bean.order_no
        // The status shows as its raw number.
        findViewById<TextView>(R.id.tv_order_starts).text = bean.status.toString()
        findViewById<TextView>(R.id.tv_primary_creation_time).text = bean.order_time
        findViewById<TextView>(R.id.tv_primary_dis_cash_name).text = bean.name
        findViewById<TextView>(R.id.tv_order_goods_name).text = bean.goods_name
        // Shown as s_num/num, e.g. 3/10.
        findViewById<TextView>(R.id.tv_order_num).text = "${bean.s_num}/${bean.num}"
        // Each load sets the content again, replacing the audit buttons; approve and reject each
        // show only when their flag is 1.
        findViewById<ComposeView>(R.id.order_audit_buttons).setContent {
            DisplayButtonsContent(bean.audit_btn == 1, bean.audit_reject_btn == 1, this, bean)()
        }
        // A flag of 1 shows its button; any other value hides it.
        mapOf(
            R.id.txt_revoke to bean.revoke_btn, R.id.txt_verify_cancel to bean.verify_cancel_btn,
            R.id.txt_verify_confirm to bean.verify_confirm_btn, R.id.txt_delivery_done to bean.delivery_btn,
            R.id.txt_transfer to bean.transfer_btn, R.id.txt_reject to bean.cancel_btn,
            R.id.txt_delivery_accept to bean.accept_btn, R.id.tv_receive to bean.receive_btn,
            R.id.tv_return to bean.refuse_btn, R.id.txt_delivery_scan to bean.scan_btn
        ).forEach { (id, flag) -> findViewById<View>(id).isVisible = flag == 1 }
    }

    /** Asks [content] first; confirming runs the order's [action], which closes the dialog. */
    private fun ask(
        title: String, content: String, tag: String,
        action: (OrderNewDetailsActivity, OrderDetailsBean, Ref.ObjectRef<PromptDialog>) -> (Any) -> Unit
    ) {
        // Without loaded details no dialog opens.
        val bean = details ?: return
        // The holder gives the action the dialog it is attached to, so the action can close it.
        val dialog = Ref.ObjectRef<PromptDialog>()
        dialog.element = PromptDialog.newInstance(title, content)
        dialog.element.setOnConfirm(action(this, bean, dialog))
        dialog.element.show(supportFragmentManager, tag)
    }

    /**
     * Asks before the write-off of the listed orders is confirmed; confirming reports where it
     * was done for each of them.
     */
    private fun showVerifyConfirmDialog(result: VerifyConfirmResult, lat: String, lng: String) {
        // The count comes from result.total and fills the message's placeholder.
        val dialog = PromptDialog.newInstance(
            getString(R.string.order_verify_confirm_title),
            getString(R.string.order_verify_confirm_count, result.total.count)
        )
        dialog.setOnConfirm {
            getLoading()?.showWithDelay()
            // Sends one reportLocation per listed order, all with the same coordinates.
            result.list.forEach { model.reportLocation(it.id, lat, lng) }
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "verify_confirm")
    }

    /**
     * Besides starting the screen, the companion exposes private fields and methods to the action
     * classes that take this activity.
     */
    companion object launcher {

        fun startActivity(context: Context, oid: Int) = start(context, oid)

        fun start(context: Context, oid: Int, isHx: Int? = null) {
            val intent = Intent(context, OrderNewDetailsActivity::class.java).putExtra("order_oid", oid)
            // is_hx is put only when given, matching the hasExtra check in onCreate.
            isHx?.let { intent.putExtra("is_hx", it) }
            context.startActivity(intent)
        }

        fun getDetailsModel(activity: OrderNewDetailsActivity): OrderDetailsViewModel = activity.model

        fun getAuditModel(activity: OrderNewDetailsActivity): NewOrderViewModel = activity.auditModel

        fun getDistributorDialog(activity: OrderNewDetailsActivity): DialogFragment? = activity.distributorDialog

        fun setLocationHelper(activity: OrderNewDetailsActivity, helper: LocationHelper) {
            activity.locationHelper = helper
        }

        fun callRefreshOrderDetails(activity: OrderNewDetailsActivity) = activity.refreshOrderDetails()

        fun callShowVerifyConfirmDialog(
            activity: OrderNewDetailsActivity, result: VerifyConfirmResult, lat: String, lng: String
        ) = activity.showVerifyConfirmDialog(result, lat, lng)
    }
}
