/*
 * Binds each Order row in a distributor shop list. It picks an action-button code from the order's
 * status fields, rebuilds the row's buttons from that code, then fills in paid state, counts,
 * status labels, thumbnails and a nested list of state banners. bindOrder writes itemButtonType
 * onto the Order itself before addActionButtons reads it back, so that order of calls matters. The
 * user type in mode is read once, when the adapter is built; 304 hides counts and 303 hides the
 * scan-delivery button. Taps on generated buttons go through a throttle to the listener given in
 * setChildClickListener.
 */
package com.valtaza.agent.order.adapter

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import app.adapter.click.OrderStatusHelper
import app.math.OrderItemBinder
import app.math.OrderStates
import app.util.CommonUtils

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.ui.StateOrderListAdapter
import com.valtaza.agent.utils.PrefsCache
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle

class DistributorShopAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_distributor_shop),
    LoadMoreModule {
    /**
     * LoadMoreModule adds paging support. tv_buy_now is registered with the library's own
     * child-click handling, which is separate from the listener used by the generated buttons.
     */
    init {
        addChildClickViewIds(R.id.tv_buy_now)
    }

    /**
     * 权限-身份模式
     */
    private var mode = PrefsCache.getUserType()

    private val buttonViews = HashMap<Int, TextView>()

    /**
     * Builds a centred TextView button with the given view id. isDark gives white text on the red
     * selector background; otherwise it gives black text on the light selector. The click handler
     * reads holder.layoutPosition when tapped, not when built, so the position it reports follows
     * the row if the row moves after binding.
     */
    private fun createButton(@IdRes id : Int, text : String, layoutParams: LinearLayout.LayoutParams, holder: BaseViewHolder, isDark : Boolean = false) : TextView {
        if (buttonViews.containsKey(id)) {
            buttonViews[id]?.let { return it }
        }
        val view = TextView(context).apply {
            this.id = id
            this.text = text
            if (isDark) {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))
                setBackgroundResource(R.drawable.btn_r54_e3001b_selector)
            } else {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
                setBackgroundResource(R.drawable.btn_c54_50fdfdfe_selector)
            }
            gravity = Gravity.CENTER
            this.layoutParams = layoutParams
            // Taps are throttled before reaching childClickListener, and while no listener is set
            // the safe call does nothing.
            ViewClickThrottle.onClickThrottled(this) {
                childClickListener?.invoke(id,holder.layoutPosition,this@DistributorShopAdapter)
            }
        }
        return view
    }

    /**
     * Every bind goes through bindOrder, so a recycled row gets its buttons, labels, pictures and
     * banners rewritten.
     */
    override fun convert(helper: BaseViewHolder, item: Order) {
        helper.bindOrder(item)
    }

    /**
     * Button codes for o_type 1, by status: 1 gives "1" only for type 0 or 2; 2 gives "3"; 3 gives
     * "5" for rev_status 0 or 1 and "x10" for 2; 4 gives "x15" only when pay_type is 2 and
     * p_amount is exactly 0f. Any other case leaves itemButtonType as it was, e.g. status 1 with
     * type 1 keeps its earlier code.
     */
    private fun Order.resolveButtonType() {
        when (status) {
            1 -> {
                if (type == 0 || type == 2) itemButtonType = "1"
            }
            2 -> itemButtonType = "3"
            3 -> when (rev_status) {
                0, 1 -> itemButtonType = "5"
                2 -> itemButtonType = "x10"
            }
            4 -> if (pay_type == 2 && p_amount == 0f) itemButtonType = "x15"
        }
    }

    /**
     * Button codes for o_type 2: status 2 gives "x13", and status 3 with rev_status 2 gives "9";
     * every other case keeps the current itemButtonType. The holder argument is not read.
     */
    private fun Order.updateButtonType(holder: BaseViewHolder) {
        when (status) {
            2 -> this.itemButtonType = "x13"
            3 -> {
                when(rev_status) {
                    2 -> this.itemButtonType = "9"
                }
            }
        }
    }

    private fun BaseViewHolder.bindOrder(order: Order) {
        val holder = this@bindOrder
        
        // 根据订单类型确定操作按钮类型
        when (order.o_type) {
            // The code is stored on the Order item, so it persists across later binds of the same
            // item; o_type values other than 1 and 2 set no code here.
            1 -> order.resolveButtonType()
            2 -> order.updateButtonType(holder)
        }
        // This must follow the code resolution above, since addActionButtons only reads
        // itemButtonType. A return inside it ends only that call, so the rest of this bind still
        // runs.
        addActionButtons(holder, order)

        // 填充订单基础信息
        if (OrderItemBinder.isUnpaid(order)) {
            setText(R.id.tv_order_status, "未支付")
                .setTextColorRes(R.id.tv_order_status, com.valtaza.network.R.color.color_e3001b)
        } else {
            setText(R.id.tv_order_status, "已支付")
                .setTextColorRes(R.id.tv_order_status, R.color.color_3d87f0)
        }

        setText(R.id.tv_quantity_info, CommonUtils.formatCount(order.sku_num.toString()) + "个商品")
            .setText(R.id.tv_box_count, "共" + CommonUtils.formatCount(order.buy_num.toString()).toString() + "箱")
            .setText(R.id.tv_order_time, StringUtils.getString(R.string.order_time_format, order.create_time ?: ""))

        // 处理模式相关显示
        when (mode) {
            // For user type 304, the two counts just written are replaced with *** unless the
            // order status is 4; other modes keep the formatted numbers.
            304 -> {
                if (order.status != 4) {
                    setText(R.id.tv_quantity_info, "***个商品")
                        .setText(R.id.tv_box_count, "共***箱")
                }
            }
        }

        CommonUtils.bindGiftShops(holder, order.follow_hr)
        OrderItemBinder.bindOrderAmounts(holder, order)
        // 支付类型
        OrderItemBinder.setPayTypeBackground(order.pay_type,holder)

        // 统一订单状态显示
        val orderStatus = OrderStatusHelper.getOrderStatusText(order)
        // For unpaid orders, 已取消 and 待付款 are shown as they are, with no icon and the second state
        // hidden. Any other status shows 未支付 with the overdue icon, and the real status moves to
        // tv_order_second_state. The wait_confidel branch gives the same display as the final
        // else.
        if (OrderItemBinder.isUnpaid(order)){
            setGone(R.id.tv_order_status, false)
            if (orderStatus == "已取消" || orderStatus == "待付款") {
                setText(R.id.tv_order_status, orderStatus)
                    .setGone(R.id.tv_order_second_state, true)
                CommonUtils.setLeftDrawable(null, holder, R.id.tv_order_status)
            } else if (orderStatus == StringUtils.getString(R.string.wait_confidel)){
                setText(R.id.tv_order_status, "未支付")
                    .setGone(R.id.tv_order_second_state, false)
                CommonUtils.setLeftDrawable(AppCompatResources.getDrawable(context, R.mipmap.icon_overdue), holder, R.id.tv_order_status)
            } else {
                setText(R.id.tv_order_status, "未支付")
                    .setGone(R.id.tv_order_second_state, false)
                CommonUtils.setLeftDrawable(AppCompatResources.getDrawable(context, R.mipmap.icon_overdue), holder, R.id.tv_order_status)
            }
        } else {
            // Paid orders show the status text directly, with no icon and no second line.
            setText(R.id.tv_order_status, orderStatus)
            setGone(R.id.tv_order_status, false)
                .setGone(R.id.tv_order_second_state, true)
            CommonUtils.setLeftDrawable(null, holder, R.id.tv_order_status)
        }
        // Colour follows the status text, not payment: 已完成 and 已取消 turn both labels grey, and any
        // other status turns both red.
        if (orderStatus == "已完成"){
            setTextColorRes(R.id.tv_order_second_state, R.color.black50)
                .setTextColorRes(R.id.tv_order_status,R.color.black50)
        }else if (orderStatus == "已取消"){
            setTextColorRes(R.id.tv_order_second_state, R.color.black50)
                .setTextColorRes(R.id.tv_order_status, R.color.black50)
        } else {
            setTextColorRes(R.id.tv_order_second_state, com.valtaza.network.R.color.color_e3001b)
                .setTextColorRes(R.id.tv_order_status, com.valtaza.network.R.color.color_e3001b)
        }
        // The second line always gets the status text, even when hidden, so an unpaid row that
        // shows it has current text.
        setText(R.id.tv_order_second_state, orderStatus)

        // 图片处理
        // No image loads the default picture (a null url) into the first view.
        order.sku_img.orEmpty().let { images ->
            if (images.size <= 1) {
                // Every branch sets all three visibilities, because a recycled row may still show
                // views from an order with more images.
                setGone(R.id.iv_second_goods,true)
                    .setGone(R.id.tv_remain_img_count,true)
                    .setGone(R.id.tv_num_more,true)
                GlideImageLoader.loadRoundedUrlWithDefault(context, images.firstOrNull(), getView(R.id.iv_goods),4)
            } else if (images.size == 2) {
                // With exactly two images, both thumbnails and the remaining-count view are shown,
                // but the more marker stays hidden.
                setGone(R.id.iv_second_goods,false)
                    .setGone(R.id.tv_remain_img_count,false)
                    .setGone(R.id.tv_num_more,true)
                GlideImageLoader.loadRoundedUrlWithDefault(context, images[0], getView(R.id.iv_goods),4)
                GlideImageLoader.loadRoundedUrlWithDefault(context, images[1], getView(R.id.iv_second_goods),4)
            } else if (images.size > 2) {
                // With three or more images, only the first two are loaded, and the more marker is
                // shown as well.
                setGone(R.id.iv_second_goods,false)
                    .setGone(R.id.tv_remain_img_count,false)
                    .setGone(R.id.tv_num_more,false)
                GlideImageLoader.loadRoundedUrlWithDefault(context, images[0], getView(R.id.iv_goods),4)
                GlideImageLoader.loadRoundedUrlWithDefault(context, images[1], getView(R.id.iv_second_goods),4)
            }
        }

        // 处理横幅显示
        val stateList = OrderStates.collectStates(order, mode)

        // 设置状态横幅 RecyclerView
        getView<RecyclerView>(R.id.rv_state).adapter = StateOrderListAdapter(stateList)
    }

    /**
     * 根据order.itemButtonType添加操作按钮
     */
    private fun BaseViewHolder.addActionButtons(holder: BaseViewHolder, order: Order) {
        val actionContainer = getView<LinearLayout>(R.id.ll_action_container)
        // One LayoutParams object is shared by every button added in this call. setMargins takes
        // pixels, so 14, 5, 17 and 2 do not scale with screen density.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(14, 5, 17, 2)
        // Clearing first is needed because a recycled row would otherwise keep the buttons of the
        // order it showed before.
        actionContainer?.removeAllViews()

        // 根据当前状态添加按钮
        when (order.itemButtonType) {
            "1" -> {
                // For code "1" with pay_type 0, the accept button appears only once the order is
                // no longer unpaid; any other pay_type shows it at once.
                if	(order.pay_type==0) {
                    if (!OrderItemBinder.isUnpaid(order)) {
                        actionContainer?.addView(createButton(R.id.tv_accept_order, "接受", layoutParams,holder, true),layoutParams)
                    }
                }  else {
                    actionContainer?.addView(createButton(R.id.tv_accept_order, "接受", layoutParams,holder, true), layoutParams)
                }
            }
            "9" -> {
                actionContainer?.addView(createButton(R.id.tv_confirm_receipt, "去收货", layoutParams,holder, true), layoutParams)
            }
            "3" -> {
                actionContainer?.addView(createButton(R.id.tv_confirm_shipment, "去配送", layoutParams,holder, true), layoutParams)
            }
            "5" -> {
                // Code "5" adds no scan-delivery button for user type 303, and the container stays
                // empty after the clear above.
                if(mode==303) {
                    return
                }
                actionContainer?.addView(createButton(R.id.tv_order_receipt, "扫码交货", layoutParams,holder, true), layoutParams)
            }
            "x10" -> {
                actionContainer?.addView(createButton(R.id.tv_urge_receipt, "催收货", layoutParams,holder), layoutParams)
            }
            "x13" -> {
                actionContainer?.addView(createButton(R.id.tv_order_urgency, "催送货", layoutParams,holder), layoutParams)
            }
            "x15" -> {
                // Code "x15" shows the settlement reminder only when dyj_days is above 30, so
                // exactly 30 shows no button.
                if(order.dyj_days > 30) {
                    actionContainer?.addView(createButton(R.id.tv_solicit_settlement, "催结算", layoutParams,holder), layoutParams)
                }
            }
        }
    }

    /**
     * Stays null until setChildClickListener is called; generated buttons report the view id, row
     * position and this adapter to it.
     */
    private var childClickListener: ((childViewId: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit)? = null

    fun setChildClickListener(block: (childViewId: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit) {
        childClickListener = block
    }

}
