/*
 * Binds each Order into a recycler_order_new row for the distributor's all-orders list and builds
 * the row's action buttons each time the row is bound. convert hands every row to bindOrder.
 * bindOrder first rebuilds the buttons, then fills in the type label, times, online/offline tag,
 * order number, contact details, quantity, image and remark. Taps on the built buttons are
 * throttled and passed to the callback set with setListener. The ids given to addChildClickViewIds
 * are instead reported through the base adapter's own child-click listener.
 */
package com.valtaza.agent.order.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.utils.PrefsCache
import app.adapter.click.OrderStatusHelper
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle
import app.util.AppUtils2

/**
 * 全部（配送员端）
 */
class YwyAllDistributorAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.recycler_order_new), LoadMoreModule {

    private var selectedPosition:Int=0
    /**
     * Receives the tapped button's view id, the layoutPosition of the holder the button was built
     * with, and this adapter. While it is null, button taps do nothing.
     */
    private var listener: ((Int, Int, BaseQuickAdapter<*, *>) -> Unit)? = null
    private val visibleLimit = PrefsCache.getUserType()
    private val buttonViews: HashMap<Int, TextView> = hashMapOf()
    /**
     * Views with these ids report taps through the base adapter's child-click listener, separately
     * from the listener lambda above.
     */
    init {
        // 绑定按钮点击事件
        addChildClickViewIds(
            R.id.btn_to_daogoudian,
            R.id.tv_order_shouHoRen,
            R.id.btn_to_complete_order,
            R.id.btn_to_complete_remark,
            R.id.btn_to_qrVerify,
            R.id.btn_to_confirm_delivery,
            R.id.btn_to_delivery,
            R.id.btn_to_call_phone,
            R.id.btn_cancel_order,
            R.id.btn_to_receive_order,
            R.id.btn_to_order_detail,
            R.id.btn_to_navigation
        )
    }

