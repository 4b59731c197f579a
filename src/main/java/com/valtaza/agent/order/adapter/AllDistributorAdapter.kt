/*
 * Binds Order items into item_order_img_new rows for a paged list, with load-more support from the
 * library module. For each row, convert hands off to bindOrder. bindOrder first rebuilds the
 * bottom action strip from the order's button flags according to o_type, then fills the time,
 * online/offline tag, order number, the details chosen by displayMode, and the reminder. Action
 * buttons are TextViews created in code and added to layoutAction; their clicks are throttled and
 * passed to the callback from setOnActionClickListener, with the row's current position. The user
 * type is read once when the adapter is built and only changes how quantities show for forwarded
 * orders.
 */
package com.valtaza.agent.order.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import app.adapter.click.OrderStatusHelper
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.utils.PrefsCache
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle

/**
 * Row layout is fixed to item_order_img_new for every item, so all binding methods look up the
 * same view ids.
 */
class AllDistributorAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order_img_new), LoadMoreModule {

    /**
     * Keyed by the view id given to createActionButton; a hit there returns the stored view
     * instead of building a new one.
     */
    private var buttonCache = hashMapOf<Int, TextView>()
    /**
     * Read once at construction, so a change of user type takes effect only in a new adapter
     * instance.
     */
    private var scene = PrefsCache.getUserType()
    /**
     * Null until setOnActionClickListener is called; clicks on generated buttons do nothing while
     * it is null.
     */
    private var onActionClick: ((viewId: Int, position: Int, adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>) -> Unit)? =
        null

    init {
        // Registers these ids with the library's child-click mechanism, while the buttons built in
        // code report through onActionClick instead.
        addChildClickViewIds(
            R.id.btn_order_call, R.id.tvCotTel, R.id.btn_order_accept, R.id.btn_order_return, R.id.tv_scan, R.id.btn_order_deliver, R.id.btn_order_details,
            R.id.tvEnsure, R.id.tv_refuse, R.id.tv_pickup, R.id.tvCancel, R.id.btn_order_item_view
        )
    }

