/*
 * Binds each offline order awaiting check into a list row and, when check mode is not 0, adds
 * reject and pass buttons to rows whose status is 0. Each bind calls bindCheckBox first, then
 * bindItemContent; the latter builds the buttons, fills counts and amounts, picks the status label
 * and its styling, loads up to three product images and attaches a nested state list. Button taps
 * go through one callback set by setOnActionClickListener, which receives the button id, the row's
 * current layout position and this adapter. checkMode is shared by the checkbox and button logic
 * and is reloaded by loadCheckMode.
 */
package com.valtaza.agent.order.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.OrderStatusHelper
import app.math.OrderItemBinder
import app.math.OrderStates
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.ui.StateOrderListAdapter
import com.valtaza.agent.utils.PrefsCache
import java.util.Collections
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle

class OffLineOrderCheckAdapter :
    BaseQuickAdapter<OrderForm, BaseViewHolder>(R.layout.order_item_offline_check), LoadMoreModule {

    //开启全选模式
    var checkMode: Int = -1
    /**
     * Set once in init from PrefsCache; userId stays -1 when there is no login bean or user info.
     */
    var accountType:Int=-1
    var userId:Int=-1

    private val buttonCache = HashMap<Int, TextView>()

    // 审核按钮点击回调：按钮 id、条目位置、适配器
    private var onActionClick: ((Int, Int, BaseQuickAdapter<*, *>) -> Unit)? = null

    init {
        accountType=PrefsCache.getUserType()
        userId= PrefsCache.getLoginBean()?.user_info?.id?:-1
        // Registers cl_order_check so the library's child-click listener fires for it, separately
        // from the action buttons.
        addChildClickViewIds(R.id.cl_order_check)
    }

    override fun convert(helper: BaseViewHolder, item: OrderForm) {
        bindCheckBox(helper, item)
        bindItemContent(helper, item)
    }

    fun renderFlowButtons(helper: BaseViewHolder, item: OrderForm) {
        val flowLayout = helper.getView<LinearLayout>(R.id.fl_btns)
        //构建layout_params布局
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so these margins are not scaled by screen density.
        layoutParams.setMargins(14, 5, 17, 2)

        // Rows are recycled, so buttons from the previously bound order must be cleared or they
        // would pile up.
        flowLayout?.removeAllViews()
        // Check mode 0 shows the selection checkbox instead of action buttons.
        if (checkMode != 0) {
            addActionButtons(item, layoutParams, helper, flowLayout)
        }

        // The divider is hidden whenever no button was added, such as for a non-zero status or in
        // check mode 0.
        if (flowLayout.getChildCount() == 0) {
            helper.setGone(R.id.v_line, true)
        } else {
            helper.setGone(R.id.v_line, false)
        }
    }

    fun bindCheckBox(helper: BaseViewHolder, item: OrderForm) {
        if (checkMode == 0) {
            helper.setGone(R.id.iv_order_checkbox, false)
            val clOrderItem = helper.getViewOrNull<ConstraintLayout>(R.id.cl_order_item)
            if (clOrderItem != null) {
                val params =
                    clOrderItem.layoutParams as ConstraintLayout.LayoutParams
                // The 10 dp end margin is converted to pixels before being applied.
                params.marginEnd = SizeUtils.dp2px(10f)
                clOrderItem.layoutParams = params
            }
            // isCheckState picks the checked or unchecked image.
            if (item.isCheckState) {
                helper.setImageResource(R.id.iv_order_checkbox, R.mipmap.order_check_img)
            } else {
                helper.setImageResource(R.id.iv_order_checkbox, R.mipmap.up_circle_bg)
            }
        } else {
            helper.setGone(R.id.iv_order_checkbox, true)

        }
    }

    fun bindItemContent(helper: BaseViewHolder, item: OrderForm) {
        //控制是否需要审核按钮
        renderFlowButtons(helper, item)
        helper
            .setText(R.id.tv_order_item, AppUtils2.formatCount(item.sku_num.toString()) + "个商品")
            .setText(R.id.tv_order_box_count, "共" + AppUtils2.formatCount(item.buy_num.toString()) + "箱")
            .setText(R.id.tv_order_sn2, StringUtils.getString(R.string.order_sn, item.create_time ?: ""))

        OrderItemBinder.bindOrderFormAmounts(helper, item)

        // A null or empty follow_hr list hides the whole block instead of binding nothing.
        if (item.follow_hr == null || item.follow_hr!!.isEmpty()) {
            helper.setGone(R.id.ll_follow_hr, true)
        } else {
            helper.setGone(R.id.ll_follow_hr, false)
            AppUtils2.bindGiftShops(helper, item.follow_hr)
        }

        // The label is derived from four fields and then compared against string resources to
        // choose the row's styling.
        val status =
            OrderStatusHelper.getStatusLabel(item.status, item.rev_status, item.mark, item.condition)
        helper.setText(R.id.tv_order_status, status)
        // Defaults are reset on every bind because the holder may carry visibility from another
        // status; each branch below overrides only what it needs.
        helper.setGone(R.id.tv_order_status, false)
            .setGone(R.id.tv_order_status_tz, true)
            .setGone(R.id.tv_order_remark, true)
            .setVisible(R.id.tv_order_sn2, true)
            .setGone(R.id.tv_order_audit_title, true)
            .setGone(R.id.tv_order_title, false)
            .setGone(R.id.tv_order_success_title, false)

        // The 1200 label shows the audit block and remark, hides the order number and both titles,
        // and wraps audit_text in parentheses.
        if (status == StringUtils.getString(R.string.order_status_1200)) {
            helper.setTextColorRes(R.id.tv_order_status_tz, R.color.color5)
                .setTextColorRes(R.id.tv_order_status, R.color.color5)
                .setGone(R.id.tv_order_remark, false)
                .setGone(R.id.tv_order_sn2, true)
                .setText(
                    R.id.tv_order_audit_time,
                    StringUtils.getString(R.string.order_sn, item.create_time ?: "")
                )
                .setText(
                    R.id.tv_order_audit_name,
                    StringUtils.getString(
                        R.string.order_audit_time,
                        item.audit_time ?: "",
                        item.audit_name ?: ""
                    )
                )
                .setGone(R.id.tv_order_audit_title, false)
                .setText(
                    R.id.tv_order_audit_text,
                    "(" + (item.audit_text ?: "") + ")"
                )
                .setGone(R.id.tv_order_audit_text, false)
                .setGone(R.id.tv_order_title, true)
                .setGone(R.id.tv_order_success_title, true)
            // Runs after the chain above so an empty audit_text hides the view rather than showing
            // "()".
            if (item.audit_text == null || item.audit_text!!.isEmpty()) {
                helper.setGone(R.id.tv_order_audit_text, true)
            }
        } else if (status == StringUtils.getString(R.string.order_status_1201)) {
            helper.setTextColorRes(R.id.tv_order_status_tz, R.color.color5)
                .setTextColorRes(R.id.tv_order_status, R.color.color5)
                .setGone(R.id.tv_order_remark, false)
                .setVisible(R.id.tv_order_sn2, false)
                .setText(
                    R.id.tv_order_audit_time,
                    StringUtils.getString(R.string.order_sn, item.create_time ?: "")
                )
                .setText(
                    R.id.tv_order_audit_name,
                    StringUtils.getString(R.string.order_send_time, item.rev_time ?: "")
                )
        } else if (status == StringUtils.getString(R.string.order_status_1203)) {
            helper.setTextColorRes(R.id.tv_order_status_tz, R.color.color5)
                .setTextColorRes(R.id.tv_order_status, R.color.color5)
        } else if (status == StringUtils.getString(R.string.order_status_1205)) {
            helper.setTextColorRes(R.id.tv_order_status_tz, R.color.red_color)
                .setTextColorRes(R.id.tv_order_status, R.color.red_color)
        } else {
            // Any label not matched above, including unknown ones, gets this colour from the
            // network module.
            helper.setTextColorRes(R.id.tv_order_status_tz, com.valtaza.network.R.color.color_e3001b)
                .setTextColorRes(R.id.tv_order_status, com.valtaza.network.R.color.color_e3001b)
        }
        helper.setText(R.id.tv_order_status_tz, status)
        // orEmpty turns a null list into an empty one, so it falls into the first branch.
        item.sku_img.orEmpty().let { images ->
            when {
                // No image loads the default picture (a null url) into the first view.
                images.size <= 1 -> {
                    helper.setGone(R.id.iv_product2, true)
                        .setGone(R.id.iv_product3, true)
                        .setGone(R.id.tv_product_size, true)

                    GlideImageLoader.loadRoundedUrlWithDefault(context, images.firstOrNull(), helper.getView(R.id.iv_product1), 4)
                }

                images.size == 2 -> {
                    helper.setGone(R.id.iv_product2, false)
                        .setGone(R.id.iv_product3, true)
                        .setGone(R.id.tv_product_size, true)

                    GlideImageLoader.loadRoundedUrlWithDefault(context, images[0], helper.getView(R.id.iv_product1), 4)
                    GlideImageLoader.loadRoundedUrlWithDefault(context, images[1], helper.getView(R.id.iv_product2), 4)
                }

                // With more than two images, the first three are loaded and tv_product_size is
                // shown.
                images.size > 2 -> {
                    helper.setGone(R.id.iv_product2, false)
                        .setGone(R.id.iv_product3, false)
                        .setGone(R.id.tv_product_size, false)

                    GlideImageLoader.loadRoundedUrlWithDefault(context, images[0], helper.getView(R.id.iv_product1), 4)
                    GlideImageLoader.loadRoundedUrlWithDefault(context, images[1], helper.getView(R.id.iv_product2), 4)
                    GlideImageLoader.loadRoundedUrlWithDefault(context, images[2], helper.getView(R.id.iv_product3), 4)
                }
            }
        }
        //绘制订单状态
        val states = OrderStates.listStates(item)
        // A new StateOrderListAdapter is created on every bind, replacing the one left by the
        // previous item.
        helper.getView<RecyclerView>(R.id.recyclerView_order_state)
            .adapter = StateOrderListAdapter(states)

        helper.setGone(R.id.v_div, true)
    }

    /**
     * Sorts the caller's list in place; removing from the highest index down keeps lower indices
     * valid, e.g. [1, 3] removes 3 then 1, while ascending order would make the second removal hit
     * the item originally at 4.
     */
    fun removeItems(positions: MutableList<Int>) {
        // 按降序排序
        positions.sortWith(Collections.reverseOrder())
        for (pos in positions) {
            // A duplicate position removes a second item at that index, and a position outside
            // data throws IndexOutOfBoundsException.
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }
        // 强制刷新剩余项的位置标识
        notifyDataSetChanged()
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    fun setOnActionClickListener(block: (Int, Int, BaseQuickAdapter<*, *>) -> Unit) {
        onActionClick = block
    }

    fun addActionButtons(
        item: OrderForm,
        layoutParams: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        flowLayout: LinearLayout
    ) {
        // Only status 0 gets buttons: reject is added first, then pass in the dark style.
        if (item.status == 0) {
            flowLayout.addView(
                createActionButton(
                    R.id.tv_reject,
                    "拒绝",
                    layoutParams,
                    helper
                ), layoutParams
            )
            flowLayout.addView(
                createActionButton(
                    R.id.tv_pass,
                    "通过",
                    layoutParams,
                    helper,
                    isDark = true
                ), layoutParams
            )
        }
    }


    fun createActionButton(
        @IdRes viewId: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        isDark: Boolean = false
    ): TextView {
        // A view stored under the same id is returned as is, without applying the new text, style
        // or helper.
        if (buttonCache.containsKey(viewId)) {
            buttonCache[viewId]?.let { return it }
        }

        return TextView(context).apply {
            id = viewId
            this.text = text
            setTextColor(
                if (isDark)
                    ColorUtils.getColor(com.valtaza.network.R.color.white)
                else
                    ColorUtils.getColor(com.valtaza.network.R.color.black)
            )
            setBackgroundResource(if (isDark) R.drawable.bg_textview_dark else R.drawable.bg_textview)
            gravity = Gravity.CENTER
            // Both buttons share the one params object built in renderFlowButtons.
            this.layoutParams = layoutParams
            // helper.layoutPosition is read when the click happens, so the callback receives the
            // row's current position even after earlier rows were removed.
            ViewClickThrottle.onClickThrottled(this) {
                onActionClick?.invoke(viewId, helper.layoutPosition, this@OffLineOrderCheckAdapter)
            }
        }
    }

    /**
     * Only updates the field; rows pick up the new mode the next time they are bound.
     */
    fun loadCheckMode() {
        checkMode = AppUtils2.getOptKey()
    }

}
