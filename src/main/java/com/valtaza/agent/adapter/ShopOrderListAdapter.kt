/*
 * Builds each row of a paged order list: it picks the action buttons for the row, then fills in
 * the payment and status labels, counts, amounts, thumbnails, a nested state list and an
 * unpaid-order countdown. Each bind first works out an itemButtonType code from o_type, status,
 * type, rev_status and the cached user id, and stores it on the Order. bindItem then picks one of
 * three button builders by pay_type and o_type, and that builder turns the code into buttons.
 * Every button comes from createButton, and a button click sends the action id and the row
 * position to the listener registered with setChildClickListener. The shop, agent and user ids are
 * read from PrefsCache once, in init, and are not read again afterwards.
 */
package com.valtaza.agent.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.math.OrderItemBinder
import app.math.OrderStates
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.ui.StateOrderListAdapter
import com.valtaza.agent.utils.PrefsCache
import app.adapter.click.OrderStatusHelper
import app.adapter.click.formatDuration
import app.adapter.click.getOffsetMillis
import app.adapter.click.nowMillis
import app.adapter.click.parseWithOffset
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import app.util.AppUtils2

/**
 * Uses the order_list_item layout for every row, and LoadMoreModule gives the adapter paged
 * loading. Button clicks do not use the library's child click mechanism; they go through
 * childClickListener.
 */