    /**
     * Replaces any earlier callback; it receives the button's view id, the row's layout position
     * at click time, and this adapter.
     */
    fun setOnActionClickListener(block: (viewId: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit) {
        onActionClick = block
    }

    /**
     * Fills the row from the order's own name, contact, phone and address fields; used when
     * displayMode is 0.
     */
    @SuppressLint("StringFormatMatches")
    private fun bindNormalOrder(helper: BaseViewHolder, item: Order) {
        // The name title is hidden when name is null or empty; the contact title is hidden only
        // when both contact and mobile are missing.
        helper.setGone(R.id.tvP1NameTitle, item.name.isNullOrEmpty())
        helper.setGone(R.id.tvCotNameTitle, item.contact.isNullOrEmpty() && item.mobile.isNullOrEmpty())
        helper.setText(R.id.tvP1NameTitle, item.name)
        // 联系人，电话部分
        helper.setText(
            R.id.tvCotTel, StringUtils.getString(
                R.string.place_hold_txt_cot_tel,
                item.contact,
                CommonUtils.maskPhone(item.mobile)
            )
        )
        // The unmasked number goes into a separate view, while tvCotTel shows the masked one from
        // maskPhone.
        helper.setText(R.id.tvCotTelHide, item.mobile)
        // 商品
        helper.setText(R.id.tvGoods, item.goods_name)
        // 收货地址
        if (item.address.isNullOrEmpty()) {
            // With no address, a fixed placeholder text is shown and only the alert icon is
            // passed, with null as the second drawable.
            helper.setText(R.id.tvAddressInfo, "(待红牛业务人员转单确认)")
            val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_alert)
            drawable?.let { CommonUtils.setLeftRightDrawables(it, null, helper, R.id.tvAddressInfo) }
        } else {
            val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_place)
            val alertDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_alert)
            // Drawables are applied only when the alert icon loads; the place icon may still be
            // null here.
            alertDrawable?.let { CommonUtils.setLeftRightDrawables(it, drawable, helper, R.id.tvAddressInfo) }
            helper.setText(R.id.tvAddressInfo, item.address)
        }
        // 数量
        helper.setText(
            R.id.tvNumInfo,
            "${if (CommonUtils.isCancelledState(item.status)) item.s_num else item.num}${item.unit}"
        )
        // Example: num 5, s_num 3 and unit 箱 in a cancelled state show 3箱, and updateNumColor
        // turns it red because the counts differ.
        updateNumColor(helper, item)
        OrderStatusHelper.bindTypeLabel(helper, item)
        val tvOrderType = helper.getView<TextView>(R.id.tvOrderType)
        tvOrderType.textSize = 12f
        // Only these two type texts recolor the label; any other value keeps the color it already
        // has.
        when (item.type_text) {
            "待审核" -> tvOrderType.setTextColor(ColorUtils.getColor(R.color.status_wait_check))
            "已取消" -> tvOrderType.setTextColor(ColorUtils.getColor(R.color.order_cancelled))
        }
        // With a null picture an empty url is loaded, so the view falls back to its default drawable.
        run {
            val imageView = helper.getView<ImageView>(R.id.image_view)
            GlideImageLoader.loadRoundedUrlWithDefault(context, item.picture.orEmpty(), imageView, 3)
        }

    }

    /**
     * Quantity shows in the primary text color when s_num is 0 or equals num, and in red
     * otherwise; e.g. num 10 with s_num 10 stays normal, while num 10 with s_num 8 is red.
     */
    private fun updateNumColor(helper: BaseViewHolder, item: Order) {
        if (item.s_num == 0) {
            helper.setTextColor(R.id.tvNumInfo, ColorUtils.getColor(R.color.primary_text))
        } else if (item.num == item.s_num) {
            helper.setTextColor(R.id.tvNumInfo, ColorUtils.getColor(R.color.primary_text))
        } else {
            helper.setTextColor(R.id.tvNumInfo, ColorUtils.getColor(R.color.red))
        }
    }

    /**
     * Rebuilds the action strip for o_type 1 orders, appending one button per flag above zero in a
     * fixed order: refuse, accept, transfer, deliver, scan, replace courier, return, receive.
     */
    private fun bindActionButtons(helper: BaseViewHolder, item: Order) {
        var isShowBottomWrap = false
        val linearLayout = helper.getView<LinearLayout>(R.id.layoutAction)
        val buttonParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins are raw pixels, and this single params object is shared by every button added in
        // this call.
        buttonParams.setMargins(14, 5, 17, 2)

        // The holder is reused across rows, so old buttons must be removed before the new set is
        // added.
        linearLayout?.removeAllViews()

        // Each flag counts only when nullToDefaultInt gives a value above zero; accept, deliver,
        // scan and receive use the solid style.
        if (CommonUtils.nullToDefaultInt(item.cancel_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_refuse, "拒绝", buttonParams, helper), buttonParams
            )
            isShowBottomWrap = true
        }
        if (CommonUtils.nullToDefaultInt(item.accept_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_pickup, "接受", buttonParams, helper, true), buttonParams
            )
            isShowBottomWrap = true
        }

        if (CommonUtils.nullToDefaultInt(item.transfer_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_transfer, "转单", buttonParams, helper), buttonParams
            )
            isShowBottomWrap = true
        }

        if (CommonUtils.nullToDefaultInt(item.delivery_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_deliver, "去配送", buttonParams, helper, true), buttonParams
            )
            isShowBottomWrap = true
        }

        if (CommonUtils.nullToDefaultInt(item.scan_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_scan, "扫码核销", buttonParams, helper, true), buttonParams
            )
            isShowBottomWrap = true
        }

        if (CommonUtils.nullToDefaultInt(item.replace_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_replace_dis, "更换配送员", buttonParams, helper), buttonParams
            )
            isShowBottomWrap = true
        }

        if (CommonUtils.nullToDefaultInt(item.refuse_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_return, "退回", buttonParams, helper), buttonParams
            )
            isShowBottomWrap = true
        }

        if (CommonUtils.nullToDefaultInt(item.receive_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tv_receive, "接受", buttonParams, helper, true), buttonParams
            )
            isShowBottomWrap = true
        }
        // The strip is hidden when no flag added a button, so rows without actions take no extra
        // space.
        helper.setGone(R.id.layoutAction, !isShowBottomWrap)
    }

    /**
     * Delegates all binding to bindOrder for each row being shown.
     */
    override fun convert(helper: BaseViewHolder, item: Order) {
        bindOrder(helper, item)
    }

    /**
     * 绑定订单
     */
    private fun bindOrder(helper: BaseViewHolder, item: Order) {
        //  绑定订单类型
        bindOrderType(helper, item)
        //  绑定时间文本
        bindTimeText(helper, item)
        // 线下（0）/线上单
        if (item.line == 0) {
            helper.setBackgroundResource(R.id.tvTip, R.drawable.label_green).setText(R.id.tvTip, "线下单")
        } else {
            helper.setBackgroundResource(R.id.tvTip, R.drawable.label_orange).setText(R.id.tvTip, "线上单")
        }
        // order_no is a format string, and the order number is substituted into it.
        val tipText = context.getString(R.string.order_no)
        val fullText = String.format(tipText, item.order_no)
        helper.setText(R.id.tvOrderNo, fullText)


        // 0: 普通订单, 1: 转单
        when (displayMode) {
            // A displayMode other than 0 or 1 binds neither branch, leaving the name, address,
            // goods and quantity views as the holder last had them.
            0 -> {
                bindNormalOrder(helper, item)
            }

            1 -> {
                bindForwardedOrder(helper, item)
            }
        }

        // Reminder text is formatted with dis_remind only when present; otherwise the view is
        // gone.
        if (item.remind.isNullOrEmpty()) {
            helper.setGone(R.id.tvRemind, true)
        } else {
            helper.setVisible(R.id.tvRemind, true).setText(R.id.tvRemind, StringUtils.getString(R.string.dis_remind, item.remind))
        }

    }

    /**
     * 新建一个 action button
     * @param idAndTag View 的 id
     * @param text View 的 文本内容
     * @param layoutParams LayoutParams 见上 buttonParams
     * @Param helper holder
     * @param isSolid 是否为实心按钮，默认 false
     * @return TextView 一给创建好的按钮
     */
    private fun createActionButton(
        @IdRes idAndTag: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        isSolid: Boolean = false
    ): TextView {

        // A stored view is returned as is, so the text, style and click handler below are not
        // applied again for that id.
        if (buttonCache.containsKey(idAndTag)) {
            buttonCache[idAndTag]?.let {
                return it
            }
        }

        // The new button's id is idAndTag, which is also the value the click callback receives,
        // letting the listener tell buttons apart.
        val tvButton = TextView(context).apply {
            id = idAndTag
            this.text = text
            if (isSolid) {
                setTextColor(resources.getColor(com.valtaza.network.R.color.white))
                setBackgroundResource(R.drawable.bg_btn_theme)
            } else {
                setTextColor(resources.getColor(com.valtaza.network.R.color.black))
                setBackgroundResource(R.drawable.bg_btn_w_border)
            }
            gravity = Gravity.CENTER
            setLayoutParams(layoutParams)
        }.also {
            // helper.layoutPosition is read when the click happens, not when the button is made.
            ViewClickThrottle.onClickThrottled(it) {
                onActionClick?.invoke(idAndTag, helper.layoutPosition, this@AllDistributorAdapter)
            }
        }

        return tvButton
    }


    /**
     * Fills the row from the f_ prefixed fields; used when displayMode is 1, and it leaves the
     * visibility of the name and contact titles unchanged.
     */
    @SuppressLint("StringFormatMatches")
    private fun bindForwardedOrder(helper: BaseViewHolder, item: Order) {
        // 联系人及电话
        helper.setText(R.id.tvP1NameTitle, item.f_name)
        helper.setText(R.id.tvCotTelHide, item.f_mobile)
        helper.setText(
            R.id.tvCotTel, StringUtils.getString(
                R.string.place_hold_txt_cot_tel,
                item.f_contact,
                CommonUtils.maskPhone(item.f_mobile)
            )
        )
        // 商品
        helper.setText(R.id.tvGoods, item.goods_name)

        // 收货地址
        helper.setText(R.id.tvAddressInfo, item.f_address)
        // 数量
        bindCountText(helper, item)
        // 绑定订单标签
        OrderStatusHelper.bindTypeLabel(helper, item)

        // Runs after bindCountText, so for type 6 the s_num text replaces whatever that method
        // wrote, including the masked form.
        if (item.type == 6) {
            helper.setText(R.id.tvNumInfo, "${item.s_num}${item.unit}")
        }
        run {
            val imageView = helper.getView<ImageView>(R.id.image_view)
            GlideImageLoader.loadRoundedUrlWithDefault(context, item.picture.orEmpty(), imageView, 3)
        }

    }

    /**
     *  绑定订单类型
     **/
    private fun bindOrderType(helper: BaseViewHolder, item: Order) {
        // 1: 订单按钮, 2: 核销按钮
        when (item.o_type) {
            // Other o_type values add no buttons and never touch layoutAction, so its contents and
            // visibility stay as the holder last had them.
            1 -> bindActionButtons(helper, item)
            2 -> bindVerifyButtons(helper, item)
        }
    }

    /**
     *  绑定数量文本
     **/
    private fun bindCountText(helper: BaseViewHolder, item: Order) {
        // For user type 304 and an order not in a cancelled state, the count is hidden as ***
        // followed by the unit; otherwise the same s_num/num rule as normal orders applies.
        if (scene == 304) {
            if (CommonUtils.isCancelledState(item.status)) {
                helper.setText(
                    R.id.tvNumInfo, "${if (CommonUtils.isCancelledState(item.status)) item.s_num else item.num}${item.unit}"
                )
            } else {
                // SpanUtils.create writes the built span into tvNumInfo, with the *** part in
                // black.
                SpanUtils.with(helper.getViewOrNull<TextView>(R.id.tvNumInfo)).append("***")
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).append("${item.unit}").create()
            }
        } else {
            helper.setText(
                R.id.tvNumInfo, "${if (CommonUtils.isCancelledState(item.status)) item.s_num else item.num}${item.unit}"
            )
        }
        // The color is still chosen from the real counts, even when the number is masked.
        updateNumColor(helper, item)
    }

    /**
     *  绑定时间文本
     **/
    private fun bindTimeText(helper: BaseViewHolder, item: Order) {
        // 下单时间
        helper.setGone(R.id.tvTakeTimeHide, true)
        // Cancelled orders show s_verify_time in tvTakeTime and move the order time to the second
        // line, which was hidden just before.
        if (CommonUtils.isCancelledState(item.status)) {
            helper.setText(
                R.id.tvTakeTime,
                String.format(context.getString(R.string.order_distribution_time_01), item.s_verify_time)
            )
                .setVisible(R.id.tvTakeTimeHide, true)
                .setText(
                    R.id.tvTakeTimeHide,
                    String.format(context.getString(R.string.order_distribution_time_02), item.order_time)
                )
        } else {
            helper.setText(
                R.id.tvTakeTime,
                String.format(context.getString(R.string.order_distribution_time_02), item.order_time)
            )
        }
    }

    // 绑定核销按钮
    private fun bindVerifyButtons(helper: BaseViewHolder, item: Order) {
        // Builds the strip for o_type 2 orders: cancel verification, then confirm in the solid
        // style, with the same margins and clearing as bindActionButtons.
        var isShowBottomWrap = false

        val linearLayout = helper.getView<LinearLayout>(R.id.layoutAction)
        val buttonParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        buttonParams.setMargins(14, 5, 17, 2)

        linearLayout.removeAllViews()
        if (CommonUtils.nullToDefaultInt(item.verify_cancel_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tvCancel, "取消核销", buttonParams, helper), buttonParams
            )
            isShowBottomWrap = true
        }
        if (CommonUtils.nullToDefaultInt(item.verify_confirm_btn) > 0) {
            linearLayout.addView(
                createActionButton(R.id.tvEnsure, "核销", buttonParams, helper, true), buttonParams
            )
            isShowBottomWrap = true
        }
        // Hidden when neither verification flag is above zero.
        helper.setGone(R.id.layoutAction, !isShowBottomWrap)
    }

    /**
     * Read on every bind; rows already on screen keep their old layout until they are bound again.
     */
    var displayMode: Int = 0
}
