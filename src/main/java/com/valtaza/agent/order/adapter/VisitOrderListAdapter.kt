/*
 * Binds each OrderForm into a visit-order list row and builds that row's action buttons from the
 * user's role and the order's status. convert passes every row to bindItem. bindItem first calls
 * setupButtons, which clears lin_submit and refills it through addFlowButtons or addBasicButtons.
 * It then fills the counts, amounts, status label and colours, product thumbnails and the status
 * timeline. Each button comes from createButton and, when tapped, reports its view id and row
 * position through the callback stored by setChildClickListener. The role and user id are read
 * once when the adapter is created and are not read again after a later login.
 */
package com.valtaza.agent.order.adapter

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import app.math.OrderItemBinder
import app.math.OrderStates
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.ui.StateOrderListAdapter
import com.valtaza.agent.utils.PrefsCache
import app.adapter.click.OrderStatusHelper
import app.util.CommonUtils
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled

/**
 * 拜访订单列表适配器
 * 《拜访订单列表》
 */
class VisitOrderListAdapter :
    BaseQuickAdapter<OrderForm, BaseViewHolder>(R.layout.item_component), LoadMoreModule {
    init {
        // Registers the fixed item view with the base adapter's own child-click handling; the
        // buttons built in createButton do not go through this and report through
        // childClickListener instead.
        addChildClickViewIds(R.id.btn_order_item_view)
    }

    /**
     * Captured at construction and used by setupButtons, bindItem, addFlowButtons and createButton
     * to pick the buttons, hidden fields and button backgrounds.
     */
    private val roleType = PrefsCache.getRoleType()
    /**
     * Falls back to -1 when no login info is cached, so the "去配送" check against item.d_uid in
     * addFlowButtons then passes only if d_uid is also -1.
     */
    private val currentUserId: Int = PrefsCache.getLoginBean()?.user_info?.id ?: -1

    /**
     * 按钮缓存
     */
    private var textViewCache = HashMap<Int, TextView>()

    override fun convert(helper: BaseViewHolder, item: OrderForm) {
        bindItem(helper, item)
    }

    // 根据角色和订单状态动态添加按钮
    fun setupButtons(helper: BaseViewHolder, item: OrderForm) {
        val linSubmit: LinearLayout = helper.getView(R.id.lin_submit)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, not dp, and this one params object is shared by every button
        // added to the row.
        params.setMargins(14, 5, 17, 2)

        // 动态添加按钮
        linSubmit.removeAllViews()


        // Roles 9, 301, 302, 1, 2, 3 and 6 get flow buttons, and roles 0, 4, 5 and 305 get basic
        // ones; any other role gets no buttons.
        when (roleType) {
            9, 301, 302 -> {
                addFlowButtons(item, params, helper, linSubmit)
            }
            305 -> {
                addBasicButtons(item, params, helper, linSubmit)
            }
            0, 4, 5 -> {
                addBasicButtons(item, params, helper, linSubmit)
            }

            1, 2, 3, 6 -> {
                addFlowButtons(item, params, helper, linSubmit)
            }
        }
        // The separator is hidden when no button was added, e.g. a basic role viewing an order
        // with status 4, which matches no branch in addBasicButtons.
        if (linSubmit.childCount == 0) helper.setGone(R.id.mItemSeparator, true)
        else helper.setGone(R.id.mItemSeparator, false)
    }

    fun bindItem(helper: BaseViewHolder, item: OrderForm) {
        // Buttons are built first; the rest of this method only sets views of the row.
        setupButtons(helper, item)

        helper.setText(R.id.tv_pro_num, CommonUtils.formatValue(item.sku_num.toString()) + "个商品")
            .setText(com.valtaza.agent.R.id.tv_num_order,  "共"+CommonUtils.formatValue(item.buy_num.toString()) + "箱")
            .setText(R.id.tv_order_time, StringUtils.getString(R.string.order_time, item.create_time?: ""))

        OrderItemBinder.bindOrderFormAmounts(helper, item)

        // The follow_hr block is hidden for a null or empty list and bound to gift shops only when
        // entries exist.
        if (item.follow_hr.isNullOrEmpty()) {
            helper.setGone(R.id.ll_follow_hr, true)
        } else {
            helper.setGone(R.id.ll_follow_hr, false)

            CommonUtils.bindGiftShops(helper, item.follow_hr)
        }
        // This one label drives both the displayed text and the colour branch below, which
        // compares it against a string resource and literal labels.
        val statusTxt = OrderStatusHelper.getStatusLabel(item.status, item.rev_status, item.mark, item.condition)
        helper.setText(R.id.tip_status, statusTxt)
        // tip_status is the visible status; tv_status is hidden but still gets the same text and a
        // colour.
        helper.setGone(R.id.tip_status, false).setGone(R.id.tv_status, true)

        CommonUtils.setLeftDrawable(null,helper, R.id.tip_status)
        // Resets the cancel-remark and order-time visibility for a recycled row, because the
        // cancel and finish branches flip them.
        helper.setGone(R.id.ll_cancel_remark,true).setVisible(R.id.tv_order_time,true)
        when(statusTxt){
            // Cancelled (matched through the order_status_cancel resource): the tip turns red, and
            // the create time moves to tv_cancel_time next to a remark built from the audit time
            // and audit name.
            StringUtils.getString(R.string.order_status_cancel) -> {
                helper.setTextColorRes(R.id.tv_status, R.color.gray8)
                    .setTextColorRes(R.id.tip_status, com.valtaza.network.R.color.color_e3001b)
                    .setGone(R.id.ll_cancel_remark,false)
                    .setVisible(R.id.tv_order_time,false)
                    .setText(R.id.tv_cancel_time,StringUtils.getString(R.string.order_time, item.create_time?: ""))
                    .setText(R.id.tv_cancel_remark,StringUtils.getString(R.string.order_cancel_remark, item.audit_time?: "", item.audit_name?: ""))
                val tipStatus = helper.getViewOrNull<TextView>(R.id.tip_status)
                if (tipStatus != null) {
                    // Rebuilds tip_status as spannable text, replacing the plain label set above.
                    // When audit_text is present, it goes on a new line in parentheses at 10dp,
                    // e.g. the label followed by "(reason)".
                    SpanUtils.with(tipStatus)
                        .append(statusTxt)
                        .apply {
                            if (!item.audit_text.isNullOrEmpty()){
                                appendLine()
                                    .append("(${item.audit_text})")
                                    .setFontSize(SizeUtils.dp2px(10f))
                            }
                        }
                        .create()      // 生效
                }
            }
            "已完成" -> {
                // A completed label greys both texts and shows the finish remark with rev_time in
                // place of the order-time line.
                helper.setTextColorRes(R.id.tv_status, R.color.gray8)
                    .setTextColorRes(R.id.tip_status, R.color.gray8)
                    .setGone(R.id.ll_cancel_remark,false)
                    .setVisible(R.id.tv_order_time,false)
                    .setText(R.id.tv_cancel_time,StringUtils.getString(R.string.order_time, item.create_time?: ""))
                    .setText(R.id.tv_cancel_remark,StringUtils.getString(R.string.order_finish_remark, item.rev_time?:""))


            }
            "已取消" -> {
                // The literal cancelled label only greys both texts; unlike the resource-matched
                // branch, it leaves the remark hidden and the order time visible.
                helper.setTextColorRes(R.id.tv_status, R.color.gray8)
                    .setTextColorRes(R.id.tip_status, R.color.gray8)

            }
            else -> {
                // Every other label is shown in red.
                helper.setTextColorRes(R.id.tv_status, com.valtaza.network.R.color.color_e3001b)
                    .setTextColorRes(R.id.tip_status, com.valtaza.network.R.color.color_e3001b)
            }
        }
        helper.setText(R.id.tv_status, statusTxt)

        // One image shows only iv_image. Two images also show iv_image1. More than two also show
        // iv_image2 and tv_image_left, and only the first three URLs are loaded.
        val skuImg = item.sku_img
        // A null or empty list goes to the else branch.
        if (!skuImg.isNullOrEmpty()) {
            if (skuImg.isNotEmpty() && skuImg.size == 1) {
                helper.setGone(R.id.iv_image1, true)
                    .setGone(R.id.iv_image2, true)
                    .setGone(R.id.tv_image_left, true)

                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    skuImg[0],
                    helper.getView(R.id.iv_image), 4
                )
            } else if (skuImg.size == 2) {
                helper.setGone(R.id.iv_image1, false)
                    .setGone(R.id.iv_image2, true)
                    .setGone(R.id.tv_image_left, true)
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    skuImg[0],
                    helper.getView(R.id.iv_image), 4
                )

                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    skuImg[1],
                    helper.getView(R.id.iv_image1), 4
                )
            } else if (skuImg.size > 2) {
                helper.setGone(R.id.iv_image1, false)
                    .setGone(R.id.iv_image2, false)
                    .setGone(R.id.tv_image_left, false)

                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    skuImg[0],
                    helper.getView(R.id.iv_image), 4
                )
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    skuImg[1],
                    helper.getView(R.id.iv_image1), 4
                )
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    skuImg[2],
                    helper.getView(R.id.iv_image2), 4
                )
            }
        } else {
            helper.setGone(R.id.iv_image1, true)
                .setGone(R.id.iv_image2, true)
                .setGone(R.id.tv_image_left, true)
            // With no images, the call is still made for iv_image, with an empty URL, so this row
            // issues its own load request for that view.
            GlideImageLoader.loadRoundedUrlWithDefault(context, "", helper.getView(R.id.iv_image), 4)
        }

        // Timeline entries are collected from the order and shown in the nested rvStatus list
        // through a new StateOrderListAdapter on every bind.
        val timeList = OrderStates.collectFormStates(item)
        helper.getView<RecyclerView>(R.id.rvStatus).adapter = StateOrderListAdapter(timeList)


        // Roles 0, 4 and 305 hide the submit label and the address. Every other role gets the
        // offline background and the handle-date text.
        if (roleType == 0 ||
            roleType == 4 ||
            roleType == 305) {
            helper.setGone(R.id.tv_submit, true)
                .setGone(R.id.ll_address, true)
        } else {
            helper.setBackgroundResource(R.id.tv_submit,  R.mipmap.icon_sp_offline)
                .setText(R.id.tv_submit, StringUtils.getString(R.string.order_handle_date))
        }
    }

    // 添加“流程操作按钮”逻辑
    fun addFlowButtons(
        item: OrderForm,
        params: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        linSubmit: LinearLayout
    ) {
        // Status 1 offers reject/accept, 2 offers delivery actions and 3 offers scan-to-deliver;
        // any other status adds nothing.
        when (item.status) {
            1 -> {
                // 接受/拒绝
                if (roleType != 3) {
                    // Role 3 gets only "接受"; every other flow role also gets "拒绝", placed before
                    // it.
                    linSubmit.addView(createButton(R.id.tv_cancel, "拒绝", params, helper,false), params)
                }
                linSubmit.addView(createButton(R.id.tv_receive, "接受", params, helper,true), params)
            }

            2 -> {
                // 换配送员/去配送
                when (roleType) {
                    // These roles always get "换配送员" but see "去配送" only when they are the assigned
                    // courier (currentUserId equals d_uid). Role 3 sees "去配送" without that check.
                    1, 2, 6, 9, 301, 302 -> {
                        linSubmit.addView(createButton(R.id.tv_change_man, "换配送员", params, helper,false), params)
                        if (currentUserId == item.d_uid) {
                            linSubmit.addView(createButton(R.id.tv_go_deliver, "去配送", params, helper,true), params)
                        }
                    }
                    3 ->{
                        linSubmit.addView(createButton(R.id.tv_go_deliver, "去配送", params, helper,true), params)
                    }
                }
            }

            3 -> {
                // Scan delivery appears only when rev_status is not 2, mark is 2, condition is 1
                // and OrderStatusHelper reports the current user for d_uid.
                if(item.rev_status != 2){
                    //配送员才可以看到扫码交货

                    if(item.mark == 2 && item.condition  == 1 && OrderStatusHelper.isCurrentDeliveryUser(item.d_uid)){
                        linSubmit.addView(createButton(R.id.tv_deliveries,  "扫码交货",params, helper,true), params)
                    }
                }
            }
        }
    }

    fun addBasicButtons(
        item: OrderForm,
        params: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        linSubmit: LinearLayout
    ) {
        // Statuses 0, 1 and 2 offer only cancel. Status 3 also offers confirm receipt unless mark
        // is 2 and condition is 1, the same pair that gates the scan button in addFlowButtons.
        when (item.status) {
            0, 1,2 -> {
                linSubmit.addView(createButton(R.id.tv_cancel, "取消订单",params, helper,false), params)
            }

            3 -> {
                linSubmit.addView(createButton(R.id.tv_cancel, "取消订单",params, helper,false), params)
                if( item.mark != 2 || item.condition != 1 ){
                    linSubmit.addView(createButton(R.id.tv_sure_receipt, "确认收货",params, helper,true), params)
                }
            }
        }
    }

    // 创建按钮（带样式和点击事件）
    fun createButton(
        @IdRes id: Int,
        text: String,
        params: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        isDark: Boolean
    ): TextView {
        // 使用缓存
        if (textViewCache.containsKey(id)) {
            val cached = textViewCache[id]
            if (cached != null) {
                return cached
            }
        }

        // Dark buttons use white text, and roles 0 and 4 get the plain primary shape while other
        // roles get the _txt variant. Light buttons use black text on the f6 shape.
        val textView = TextView(context).apply {
            this.id = id
            this.text = text
            if (isDark) {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))
                if (roleType != 0 && roleType != 4) {
                    setBackgroundResource(R.drawable.shape_primary_corner_20dp_txt)
                } else {
                    setBackgroundResource(R.drawable.shape_primary_corner_20dp)
                }
            } else {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
                setBackgroundResource(R.drawable.shape_color_f6_corner_20dp)
            }
            gravity = Gravity.CENTER
            layoutParams = params
            // The click is throttled. It reports the view id, helper.layoutPosition read at click
            // time, the button and this adapter; if no listener is set, nothing happens.
            onClickThrottled {
                childClickListener?.invoke(id, helper.layoutPosition, this, this@VisitOrderListAdapter)
            }
        }
        return textView
    }

    /**
     * Buttons read this field when clicked, not when created, so a listener set later still
     * applies to buttons that already exist.
     */
    private var childClickListener: ((Int, Int, TextView, BaseQuickAdapter<*, *>) -> Unit)? = null
    fun setChildClickListener(block: (Int, Int, TextView, BaseQuickAdapter<*, *>) -> Unit) {
        childClickListener = block
    }
}
