/*
 * Renders each order row in the shop transfer-order list: payment title, counts, amounts, state
 * text, product thumbnails, a nested state list, an unpaid-payment countdown and a row of
 * dynamically built action buttons. Binding runs through convert into bindOrder, which first
 * stores a button-type code on the Order (assignButtonTypes), then builds buttons from that code
 * (addActionButtons), then fills the rest of the row. The user role is read once when the adapter
 * is created and drives both button-type selection and which buttons appear. Button taps reach the
 * host only through the callback passed to setItemClickListener.
 */
package com.valtaza.agent.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.OrderStatusHelper
import app.adapter.click.formatDuration
import app.adapter.click.getOffsetMillis
import app.adapter.click.nowMillis
import app.adapter.click.parseWithOffset
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import app.math.OrderItemBinder
import app.math.OrderStates
import app.util.CommonUtils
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

/**
 * 订单列表Adapter
 * 布局为 item_shop_order_trans.xml，包含门店信息、金额行、支付状态、操作按钮区
 */
class ShopTransOrderListAdapter :
    BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_shop_order_trans), LoadMoreModule {

    // 回调：操作按钮点击时触发，传递按钮ID、订单位置和adapter
    private var itemClickListener: ((Int, Int, BaseQuickAdapter<*, *>) -> Unit)? = null

    // 获取用户角色，用于判断显示的操作按钮类型
    private var role: Int = PrefsCache.getUserType()

    /**
     * Registers btn_confirm with the library's child-click mechanism; the buttons built in
     * createButton do not use it and report taps through itemClickListener instead.
     */
    init {
        // 初始化时添加按钮点击监听
        addChildClickViewIds(R.id.btn_confirm)
    }


    /**
     * Runs for every bind, including recycled rows, so everything set here must be reset for each
     * item rather than assumed from layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: Order) {
        bindOrder(helper, item)

    }

    /**
     * Builds the operation row from item.itemButtonType, so assignButtonTypes must have run first
     * for this item; bindOrder keeps that order.
     */
    fun addActionButtons(helper: BaseViewHolder, item: Order) {
        val container = helper.getView<LinearLayout>(R.id.layoutOperations)

        // 创建LayoutParams：宽高均为 WRAP_CONTENT，并设置外边距
        val buttonLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                // These margins are raw pixels (LayoutParams takes px), so spacing varies with
                // screen density.
                setMargins(14,5,17,2)
            }
        // Clears buttons left from the previous order bound to this recycled holder; without it
        // buttons would pile up on each bind.
        container?.removeAllViews()

        // 根据订单状态和角色添加相应按钮
        when (item.itemButtonType) {
            // x11: 可以接单也可以转单
            "x11" -> {
                // Passing true gives the white-on-red highlighted style; the other buttons use the
                // black-on-gray default.
                container.addView(createButton(R.id.btn_trans_order, "去转单", buttonLayoutParams, helper, true), buttonLayoutParams)
            }

            // x12: 商家
            "x12" -> {
                // Cancel is offered only to roles 0, 4 and 305; other roles get an empty row for
                // this code.
                if (role == 0 || role == 4 || role == 305) {
                    container.addView(createButton(R.id.btn_cancel_order, "取消订单", buttonLayoutParams, helper), buttonLayoutParams)
                }
            }

            // 7: 登录商家
            "7" -> {
                if (role == 0 || role == 4 || role == 305) {
                    container.addView(createButton(R.id.btn_cancel_order, "取消订单", buttonLayoutParams, helper), buttonLayoutParams)
                }
            }

            // 6: 登录代理商或业务员
            "6" -> {
                // Urge is shown to every role; cancel is added after it only for roles 0, 4 and
                // 305, so those roles see two buttons in that order.
                container.addView(createButton(R.id.btn_urge_order, "催接单", buttonLayoutParams, helper), buttonLayoutParams)
                if (role == 0 || role == 4 || role == 305) {
                    container.addView(createButton(R.id.btn_cancel_order, "取消订单", buttonLayoutParams, helper), buttonLayoutParams)
                }
            }

            // x15: 已收货超过30天
            "x15" -> {
                // x15 is only assigned for completed, pay_type 2, zero p_amount orders; the hint
                // additionally needs more than 30 dyj_days, so at exactly 30 nothing is added.
                if (item.dyj_days > 30) {
                    container.addView(createReceivedHint(buttonLayoutParams), buttonLayoutParams)
                }
            }

            // 0x11: 可以取消订单也可以转单
            "0x11" -> {
                // 添加取消订单和转单按钮
                container.addView(createButton(R.id.btn_cancel_order, "取消订单", buttonLayoutParams, helper), buttonLayoutParams)
                // The code does not match x11's when branch, so this produces two buttons, cancel
                // then transfer, with transfer highlighted.
                container.addView(createButton(R.id.btn_trans_order, "转单", buttonLayoutParams, helper,true), buttonLayoutParams)
            }
        }

        // 控制底部按钮区域的显示
        if (OrderStates.normalizeType(item.type) == 0) {
            // Only type 0 orders reach this nested check; any other normalized type makes the row
            // VISIBLE regardless of payment.
            if (item.pay_type == 0) {  // 0在线支付
                if (OrderItemBinder.isUnpaid(item)) {
                    // 未付款订单
                    if (isOrderTimeout(item)) {
                        // 超时订单隐藏
                        container.setVisibility(View.GONE)
                    } else {
                        // INVISIBLE keeps the row's height for unpaid online orders still inside
                        // their window, whereas timed-out or paid ones collapse with GONE.
                        container.setVisibility(View.INVISIBLE)
                    }

                } else {
                    container.setVisibility(View.GONE)
                }

            } else {  // 其他支付方式隐藏按钮
                container.setVisibility(View.GONE)
            }
        } else {
            // 兜底显示按钮区域
            container.setVisibility(View.VISIBLE)
        }

        // 如果没有按钮，隐藏倒计时行
        if (container.childCount == 0) {
            // childCount counts added buttons even when the container was hidden above, so the
            // countdown row can stay shown while the buttons are hidden.
            helper.setGone(R.id.llDeliveryCountdownTips, true)
        } else {
            helper.setGone(R.id.llDeliveryCountdownTips, false)
        }
    }

    /**
     * 检查订单是否超时
     */
    private fun isOrderTimeout(item: Order): Boolean {
        // When create_time is null diff stays 0, so the order counts as timed out.
        var diff = 0L
        item.create_time?.let {
            // 与倒计时逻辑一致：计算剩余时间
            val createAt = parseWithOffset(it)
            // Positive diff means the parsed time is still ahead of now; zero or negative is
            // treated as timeout, matching the countdown check in bindOrder.
            diff = createAt - nowMillis()
        }

        return diff <= 0
    }

    /**
     * 绑定订单数据到viewholder
     */
    fun bindOrder(helper: BaseViewHolder, item: Order) {
        // 1. 为每个订单设置按钮类型标志
        assignButtonTypes(helper, item)

        // 2. 添加动作按钮
        addActionButtons(helper, item)

        // 3. 设置订单基本信息
        if (OrderItemBinder.isUnpaid(item)) {
            // This text is provisional; step 5 rewrites tvPaidTitle for every order.
            helper.setText(R.id.tvPaidTitle, "未支付")
                .setTextColorRes(R.id.tvPaidTitle, com.valtaza.network.R.color.color_e3001b)
        } else {
            helper.setText(R.id.tvPaidTitle, "已支付")
                .setTextColorRes(R.id.tvPaidTitle, R.color.color_59)
        }

        // 4. 设置商品数量和下单时间
        helper
            .setText(R.id.tvPaidCount, CommonUtils.formatNumber(item.sku_num.toString()) + "个商品")
            .setText(R.id.tvBoxCount, "共" + CommonUtils.formatNumber(item.buy_num.toString()) + "箱")
            .setText(R.id.tvOrderTime, StringUtils.getString(R.string.key45, item.create_time ?: ""))

        // 4.1 赠送门店商家（follow_hr）
        CommonUtils.bindGiftShops(helper, item.follow_hr)

        // 4.2 金额/支付相关
        OrderItemBinder.bindOrderAmounts(helper, item)
        // Background is chosen from pay_type alone, independent of paid state.
        OrderItemBinder.setPayTypeBackground(item.pay_type, helper)

        // 5. 处理标题和订单状态文本
        var itemStatusText = OrderStatusHelper.getItemStatusText(item)

        // 处理未支付订单的显示：检测中和订单异常在标题div显示，其他在右侧显示
        if (OrderItemBinder.isUnpaid(item)) {
            // 未支付订单：显示标题div
            helper.setGone(R.id.tvPaidTitle, false)

            // 特殊处理检测中和订单异常
            if (itemStatusText == StringUtils.getString(R.string.key42) || itemStatusText == StringUtils.getString(R.string.key179)) {
                // 检测中和订单异常：在标题div单独显示，右侧div隐藏
                helper
                    .setText(R.id.tvPaidTitle, itemStatusText)
                    .setGone(R.id.tvState, true) // 隐藏右侧div
                // Passing null clears any payment icon left from a previous order on this holder.
                CommonUtils.setLeftDrawable(null,helper,R.id.tvPaidTitle);
            } else if (itemStatusText == StringUtils.getString(R.string.key31)) {
                // 等待付款：标题div显示"未支付"，右侧div显示
                helper
                    .setText(R.id.tvPaidTitle, "未支付") // 标题div显示"未支付"
                    .setGone(R.id.tvState, false)

                // Pending payment (key31) and other unpaid states render the same way: "未支付" with
                // the payment icon on the title and the state text on the right.
                CommonUtils.setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_pay_status),helper,R.id.tvPaidTitle);
            } else {
                // 其他未支付状态：在右侧div显示状态
                helper
                    .setText(R.id.tvPaidTitle, "未支付") // 标题div显示"未支付"
                    .setGone(R.id.tvState, false) // 显示右侧div

                CommonUtils.setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_pay_status),helper,R.id.tvPaidTitle);
            }
        } else {
            // 已支付订单：标题div显示状态，右侧div隐藏
            helper.setText(R.id.tvPaidTitle, itemStatusText)
            // For paid orders the state text moves to the title and the right-hand state view is
            // hidden.
            helper
                .setGone(R.id.tvPaidTitle, false)
                .setGone(R.id.tvState, true) // 隐藏右侧div

            // Null removes the left icon that unpaid rows set on the title.
            CommonUtils.setLeftDrawable(null,helper,R.id.tvPaidTitle);
        }

        // 6. 隐藏不需要的元素
        helper
            .setGone(R.id.llOrderCountdownTips, true)
            .setGone(R.id.tvOrderTime, false)

        // Matches the literal text, so this only triggers if getItemStatusText returns exactly
        // this string; it swaps the order-time line for the finish block showing create and
        // receive times.
        if (itemStatusText == "已完成") {   // 已完成 - 显示完成时间
            helper
                .setTextColorRes(R.id.tvState, R.color.color_99)
                .setTextColorRes(R.id.tvPaidTitle, R.color.color_99)
                .setGone(R.id.llOrderCountdownTips, false)
                .setGone(R.id.tvOrderTime, true)
                .setText(R.id.tvOrderFinishTime, StringUtils.getString(R.string.key45, item.create_time ?: ""))
                .setText(R.id.tvEndTimeBottom, StringUtils.getString(R.string.key46, item.rev_time ?: ""))
        } else if (itemStatusText == "已取消") {
            // Cancelled rows get the same grey as completed ones but keep the normal time line.
            helper
                .setTextColorRes(R.id.tvState, R.color.color_99)
                .setTextColorRes(R.id.tvPaidTitle, R.color.color_99)
        } else {
            // All other states, including unpaid ones, use red for both the title and the
            // right-hand state.
            helper
                .setTextColorRes(R.id.tvState, com.valtaza.network.R.color.color_e3001b)
                .setTextColorRes(R.id.tvPaidTitle, com.valtaza.network.R.color.color_e3001b)
        }
        // Set for every order even when tvState was hidden above, so it is correct whenever it is
        // shown.
        helper.setText(R.id.tvState, itemStatusText)

        // 7. 设置产品图片
        item.sku_img?.let { skuImg ->
            if (skuImg.isNotEmpty() && skuImg.size == 1) {  // 1张图片
                // A null or empty list matches none of these branches and leaves the thumbnail
                // views as they were.
                helper
                    .setGone(R.id.imgProduct2, true)
                    .setGone(R.id.imgProduct3, true)
                    .setGone(R.id.tvProductOverflow, true)
                // The last argument is the corner radius passed to the loader; every thumbnail
                // uses 4.
                GlideImageLoader.loadRoundedUrlWithDefault(context, skuImg[0], helper.getView<ImageView>(R.id.imgProduct1), 4)
            } else if (skuImg.size == 2) {  // 2张图片
                helper
                    .setGone(R.id.imgProduct2, false)
                    .setGone(R.id.imgProduct3, true)
                    .setGone(R.id.tvProductOverflow, true)
                // Two images: the first two slots load and the third slot and overflow marker stay
                // hidden.
                GlideImageLoader.loadRoundedUrlWithDefault(context, skuImg[0], helper.getView<ImageView>(R.id.imgProduct1), 4)
                GlideImageLoader.loadRoundedUrlWithDefault(context, skuImg[1], helper.getView<ImageView>(R.id.imgProduct2), 4)
            } else if (skuImg.size > 2) {  // 超过2张图片
                helper
                    .setGone(R.id.imgProduct2, false)
                    .setGone(R.id.imgProduct3, false)
                    .setGone(R.id.tvProductOverflow, false)
                // With more than two images only the first three are loaded; the overflow view
                // signals the rest.
                GlideImageLoader.loadRoundedUrlWithDefault(context, skuImg[0], helper.getView<ImageView>(R.id.imgProduct1), 4)
                GlideImageLoader.loadRoundedUrlWithDefault(context, skuImg[1], helper.getView<ImageView>(R.id.imgProduct2), 4)
                GlideImageLoader.loadRoundedUrlWithDefault(context, skuImg[2], helper.getView<ImageView>(R.id.imgProduct3), 4)
            }
        }
        // 8. 使用 OrderStates 统一收集允许的状态
        val rvStateOrders = helper.getView<RecyclerView>(R.id.rvStateOrders)
        // The state list depends on the role, so the same order can show different states per user
        // type.
        val states = OrderStates.collectStates(item, role)
        // A new nested adapter is created on every bind, so the nested list always reflects the
        // current order.
        rvStateOrders.adapter = StateOrderListAdapter(states)

        // 执行倒计时逻辑 - 只有未支付、未取消的在线支付订单才执行倒计时
        val isUnpaid = item.pay_type == 0 && OrderItemBinder.isUnpaid(item) && item.status != 5

        // Requires online payment (pay_type 0), unpaid, and status other than 5; anything else
        // hides the countdown.
        if (isUnpaid) {
            // With a null create_time the countdown view's visibility is left unchanged for this
            // bind.
            item.create_time?.let { createTime ->
                // 计算剩余时间
                val createTimeMs = parseWithOffset(createTime)
                val realTime = getOffsetMillis()
                // Remaining milliseconds until the parsed time; the countdown shows only while
                // this is positive.
                val endTime = createTimeMs - nowMillis()

                // Zero or past remaining time hides the countdown instead of showing zeros.
                if (endTime > 0) {
                    // 只有剩余时间大于0才显示倒计时
                    helper.setGone(R.id.tvDeliveryCountdownTips, false)

                    // 计算天、时、分、秒
                    val days = if (realTime > 0) endTime / realTime else 0L
                    // The whole-day count divides by getOffsetMillis() and is 0 when that value is
                    // not positive; whatever days are removed here, the remainder feeds hours.
                    val millisInDay = endTime - (days * 24 * 60 * 60 * 1000)
                    // Example with days 0 and 5,025,000 ms left: hours 1, remainder 1,425,000
                    // gives minutes 23, remainder 45,000 gives seconds 45. With days 0, hours can
                    // exceed 23.
                    val hours = millisInDay / (60 * 60 * 1000)
                    val millisInHour = millisInDay - (hours * 60 * 60 * 1000)
                    val minutes = millisInHour / (60 * 1000)
                    val millisInMinute = millisInHour - (minutes * 60 * 1000)
                    // Integer division drops the leftover milliseconds, so the display rounds down
                    // to the whole second.
                    val seconds = millisInMinute / 1000

                    // 更新倒计时显示
                    val tvDeliveryCountdownTips = helper.getViewOrNull<TextView>(R.id.tvDeliveryCountdownTips)
                    // 生成倒计时文本（第一个参数为小时数）
                    val countdown = formatDuration(hours, minutes, seconds)
                    // formatDuration returns a pair whose first and second values are highlighted
                    // in the countdown colour between the fixed label strings.
                    tvDeliveryCountdownTips?.let {
                        SpanUtils.with(it)
                            .append(StringUtils.getString(R.string.key148))
                            .append(countdown.first).setForegroundColor(ColorUtils.getColor(R.color.color_countdown))
                            .append(StringUtils.getString(R.string.key69))
                            .append(countdown.second).setForegroundColor(ColorUtils.getColor(R.color.color_countdown))
                            .append(StringUtils.getString(R.string.key71))
                            .append(StringUtils.getString(R.string.arrival_payment))
                            .create()
                    }
                } else {
                    // An expired window hides only the countdown text; the button row visibility
                    // was already decided in addActionButtons.
                    helper.setGone(R.id.tvDeliveryCountdownTips, true)
                }
            }
        } else {
            // 不符合条件的订单完全不显示和不执行倒计时
            helper.setGone(R.id.tvDeliveryCountdownTips, true)
        }
    }

    /**
     * 创建按钮
     */
    private fun createButton(@IdRes id: Int, text: String, layoutParams:  LinearLayout.LayoutParams, h: BaseViewHolder, flag: Boolean=false): TextView {
        // 缓存中已有按钮时直接返回
        if (buttonCache.containsKey(id)) {
            // A key can map to null, so a hit is only returned when a real view is stored.
            val cachedButton = buttonCache[id]
            if (cachedButton != null) {
                // A cached view would be re-added to a new container, so it must first be detached
                // from any previous parent.
                return cachedButton
            }
        }

        // 设置按钮内容和样式
        return TextView(context).apply {
            // The view id is the action code the host receives, so callers tell buttons apart by
            // R.id values.
            this.id = id
            setText(text)
            // flag selects the red highlighted style used for the transfer actions.
            if (flag){
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.white));
                setBackgroundResource(R.drawable.bg_round_red6_24) ;
            }else{
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.black));
                setBackgroundResource(R.drawable.bg_round_gray6_24) ;
            }
            gravity = android.view.Gravity.CENTER
            setLayoutParams(layoutParams)
            // Throttled so rapid taps don't fire the action repeatedly.
            onClickThrottled {
                // layoutPosition is read at tap time, so it reflects the holder's current position
                // after list changes.
                itemClickListener?.invoke(id, h.layoutPosition, this@ShopTransOrderListAdapter)
            }
        }
    }

    // 按钮缓存
    private val buttonCache = HashMap<Int, TextView>()

    /**
     * 创建已收货提示
     */
    private fun createReceivedHint(layoutParams: LinearLayout.LayoutParams): TextView {
        // A plain label with no click handler, so this hint never reaches itemClickListener.
        return TextView(context).apply {
            setText("订单已收货超30天")
            setTextColor(ColorUtils.getColor(R.color.color_cc))
            gravity = android.view.Gravity.CENTER
            setLayoutParams(layoutParams)
        }
    }

    /**
     * 为订单分配按钮类型
     */
    private fun assignButtonType(helper: BaseViewHolder?, item: Order) {

        // Writes itemButtonType only in the matched branches; any other path leaves the code the
        // Order already held, which then drives the buttons.
        when (item.status) {
            1 -> {  // 未接单
                // 根据用户角色和订单类型确定按钮
                if (role == 0 || role == 4) {  // 让用户访问
                    when (item.type) {
                        0 -> {  // 普通订单
                            // Role 0 on a normal order: a positive z_uid assigns nothing;
                            // otherwise a positive b_uid gives "6" and none gives "x11".
                            if (role == 0) {
                                if (item.z_uid > 0){
                                    // 已转单过
                                } else if (item.b_uid > 0){
                                    // 可以取消
                                    item.itemButtonType = "6"
                                }else {
                                    // 可以转单
                                    item.itemButtonType ="x11"
                                }

                            } else {
                                // Role 4 on a normal order gets "6" when b_uid is positive,
                                // otherwise "0x11" (cancel plus transfer).
                                if (item.b_uid > 0){
                                    // 可以取消
                                    item.itemButtonType = "6"
                                }else {
                                    // 可以转单
                                    item.itemButtonType ="0x11"
                                }
                            }
                        }
                        // Codes for order types 1 and 2; other type values assign nothing.
                        1 -> {item.itemButtonType = "x12"} // 商家
                        2 -> {item.itemButtonType = "6"} // 登录代理商或业务员
                    }
                }
            }
            2, 3 -> {  // 已接单或已配送
                // Accepted or delivering orders map to "7" for every role; addActionButtons
                // decides whether cancel appears.
                item.itemButtonType = "7"  // 登录商家
            }
            4 -> {  // 已完成
                // Only completed orders with pay_type 2 and p_amount exactly 0F get the
                // received-over-30-days code.
                if (item.pay_type == 2) {
                    if (item.p_amount == 0F) {
                        item.itemButtonType = "x15"
                    }

                }
            }

            else -> null
        }
    }

    /**
     * Used only for role 305, and ignores uid fields: every unaccepted type 0 or 2 order gets "6",
     * type 1 gets "x12".
     */
    private fun assignButtonTypeSimple(helper: BaseViewHolder?, item: Order) {
        when (item.status) {
            1 -> {
                when (item.type) {
                    0 -> { // 0
                        item.itemButtonType = "6"
                    }

                    1 -> {  // 商家
                        item.itemButtonType = "x12"}

                    2 -> {
                        item.itemButtonType = "6"}

                    else -> null
                }
            }

            // Same accepted/delivering mapping as assignButtonType; statuses other than 1, 2 and 3
            // leave the code unchanged.
            2, 3 -> {   // 已接单或已配送
                item.itemButtonType = "7"  // 7是登录商家
            }

            else -> null
        }
    }

    /**
     * 设置操作按钮点击监听
     */
    fun setItemClickListener(block: (Int, Int, BaseQuickAdapter<*, *>) -> kotlin.Unit) {

        // Replaces any earlier callback; buttons read this field at tap time, so setting it after
        // binding still takes effect.
        itemClickListener = block
    }

    /**
     * 根据角色为订单分配按钮类型
     */
    private fun assignButtonTypes(helper: BaseViewHolder?, item: Order) {
        // Role 305 gets the simpler mapping without uid or pay checks; every other role uses the
        // full one.
        if (role == 305)
            assignButtonTypeSimple(helper, item)
        else assignButtonType(helper, item)
    }
}