    /**
     * s_num 0, or s_num equal to num, gives content_font_333, and any other pair gives
     * content_font_454; for example, num 5 with s_num 5 gives 333, and num 5 with s_num 3 gives
     * 454.
     */
    private fun setNumberColor(
        it: BaseViewHolder,
        item: Order
    ) {
        if (item.s_num == 0) {
            it.setTextColor(
                R.id.tv_order_num,
                ColorUtils.getColor(R.color.content_font_333)
            )
        } else {
            if (item.num == item.s_num) {
                it.setTextColor(
                    R.id.tv_order_num,
                    ColorUtils.getColor(R.color.content_font_333)
                )
            } else {
                it.setTextColor(
                    R.id.tv_order_num,
                    ColorUtils.getColor(R.color.content_font_454)
                )
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Order) {
        bindOrder(helper, item)
    }

    fun addActionButtons(
        it: BaseViewHolder,
        item: Order
    ) {
        val containerLayout = it.getView<LinearLayout>(R.id.ll_btn)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels: 14 left, 5 top, 17 right, 2 bottom, shared by every button in
        // the row.
        layoutParams.setMargins(14, 5, 17, 2)
        // Holders are recycled between rows, so buttons left over from the previous item must be
        // removed before new ones are added.
        containerLayout?.removeAllViews()
        // A flag counts as set only when AppUtils2.orDefault returns more than zero, and buttons
        // are appended left to right in the order of these checks.
        val cancel_btn = 0 < AppUtils2.orDefault(item.cancel_btn)
        if (cancel_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_cancel_order, "拒绝", layoutParams, it
                ), layoutParams
            )
        }
        val accept_btn = 0 < AppUtils2.orDefault(item.accept_btn)
        // The dark style is used for accept, go-deliver, scan-verify and the second accept button;
        // the others get the light style.
        if (accept_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_to_receive_order, "接受", layoutParams, it, true
                ), layoutParams
            )
        }
        val transfer_btn = 0 < AppUtils2.orDefault(item.transfer_btn)
        if (transfer_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_to_transfer_order, "转单", layoutParams, it
                ), layoutParams
            )
        }
        val delivery_btn = 0 < AppUtils2.orDefault(item.delivery_btn)
        if (delivery_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_to_delivery_way, "去配送", layoutParams, it, true
                ), layoutParams
            )
        }
        val scan_btn = 0 < AppUtils2.orDefault(item.scan_btn)
        if (scan_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_to_qrVerify, "扫码核销", layoutParams, it, true
                ), layoutParams
            )
        }
        val replace_btn = 0 < AppUtils2.orDefault(item.replace_btn)
        if (replace_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_to_change_distributor, "更换配送员", layoutParams, it
                ), layoutParams
            )
        }
        val refuse_btn = 0 < AppUtils2.orDefault(item.refuse_btn)
        if (refuse_btn) {

            containerLayout?.addView(
                createButton(
                    R.id.btn_to_returnGoods, "退回", layoutParams, it
                ), layoutParams
            )
        }
        val receive_btn = 0 < AppUtils2.orDefault(item.receive_btn)
        if (receive_btn) {
            containerLayout?.addView(
                createButton(
                    R.id.btn_to_contact_user, "接受", layoutParams, it, true
                ), layoutParams
            )
        }

        // The whole button row is hidden only when all eight flags are unset; any single set flag
        // keeps it visible.
        it.setGone(
            R.id.ll_btn,
            !cancel_btn
            && !receive_btn
            && !refuse_btn
            && !delivery_btn
            && !transfer_btn
            && !scan_btn
            && !accept_btn
            && !replace_btn
        )
    }


    fun bindOrder(
        it: BaseViewHolder?,
        item: Order?
    ) {
        // A null holder or item binds nothing, and the row keeps whatever it showed before.
        if (it != null && item != null) {
            addActionButtons(it, item)
            //>>> 绑定订单类型
            OrderStatusHelper.bindTypeLabel(
                it,
                item
            )
            //>>> 绑定订单时间及分销商下单时间
            bindTimeInfo(
                it,
                item
            )
            //>>> 绑定线上线下单标签
            if (item.line == 0) {
                it.setBackgroundResource(
                    R.id.tv_order_tag,
                    R.mipmap.line_blue_green_offline
                )
                    .setText(
                        R.id.tv_order_tag,
                        "线下单"
                    )
            } else {
                it.setBackgroundResource(
                    R.id.tv_order_tag,
                    R.mipmap.line_blue_line_offline
                )
                    .setText(
                        R.id.tv_order_tag,
                        "线上单"
                    )
            }

            //>>> 绑定订单号
            it.setText(
                R.id.tv_order_number,
                String.format(
                    context.getString(R.string.order_no),
                    item.order_no
                )
            )
            //>>> 绑定收货人及电话
            bindContactInfo(
                it,
                item
            )
            //>>> 绑定备注
            if (item.remind.isNullOrEmpty()) {
                // A null or empty remind hides the remark line; otherwise it is shown and
                // formatted through number_order_info.
                it.setGone(
                    R.id.tv_customer_content,
                    true
                )
            } else {
                it.setVisible(
                    R.id.tv_customer_content,
                    true
                )
                    .setText(
                        R.id.tv_customer_content,
                        StringUtils.getString(
                            R.string.number_order_info,
                            item.remind
                        )
                    )
            }
        }
    }



    /**
     * Builds a centered TextView with id g and the given text, styled white on shape_gradient_dark
     * when isDark is set and black on shape_gradient_black otherwise, and routes its throttled tap
     * to listener.
     */
    fun createButton(@IdRes g: Int, text: String?, layoutParams: LinearLayout.LayoutParams?, h: BaseViewHolder,isDark: Boolean=false): TextView {
        // 如果按钮已经存在，直接返回已存在的按钮
        if (buttonViews.containsKey(g)) {
            buttonViews[g]?.let { return it }
        }

        // 如果按钮不存在，创建一个新按钮
        val button = TextView(context)
        button.id = g
        button.text = text
        if (isDark){
            button.setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))
            button.setBackgroundResource(R.drawable.shape_gradient_dark)
        }else{
            button.setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
            button.setBackgroundResource(R.drawable.shape_gradient_black)
        }
        button.gravity = Gravity.CENTER
        button.layoutParams = layoutParams

        // 设置按钮点击事件监听器
        ViewClickThrottle.onClickThrottled(button) {
            // listener and layoutPosition are read at tap time, so the callback set most recently
            // and the holder's current position are used, not those from bind time.
            listener?.invoke(g, h.layoutPosition, this@YwyAllDistributorAdapter)
        }

        return button
    }

    /**
     * Suppresses lint's format-argument check for the two-argument shouhuoren_fmt call below.
     */
    @SuppressLint("StringFormatMatches")
    private fun bindContactInfo(
        it: BaseViewHolder,
        item: Order
    ) {
        it.setText(
            R.id.tv_order_receiver,
            item.f_name
        )

        it.setText(
            R.id.tv_order_phoneNum,
            item.f_mobile
        )

        // Shows the contact together with the phone masked by AppUtils2.maskPhone, while
        // tv_order_phoneNum above shows f_mobile unmasked.
        it.setText(
            R.id.tv_order_shouHoRen,
            StringUtils.getString(
                R.string.shouhuoren_fmt,
                item.f_contact, AppUtils2.maskPhone(
                    item.f_mobile
                )
                )
        )

        it.setText(
            R.id.tv_order_shangpinxinxi_content,
            item.goods_name
        )

        it.setText(
            R.id.tv_order_dizhi_content,
            item.f_address
        )
        bindQuantity(
            it,
            item
        )
        val picture = item.picture
        // A null picture loads an empty url, so the view falls back to its default drawable.
        val image = it.getView<ImageView>(R.id.iv_order_pic)
        GlideImageLoader.loadRoundedUrlWithDefault(
            context,
            picture,
            image,
            3
        )
    }

    /**
     * Replaces any earlier callback; buttons already on screen use the new one, because they look
     * up listener only when tapped.
     */
    fun setListener(block: (Int, Int, BaseQuickAdapter<*, *>) -> Unit) {
        this.listener = block
    }


    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    private fun bindQuantity(
        it: BaseViewHolder,
        item: Order
    ) {
        // Cancelled orders show s_num and all others show num, with unit appended directly; for
        // example, s_num 3 with unit "kg" gives "3kg".
        val isCancel = AppUtils2.isCancelledState(item.status)

        it.setText(
            R.id.tv_order_num,
            (if (isCancel) item.s_num else item.num).toString() + item.unit
        )

        setNumberColor(
            it,
            item
        )
    }

    private fun bindTimeInfo(
        it: BaseViewHolder,
        item: Order
    ) {
        // Hidden first so that a recycled holder never keeps the deal-time line from a cancelled
        // item.
        it.setGone(
            R.id.tv_order_dealTime,
            true
        )
        // For a cancelled order, the main line shows s_verify_time through order_time_pre and the
        // second line shows order_time; otherwise only order_time is shown, on the main line.
        if (AppUtils2.isCancelledState(item.status)) {
            it.setText(
                R.id.tv_order_time,
                String.format(
                    context.getString(R.string.order_time_pre),
                    item.s_verify_time
                )
            )
                .setVisible(
                    R.id.tv_order_dealTime,
                    true
                )
                .setText(
                    R.id.tv_order_dealTime,
                    String.format(
                        context.getString(
                            R.string.number_order_time_pre
                        ),
                        item.order_time
                    )
                )
        } else {
            it.setText(
                R.id.tv_order_time,
                String.format(
                    context.getString(R.string.number_order_time_pre),
                    item.order_time
                )
            )
        }
    }
}
