/*
 * Binds each Order in a paged sales-order list to one row view. convert hands every item to
 * bindItem, which fills the header, warehouse contact, goods, address, remark, image, time and
 * status label, then calls bindQuantity and bindActionButtons. The action area is rebuilt on every
 * bind. When either audit flag is set, one ComposeView hosts approve and reject actions that call
 * auditCallback or rejectCallback. Otherwise native buttons from createActionButton are added, and
 * their throttled clicks go to the listener set through setOnChildButtonClickListener.
 */
package com.valtaza.agent.order.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.compose.ui.platform.ComposeView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.utils.PrefsCache
import app.util.CommonUtils.isCancelledState
import app.util.CommonUtils.maskPhone
import app.util.nullToZero
import app.math.SalesAuditCompose
import app.adapter.click.OrderStatusHelper.bindTypeLabel
import app.clipboard.loadRoundedUrlWithDefault
import app.clipboard.onClickThrottled

//全部订单列表适配器
class AllOrderListAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_sales_order), LoadMoreModule {

    /**
     * Receives (view id, adapter position, this adapter) from dynamically created buttons; while
     * null, those clicks do nothing.
     */
    private var childClickListener: ((id: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit)? = null
    /**
     * Called with the row's order when the Compose approve action fires; while null, the action
     * does nothing.
     */
    var auditCallback: ((Order) -> Unit)? = null
    var rejectCallback: ((Order) -> Unit)? = null
    /**
     * Read once from the cached user type when the adapter is constructed.
     */
    private var tabIndex: Int = -1
    /**
     * Keyed by view id; createActionButton returns a stored TextView on a hit instead of building
     * a new one.
     */
    private var buttonCache: HashMap<Int, TextView> = HashMap()

    init {
        tabIndex = PrefsCache.getUserType()
        // Registers these ids with the library's child-click handling for the row layout.
        addChildClickViewIds(
            R.id.cancelBtn,
            R.id.transferBtn,
            R.id.deliveryBtn,
            R.id.call_customer,
            R.id.call_warehouse,
            R.id.print_label_btn,
        )
    }

    /**
     * 绑定商品数量信息
     */
    fun bindQuantity(helper: BaseViewHolder, item: Order) {
        // Cancelled orders show s_num and all others show num, with unit appended; for example, a
        // cancelled order with num 5, s_num 3 and unit "kg" shows "3kg".
        helper.setText(
            R.id.orderNumText,
            "${if (isCancelledState(item.status)) item.s_num else item.num}${item.unit}"
        )

        //配送数量与数量是否相同
        if (item.s_num == 0) {
            // An s_num of zero is shown in black whatever num is, and the return skips the
            // comparison below.
            helper.setTextColor(R.id.orderNumText,ColorUtils.getColor(R.color.black))
            return
        } else if (item.num == item.s_num) {
            helper.setTextColor(R.id.orderNumText,ColorUtils.getColor(R.color.black))
        } else {
            // Red marks any mismatch, such as num 5 with s_num 3.
            helper.setTextColor(R.id.orderNumText,ColorUtils.getColor(R.color.red))
        }
    }


    override fun convert(holder: BaseViewHolder, item: Order) {
        // All binding lives in bindItem, which also accepts nullable arguments when called
        // directly.
        bindItem(holder as BaseViewHolder, item)
    }

    /**
     * 绑定操作按钮（审核/拒绝/转单）
     */
    fun bindActionButtons(helper: BaseViewHolder, item: Order) {
        val buttonGroup = helper.getView<LinearLayout>(R.id.button_group)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // setMargins takes raw pixels, so these gaps are not scaled by screen density.
            setMargins(14, 5, 17, 2)
        }

        // 释放旧 ComposeView 的组合后再清空按钮区域
        for (i in 0 until buttonGroup.childCount) {
            val child = buttonGroup.getChildAt(i)
            (child as? ComposeView)?.disposeComposition()
        }
        buttonGroup.removeAllViews()

        // Only a value of exactly 1 enables each audit action.
        val isAuditBtn = item.audit_btn == 1
        val isAuditRejectBtn = item.audit_reject_btn == 1

        // Audit state takes priority: while either audit flag is set, cancel and transfer buttons
        // are not shown, even when their flags are positive.
        if (isAuditBtn || isAuditRejectBtn) {
            // 审核按钮使用 Compose 组件
            val container = ComposeView(context).apply {
                setContent {
                    SalesAuditCompose.actions(
                        approveEnabled = isAuditBtn,
                        rejectEnabled = isAuditRejectBtn,
                        onApprove = { auditCallback?.invoke(item) },
                        onReject = { rejectCallback?.invoke(item) }
                    )
                }
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the Compose actions span the full
            // width of the group.
            buttonGroup.addView(container, LinearLayout.LayoutParams(-1, -2))
            // Passing false to setGone makes the group visible.
            helper.setGone(R.id.button_group, false)
            return
        }

        // --- 非审核状态：动态生成原生按钮 ---
        val hasCancelBtn = item.cancel_btn.nullToZero() > 0
        if (hasCancelBtn) buttonGroup.addView(createActionButton(R.id.cancelBtn, "拒绝", params, helper), params)

        val hasTransferBtn = item.transfer_btn.nullToZero() > 0
        if (hasTransferBtn) buttonGroup.addView(createActionButton(R.id.transferBtn, "转单", params, helper, true), params)

        // The group collapses only when neither native button was added.
        helper.setGone(R.id.button_group, !(hasTransferBtn || hasCancelBtn))
    }



    @SuppressLint("StringFormatMatches")
    fun bindItem(helper: BaseViewHolder?, item: Order?) {
        // Returns without changes if either argument is null, so the row keeps whatever an earlier
        // bind set.
        if (helper == null || item == null) return
        // 订单号
        helper.setText(R.id.orderNumTv, String.format(context.getString(R.string.order_no), item.order_no))

        // A line value of 0 gets the green offline badge; any other value gets the blue online
        // badge.
        if (item.line == 0) {
            helper.setBackgroundResource(R.id.typeTv, R.mipmap.shape_btn_type_green)
                .setText(R.id.typeTv, "线下单")
        } else {
            helper.setBackgroundResource(R.id.typeTv, R.mipmap.shape_btn_type_blue)
                .setText(R.id.typeTv, "线上单")
        }

        // 订单号
        helper.setText(R.id.orderNumTv, String.format(context.getString(R.string.order_no), item.order_no))
        //仓库名称
        helper.setText(R.id.users_name_dhisTv, item.f_name)

        // The mobile number is passed through maskPhone before being formatted with the contact
        // name.
        helper.setText(
            R.id.users_call,
            StringUtils.getString(
                R.string.kefu_tel, item.f_contact, maskPhone(item.f_mobile)
            )
        )

        // 分销商品
        helper.setText(R.id.goodsNameTv, item.goods_name)

        // 地址
        if (item.f_address.isNullOrEmpty()) {
            // setVisible(false) hides the address but keeps its space, unlike the remark view,
            // which uses setGone.
            helper.setVisible(R.id.f_addressTv, false)
        } else {

            helper.setVisible(R.id.f_addressTv, true)
            helper.setText(R.id.f_addressTv, item.f_address)
        }

        // 订单数量
        bindQuantity(helper, item)

        // 订单备注
        if (item.remind.isNullOrEmpty()) {
            helper.setGone(R.id.order_messageTv, true)
        } else {
            helper.setVisible(R.id.order_messageTv, true)
            helper.setText(
                R.id.order_messageTv, StringUtils.getString(
                    R.string.disributor_message,
                    item.remind
                )
            )
        }
        //图片
        context.loadRoundedUrlWithDefault(item.picture.orEmpty(), helper.getView<ImageView>(R.id.imgIco), 3)

        //配送/下单时间
        bindDistributionTime(helper, item)

        // 订单状态标签
        bindTypeLabel(helper, item)

        // 设置操作按钮
        bindActionButtons(helper, item)
    }


    fun createActionButton(
        @IdRes id: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        holder: BaseViewHolder,
        isDark: Boolean = false
    ): TextView {
        // A cached view is returned unchanged, keeping its first text, style and click lambda,
        // along with the holder that lambda captured.
        if (buttonCache.containsKey(id)) {
            buttonCache[id]?.let { return it }
        }

        val v = TextView(context).apply {
            // The id is what the click listener reports, so callers can tell which action was
            // pressed.
            setId(id)

            setText(text)

            if (isDark) {
                // The dark style uses white text on the dark shape; otherwise black text on the
                // white shape.
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))

                setBackgroundResource(R.drawable.shape_btn_dark)
            } else {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
                setBackgroundResource(R.drawable.shape_btn_white)
            }
            gravity = Gravity.CENTER
            setLayoutParams(layoutParams)


            // layoutPosition is read when the click happens, so it reflects the row's current
            // place; the throttle drops rapid repeat taps.
            onClickThrottled { childClickListener?.invoke(id, holder.layoutPosition, this@AllOrderListAdapter) }
        }
        return v
    }

    // 设置动态按钮的点击回调
    fun setOnChildButtonClickListener(block: (id: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit) {
        // Replaces any earlier listener. Buttons that already exist read the field on each click,
        // so they use the new one.
        childClickListener = block
    }

    // 绑定配送时间/下单时间逻辑的辅助方法
    fun bindDistributionTime(helper: BaseViewHolder, item: Order) {
        // Cancelled orders show s_verify_time with template 01; all other orders show order_time
        // with template 02.
        if (isCancelledState(item.status)) {
            helper.setText(
                R.id.distributioTimeTv, String.format(
                    context.getString(R.string.order_distribution_time_01),
                    item.s_verify_time
                )
            )
        } else {
            helper.setText(
                R.id.distributioTimeTv, String.format(
                    context.getString(R.string.order_distribution_time_02), item.order_time
                )
            )
        }
    }

}