class ShopOrderListAdapter :
    BaseQuickAdapter<Order, BaseViewHolder>(R.layout.order_list_item), LoadMoreModule {
    /**
     * Receives three values: the clicked button's action view id, the adapter layout position of
     * its row, and this adapter. While it is null, button clicks do nothing.
     */
    private var childClickListener: ((Int, Int, BaseQuickAdapter<*, *>) -> Unit)? = null

    /**
     * Passed to OrderStates.collectStates when the nested state list is built. It stays 0 when
     * PrefsCache has no shop id.
     */
    private var shopId: Int = 0
    private var agencyId: Int = 0
    /**
     * Set to -1 when no login bean or user_info is cached. assignButtonTypeByRevStatus compares it
     * with order.d_uid to tell whether the viewer is the order's courier.
     */
    private var currentUserId: Int = -1
    init {
        shopId = PrefsCache.getShopIdOrZero()
        agencyId = PrefsCache.getAgentIdOrZero()
        currentUserId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
        // Registers the row root for BaseQuickAdapter's own child click callback. This is separate
        // from the per-button childClickListener.
        addChildClickViewIds(R.id.order_list_item_cl)
    }

    // 按按钮id缓存的按钮，createButton 中优先复用
    private var viewCache = hashMapOf<Int, TextView>()


    /**
     * The library calls this for every bind, including recycled holders. For that reason bindItem
     * resets every view whose state depends on the order.
     */
    override fun convert(holder: BaseViewHolder, item: Order) {
        bindItem(holder, item)
    }

    // 非配送订单按钮
    fun addDefaultButtons(holder: BaseViewHolder, item: Order) {
        // Handles pay_type 0 orders whose o_type is not 1. A code with no branch here, such as
        // null or "4", adds no buttons, and the button frame is then hidden.
        val orderButtonsContainerLayout =
            holder.getView<LinearLayout>(R.id.orderButtonsContainerLayout)
        // 设置按钮之间的间距
        val params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Margins are in pixels. One params instance is shared by every button in this row and is
        // passed both to createButton and to addView.
        params.setMargins(10, 5, 10, 2) // 设置外边距

        // Holders are recycled, so the buttons from the order previously shown in this row must be
        // removed before new ones are added.
        orderButtonsContainerLayout?.removeAllViews() // 清空之前
        // 默认按钮配置
        val itemButtonType = item.itemButtonType
        // Each branch appends buttons in display order, left to right.
        when (itemButtonType) {
            "01" -> { // 待接受
                val isUnpaid = OrderItemBinder.isUnpaid(item)
                // Exactly one of the two blocks runs. A paid order gets a single dark confirm
                // button; an unpaid one gets a light cancel button followed by a dark pay button.
                if (!isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_contact_supplier,
                            "确认订单",
                            params,
                            holder,
                            !isUnpaid
                        ), params
                    )
                }
                if (isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_cancel_order,
                            "取消订单",
                            params,
                            holder
                        ), params
                    )
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_go_pay,
                            "去支付",
                            params,
                            holder,
                            isUnpaid
                        ), params
                    )
                }
            }

            "76" -> { // 待接单
                // Cancel is always added first. It is followed by urge-acceptance if the order is
                // paid or by a dark pay button if it is unpaid, so this code always gives two
                // buttons.
                val isUnpaid = OrderItemBinder.isUnpaid(item)
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_cancel_order,
                        "取消订单",
                        params,
                        holder
                    ), params
                )

                if (!isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_urge_acceptance,
                            "催接单",
                            params,
                            holder
                        ), params
                    )
                }

                if (isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_go_pay,
                            "去支付",
                            params,
                            holder,
                            isUnpaid
                        ), params
                    )
                }
            }

            "78" -> { // 待转单
                // Always gives two light buttons: cancel and urge-dispatch.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_cancel_order,
                        "取消订单",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_dispatch,
                        "催转单",
                        params,
                        holder
                    ), params
                )
            }

            "x13" -> { // 待配送
                // Gives one light urge-delivery button.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_delivery,
                        "催送货",
                        params,
                        holder
                    ), params
                )
            }

            "9" -> { // 待收货
                val isUnpaid = OrderItemBinder.isUnpaid(item)
                // Pickup appears only when rev_status is 2, and it is dark only if the order is
                // paid. For example, rev_status 2 and unpaid gives a light pickup button plus a
                // dark pay button, while rev_status 1 and paid gives no buttons, so the frame is
                // hidden.
                if (item.rev_status == 2) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_pickup_order,
                            "去收货",
                            params,
                            holder,
                            !isUnpaid
                        ), params
                    )
                }
                if (isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_go_pay,
                            "去支付",
                            params,
                            holder,
                            isUnpaid
                        ), params
                    )
                }
            }
        }

        // The whole button frame is hidden when no branch added a button, so an empty strip is not
        // left in the row.
        if (orderButtonsContainerLayout.childCount == 0) {
            holder.setGone(R.id.order_list_item_button_fl, true)
        } else {
            holder.setGone(R.id.order_list_item_button_fl, false)
        }
    }

    // 创建统一样式的按钮，isDark 为 true 时使用白色文字
    fun createButton(
        @IdRes id: Int,
        text: String?,
        layoutParams: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        isDark: Boolean = false
    ): TextView {
        // 如果已经缓存过，直接复用
        if (viewCache.containsKey(id)) {
            viewCache[id]?.let { return it }
        }
        // 创建新的按钮
        val button = TextView(context)
        // The view id is the action id, which is also the first value given to childClickListener,
        // so the listener can switch on it to find the action.
        button.id = id
        button.text = text
        // Dark buttons get white text on buttom_btn_bg_1; all others get black text on
        // buttom_button_radius_bg.
        if (isDark) {
            button.setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))
            button.setBackgroundResource(R.drawable.buttom_btn_bg_1)
        } else {
            button.setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
            button.setBackgroundResource(R.drawable.buttom_button_radius_bg)
        }
        button.gravity = android.view.Gravity.CENTER
        button.layoutParams = layoutParams

        // 设置点击事件
        button.onClickThrottled {
            // Both the listener and helper.layoutPosition are read when the click happens, not
            // when the button is built. A listener set later, or a row that has moved, is
            // therefore still seen.
            childClickListener?.invoke(id, helper.layoutPosition, this)
        }

        return button
    }

    // 配送订单按钮
    fun addDeliveryButtons(holder: BaseViewHolder, item: Order) {
        // Handles pay_type 0 orders with o_type 1, whose codes are written by
        // assignButtonTypeByRevStatus. If the code is unknown or null, the container stays empty
        // and the frame is hidden.
        val orderButtonsContainerLayout =
            holder.getView<LinearLayout>(R.id.orderButtonsContainerLayout)
        // 设置按钮之间的间距
        val params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        params.setMargins(10, 5, 10, 2) // 设置外边距

        orderButtonsContainerLayout?.removeAllViews() // 清空之前
        // 默认按钮配置
        val buttonId = item.itemButtonType
        when (buttonId) {
            "2" -> {
                // Shown when the viewer is not the courier while the order is in delivery, or, for
                // status 3, when rev_status is 0 and rec_status is not 1. It gives one
                // swap-courier button.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_swap_delivery,
                        "换配送员",
                        params,
                        holder
                    ), params
                )
            }

            "23" -> { // 配送员本人：待配送
                // Shown when the viewer is the courier: a light swap-courier button followed by a
                // dark go-dispatch button.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_swap_delivery,
                        "换配送员",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_go_dispatch,
                        "去配送",
                        params,
                        holder,
                        true
                    ), params
                )
            }

            "x13" -> { // 待配送
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_delivery,
                        "催送货",
                        params,
                        holder
                    ), params
                )
            }

            "x10" -> { // 已发货
                // Gives one light urge-receipt button.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_receipt,
                        "催收货",
                        params,
                        holder
                    ), params
                )
            }

            "5" -> { // 扫码交货
                // The courier's scan-to-hand-over action, shown as a single dark button.
                orderButtonsContainerLayout.addView(
                    createButton(R.id.action_scan_delivery, "扫码交货", params, holder, true), params
                )
            }

            "01" -> { // 待接受
                val isUnpaid = OrderItemBinder.isUnpaid(item)
                // Unlike addDefaultButtons, a paid order here gets reject followed by a dark
                // accept button, and an unpaid order gets only a light urge-payment button.
                if (!isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_reject_order,
                            "拒绝",
                            params,
                            holder
                        ), params
                    )
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_accept_order,
                            "接受",
                            params,
                            holder,
                            !isUnpaid
                        ), params
                    )
                }
                if (isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_urge_payment,
                            "催支付",
                            params,
                            holder
                        ), params
                    )
                }
            }

            "76" -> { // 待接单
                // Matches the "76" rules in addDefaultButtons: cancel, then either urge-acceptance
                // or a dark pay button depending on payment.
                val isUnpaid = OrderItemBinder.isUnpaid(item)
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_cancel_order,
                        "取消订单",
                        params,
                        holder
                    ), params
                )

                if (!isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_urge_acceptance,
                            "催接单",
                            params,
                            holder
                        ), params
                    )
                }

                if (isUnpaid) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_go_pay,
                            "去支付",
                            params,
                            holder,
                            isUnpaid
                        ), params
                    )
                }
            }

            "78" -> { // 待转单
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_cancel_order,
                        "取消订单",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_dispatch,
                        "催转单",
                        params,
                        holder
                    ), params
                )
            }

            "9" -> { // 待收货
                // In this builder the pickup button is always dark when rev_status is 2, whatever
                // the payment state. Other rev_status values give no buttons.
                if (item.rev_status == 2) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_pickup_order,
                            "去收货",
                            params,
                            holder,
                            true
                        ), params
                    )
                }
            }

            "4" -> { // 待支付
                // Even for code "4", the urge-payment button appears only while
                // OrderItemBinder.isUnpaid still holds. Otherwise the frame is hidden.
                if (OrderItemBinder.isUnpaid(item)) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_urge_payment,
                            "催支付",
                            params,
                            holder
                        ), params
                    )
                }
            }
        }
        // Same rule as the other builders: no buttons means the button frame is hidden.
        if (orderButtonsContainerLayout.childCount == 0) {
            holder.setGone(R.id.order_list_item_button_fl, true)
        } else {
            holder.setGone(R.id.order_list_item_button_fl, false)
        }
    }

    // 待结算
    fun addSettlementButtons(holder: BaseViewHolder, item: Order) {
        // Used for every pay_type 1 or 2 order, whatever its o_type. It has no branch for "4", so
        // those orders show no buttons here.
        val orderButtonsContainerLayout =
            holder.getView<LinearLayout>(R.id.orderButtonsContainerLayout)
        // 设置按钮之间的间距
        val params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        params.setMargins(10, 5, 10, 2) // 设置外边距

        orderButtonsContainerLayout?.removeAllViews() // 清空之前
        // 默认按钮配置
        val buttonId = item.itemButtonType
        when (buttonId) {
            "2" -> {
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_swap_delivery,
                        "换配送员",
                        params,
                        holder
                    ), params
                )
            }

            "23" -> { // 配送员本人：待配送
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_swap_delivery,
                        "换配送员",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_go_dispatch,
                        "去配送",
                        params,
                        holder,
                        true
                    ), params
                )
            }

            "x13" -> { // 待配送
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_delivery,
                        "催送货",
                        params,
                        holder
                    ), params
                )
            }

            "x10" -> { // 待收货
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_receipt,
                        "催收货",
                        params,
                        holder
                    ), params
                )
            }

            "x15" -> { // 待结算，提醒结算
                // The comparison is strict: dyj_days of 30 shows nothing, and 31 shows the
                // urge-settlement button.
                if (item.dyj_days > 30)
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_remind_settlement,
                            "催结算",
                            params,
                            holder
                        ), params
                    )
            }

            "5" -> { // 扫码交货
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_scan_delivery,
                        "扫码交货",
                        params,
                        holder,
                        true
                    ), params
                )
            }

            "01" -> { // 待接受
                // Here the payment state is not checked: the code "01" always gives reject
                // followed by a dark accept button.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_reject_order,
                        "拒绝",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_accept_order,
                        "接受",
                        params,
                        holder,
                        true
                    ), params
                )
            }

            "76" -> { // 待接单
                // Also ignores payment: the code "76" always gives cancel followed by
                // urge-acceptance, with no pay button.
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_cancel_order,
                        "取消订单",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_acceptance,
                        "催接单",
                        params,
                        holder
                    ), params
                )
            }

            "78" -> { // 待转单
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_cancel_order,
                        "取消订单",
                        params,
                        holder
                    ), params
                )
                orderButtonsContainerLayout.addView(
                    createButton(
                        R.id.action_urge_dispatch,
                        "催转单",
                        params,
                        holder
                    ), params
                )
            }

            "9" -> { // 待收货
                // As in addDeliveryButtons, pickup appears only when rev_status is 2, and it is
                // always dark.
                if (item.rev_status == 2) {
                    orderButtonsContainerLayout.addView(
                        createButton(
                            R.id.action_pickup_order,
                            "去收货",
                            params,
                            holder,
                            true
                        ), params
                    )
                }
            }
        }
        if (orderButtonsContainerLayout.childCount == 0) {
            holder.setGone(R.id.order_list_item_button_fl, true)
        } else {
            holder.setGone(R.id.order_list_item_button_fl, false)
        }
    }

    /**
     * The button code must be assigned before a builder runs, because every builder branches on
     * item.itemButtonType. The label, colour and visibility steps after that overwrite earlier
     * settings for tvPayment and tvStatus.
     */
    fun bindItem(holder: BaseViewHolder, item: Order) {
        assignButtonTypeByOrderType(holder, item)
        // The pay_type value picks the builder; for pay_type 0, o_type then chooses between the
        // delivery and default sets.
        when (item.pay_type) {
            1, 2 -> { // 未结算
                addSettlementButtons(holder, item)
            }

            0 -> { // 已结算
                if (item.o_type == 1) { // 配送订单
                    addDeliveryButtons(holder, item)
                } else {
                    addDefaultButtons(holder, item)
                }
            }
        }
        if (OrderItemBinder.isUnpaid(item)) {
            holder.setText(R.id.tvPayment, "未支付")
                .setTextColorRes(R.id.tvPayment, com.valtaza.network.R.color.color_e3001b)
        } else {
            holder.setText(R.id.tvPayment, "已支付")
                .setTextColorRes(R.id.tvPayment, R.color.homeBg)
        }

        // The counts are turned into strings before formatWithDefault is called. A null
        // create_time is formatted as an empty string, so the label still renders.
        holder.setText(R.id.tv_kinds, "${AppUtils2.formatWithDefault(item.sku_num.toString())}个商品")
            .setText(R.id.tvTotal, "共${AppUtils2.formatWithDefault(item.buy_num.toString())}箱")
            .setText(
                R.id.order_list_item_create_time,
                StringUtils.getString(R.string.order_list_item_create_time, item.create_time ?: "")
            )
        AppUtils2.bindGiftShops(holder, item.follow_hr)
        // 计算并显示订单金额
        OrderItemBinder.bindOrderAmounts(holder, item)
        // 设置订单支付状态背景
        OrderItemBinder.setPayTypeBackground(item.pay_type, holder)
        // 订单状态文本
        val orderStatusText = OrderStatusHelper.getOrderStatusText(item)

        // The VIP detail icon is hidden when relation_id, after valueOrDefault with 0, is 0 or
        // less.
        holder.setGone(R.id.ivVipDetail, AppUtils2.valueOrDefault(item.relation_id, 0) <= 0)
        // For an unpaid order there are two cases. If the status is 已取消 or 待付款, tvPayment shows
        // that status text with no icon and tvStatus is hidden. In every other case tvPayment
        // shows 未支付 with the payment tag icon and tvStatus stays visible.
        if (OrderItemBinder.isUnpaid(item)) {
            holder.setGone(R.id.tvPayment, false)
            if (orderStatusText == "已取消" || orderStatusText == "待付款") {
                holder.setText(R.id.tvPayment, orderStatusText).setGone(R.id.tvStatus, true)
                setStatusDrawable(null, holder)
            } else {
                if (orderStatusText == StringUtils.getString(R.string.status_unpaid)) {
                    holder.setText(R.id.tvPayment, "未支付").setGone(R.id.tvStatus, false)
                    // Here the payment tag goes to the left of tvPayment through
                    // AppUtils2.setLeftDrawable, not through setStatusDrawable.
                    AppUtils2.setLeftDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            R.mipmap.ic_payment_tag
                        ),
                        holder,
                        R.id.tvPayment
                    )

                } else {
                    holder.setText(R.id.tvPayment, "未支付").setGone(R.id.tvStatus, false)
                    setStatusDrawable(
                        AppCompatResources.getDrawable(context, R.mipmap.ic_payment_tag),
                        holder
                    )
                }
            }
        } else { // 已支付
            // For a paid order, tvPayment carries the status text itself and tvStatus is hidden.
            // The icon is cleared so a tag left from a recycled unpaid row does not stay.
            holder.setText(R.id.tvPayment, orderStatusText)
            holder.setGone(R.id.tvPayment, false)
                .setGone(R.id.tvStatus, true)
            setStatusDrawable(null, holder)
        }

        // Resets the layout to the single create-time line on every bind, so a recycled row does
        // not keep the two-time layout from a completed order.
        holder.setGone(R.id.ll_status_time, true).setGone(R.id.order_list_item_create_time, false)
        // A completed order switches to the two-line block that shows create time and rev_time,
        // both in statusBg colour. A cancelled order keeps one line in statusBg, and every other
        // status uses the color_e3001b red.
        if (orderStatusText == "已完成") {
            holder.setTextColorRes(R.id.tvStatus, R.color.statusBg)
                .setTextColorRes(R.id.tvPayment, R.color.statusBg)
                .setGone(R.id.ll_status_time, false).setGone(R.id.order_list_item_create_time, true)
                .setText(
                    R.id.tvOrt,
                    StringUtils.getString(R.string.order_list_item_create_time, item.create_time ?: "")
                )
                .setText(R.id.tvSt, StringUtils.getString(R.string.order_list_item_arrival_time, item.rev_time ?: ""))
        } else if (orderStatusText == "已取消") {
            holder.setTextColorRes(R.id.tvStatus, R.color.statusBg)
                .setTextColorRes(R.id.tvPayment, R.color.statusBg)
        } else {
            holder.setTextColorRes(R.id.tvStatus, com.valtaza.network.R.color.color_e3001b)
                .setTextColorRes(R.id.tvPayment, com.valtaza.network.R.color.color_e3001b)
        }
        // tvStatus receives the status text on every bind, even when an earlier step hid it.
        holder.setText(R.id.tvStatus, orderStatusText)

        /**** sku_img图片列表 ****/
        holder.setGone(R.id.order_list_item_iv1, true)
            .setGone(R.id.order_list_item_iv2, true)
            .setGone(R.id.tv_remind, true)
            .setImageDrawable(R.id.order_list_item_iv0, null)
        // Before this point iv1, iv2 and tv_remind are hidden and iv0's drawable is cleared. This
        // keeps a recycled row from showing the previous order's images when sku_img is null or
        // empty.
        item.sku_img?.let { skuImages ->
            if (skuImages.isNotEmpty()) {
                // A null or empty list shows no thumbnails. One image loads only iv0, two or
                // more load iv0 and iv1, and tv_remind
                // appears only past two.
                when (skuImages.size) {
                    1 -> {
                        holder.setGone(R.id.order_list_item_iv1, true)
                            .setGone(R.id.order_list_item_iv2, true)
                            .setGone(R.id.tv_remind, true)
                        val img0Url = skuImages[0]
                        val imageView = holder.getView<ImageView>(R.id.order_list_item_iv0)
                        // Loads through GlideImageLoader into iv0, with 4 passed as the rounding
                        // argument.
                        GlideImageLoader.loadRoundedUrlWithDefault(context, img0Url, imageView, 4)
                    }

                    2 -> {
                        holder.setGone(R.id.order_list_item_iv1, false)
                            .setGone(R.id.order_list_item_iv2, false)
                            .setGone(R.id.tv_remind, true)
                        val img0Url = skuImages[0]
                        val imageView0 = holder.getView<ImageView>(R.id.order_list_item_iv0)
                        GlideImageLoader.loadRoundedUrlWithDefault(context, img0Url, imageView0, 4)

                        val img1Url = skuImages[1]
                        val imageView1 = holder.getView<ImageView>(R.id.order_list_item_iv1)
                        GlideImageLoader.loadRoundedUrlWithDefault(context, img1Url, imageView1, 4)

                    }

                    else -> { // size > 2
                        holder.setGone(R.id.order_list_item_iv1, false)
                            .setGone(R.id.order_list_item_iv2, false)
                            .setGone(R.id.tv_remind, false)
                        val img0Url = skuImages[0]
                        val imageView0 = holder.getView<ImageView>(R.id.order_list_item_iv0)
                        GlideImageLoader.loadRoundedUrlWithDefault(context, img0Url, imageView0, 4)

                        val img1Url = skuImages[1]
                        val imageView1 = holder.getView<ImageView>(R.id.order_list_item_iv1)
                        GlideImageLoader.loadRoundedUrlWithDefault(context, img1Url, imageView1, 4)
                    }
                }
            }
        }
        // A new StateOrderListAdapter is built on every bind from the states collected for this
        // order and the cached shopId, and it replaces the nested list's previous adapter.
        val orderStates = OrderStates.collectStates(item, shopId)
        val adapter = StateOrderListAdapter(orderStates)
        holder.getView<RecyclerView>(R.id.rv).adapter = adapter
        // 未支付订单显示倒计时
        if (item.o_type == 2 && item.pay_type == 0 &&
            OrderItemBinder.isUnpaid(item) &&
            item.status != 5
        ) {
            // The countdown applies only to unpaid o_type 2, pay_type 0 orders whose status is not
            // 5. With a null create_time, tvCdTime is hidden.
            val createTime = item.create_time
            // A null create_time cannot be parsed, so the countdown is hidden.
            if (createTime != null) {
                // The deadline is whatever parseWithOffset returns for create_time. It is compared
                // with nowMillis, and the difference is used in milliseconds.
                val deadline = parseWithOffset(createTime)
                val now = nowMillis()
                val diff = deadline - now // 倒计时差

                // Once the deadline has passed, or diff is exactly 0, the countdown is hidden.
                if (diff > 0L) {
                    holder.setGone(R.id.tvCdTime, false)
                    // Falls back to 0 when getOffsetMillis is not positive, so the division never
                    // runs with a zero divisor.
                    val totalDays = if (diff > 0L && getOffsetMillis() > 0L) {
                        diff / getOffsetMillis()
                    } else {
                        0L
                    }

                    // Breaks the remaining milliseconds into hours, minutes and seconds. For
                    // example, with totalDays 0 and diff 5,025,000, this gives 1 hour (3,600,000),
                    // then 23 minutes (1,380,000), then 45 seconds from the remaining 45,000.
                    var remain = diff - totalDays * 24 * 60 * 60 * 1000L

                    val hours = remain / (60 * 60 * 1000L)
                    remain -= hours * 60 * 60 * 1000L

                    val minutes = remain / (60 * 1000L)
                    remain -= minutes * 60 * 1000L

                    val seconds = remain / 1000L

                    // formatDuration takes hours, minutes and seconds but returns only two
                    // strings; they are shown as the coloured h and m parts.
                    val (h, m) = formatDuration(hours, minutes, seconds)
                    val tvCdTime = holder.getViewOrNull<TextView>(R.id.tvCdTime)
                    // Builds the text as prefix, then coloured h, then separator1, then coloured
                    // m, then separator2 and suffix. create() writes the spanned result into
                    // tvCdTime.
                    SpanUtils.with(tvCdTime)
                        .append(StringUtils.getString(R.string.order_list_item_countdown_prefix))
                        .append(h)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_00_a395))
                        .append(StringUtils.getString(R.string.order_list_item_countdown_separator1)).append(m)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_00_a395))
                        .append(StringUtils.getString(R.string.order_list_item_countdown_separator2))
                        .append(StringUtils.getString(R.string.order_list_item_countdown_suffix))
                        .create()
                } else {
                    holder.setGone(R.id.tvCdTime, true)
                }
            } else {
                holder.setGone(R.id.tvCdTime, true)
            }
        } else {
            // Orders that fail the unpaid countdown condition hide tvCdTime, so a recycled row
            // does not keep a countdown.
            holder.setGone(R.id.tvCdTime, true)
        }
    }

    fun setStatusDrawable(drawable: Drawable?, holder: BaseViewHolder) {
        // setCompoundDrawables needs the drawable's bounds to be set first, so they are set to its
        // minimum size. A null drawable skips this and removes the left drawable.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.getView<TextView>(R.id.tvPayment).setCompoundDrawables(drawable, null, null, null)
    }

    fun setChildClickListener(block: (Int, Int, BaseQuickAdapter<*, *>) -> Unit) {
        // Replaces any earlier listener. Buttons built earlier also use the new one, because
        // createButton reads the field when a click happens.
        childClickListener = block
    }

    //确认订单类型及订单状态
    fun assignButtonTypeByOrderType(helper: BaseViewHolder, order: Order) {
        // Only o_type 1 and 2 assign a code. Any other o_type, or any case that no inner branch
        // matches, leaves itemButtonType at the value the Order already holds.
        when (order.o_type) {
            1 -> assignButtonTypeByRevStatus(helper, order)
            2 -> assignButtonTypeByStatus(helper, order)
        }
    }

    /**
     * Sets the button codes for o_type 2 orders. With status 1, type 0 depends on b_uid: b_uid 0
     * gives "78" and b_uid 5 gives "76". Type 1 gives "01" and type 2 gives "76". Status 2 gives
     * "x13", status 3 gives "9", and any other status leaves the code unchanged.
     */
    fun assignButtonTypeByStatus(helper: BaseViewHolder, order: Order) {
        when (order.status) {
            1 -> { // 待接受
                when (order.type) {
                    0 -> order.itemButtonType = if (order.b_uid <= 0) "78" else "76"
                    1 -> order.itemButtonType = "01"
                    2 -> order.itemButtonType = "76"
                }
            }

            2 -> { // 待配送
                order.itemButtonType = "x13"
            }

            3 -> {
                order.itemButtonType = "9"
            }
        }
    }

    /**
     * Sets the button codes for o_type 1 orders. The result depends on whether currentUserId
     * equals d_uid, that is, whether the viewer is the courier.
     */
    fun assignButtonTypeByRevStatus(helper: BaseViewHolder, order: Order) {
        val userId = currentUserId
        when (order.status) {
            1 -> { // 待接单
                // With status 1, type 0 or 2 gives "01" and type 1 gives "4"; any other type
                // leaves the code unchanged.
                when (order.type) {
                    0 -> {
                        order.itemButtonType = "01"
                    }

                    1 -> {
                        order.itemButtonType = "4"
                    }

                    2 -> {
                        order.itemButtonType = "01"
                    }
                }
            }

            2 -> { // 配送中
                // With status 2, a viewer whose id equals d_uid gets "23"; every other viewer gets
                // "2". For example, user 15 viewing an order with d_uid 15 gets "23".
                if (userId == order.d_uid) {  // 配送员自己看：去配送
                    order.itemButtonType = "23"
                } else {                      // 其他人看
                    order.itemButtonType = "2"
                }
            }

            3 -> { // 待收货
                if (userId == order.d_uid) { // 配送员自己看：扫码交货/催收货
                    // When the courier views a status 3 order, rev_status 0 or 1 gives "5" and
                    // rev_status 2 gives "x10". Any other rev_status leaves the code unchanged.
                    when (order.rev_status) {
                        0, 1 -> order.itemButtonType = "5"   // 扫码交货
                        2 -> order.itemButtonType = "x10"     // 催收货
                    }

                } else {                      // 其他人看
                    // When someone other than the courier views a status 3 order, rev_status 0
                    // gives "2" unless rec_status is 1. Rev_status 2 with r_uid above 0 gives "4"
                    // if the order is unpaid and "x10" if it is paid. Every other combination
                    // keeps the earlier code.
                    when (order.rev_status) {
                        0 -> {
                            if (order.rec_status != 1) {
                                order.itemButtonType = "2"
                            }
                        }

                        2 -> {
                            if (order.r_uid > 0) {
                                order.itemButtonType = if (OrderItemBinder.isUnpaid(order)) "4" else "x10"
                            }

                        }
                    }
                }
            }

            4 -> { // 待结算
                // The match on p_amount is exact float equality with 0f. Since pay_type 2 sends
                // bindItem to addSettlementButtons, the resulting "x15" shows urge-settlement only
                // when dyj_days is over 30.
                if (order.pay_type == 2 && order.p_amount == 0f) {
                    order.itemButtonType = "x15"
                }
            }
        }
    }
}
