/*
 * Binds each Order into an order_item row of a paged list: convert hands the row to bindOrder,
 * which adds action buttons by o_type, fills the time lines, order number and online/offline tag,
 * then fills contact, goods, count and picture from either the main fields or the f_ fields, as
 * chosen by listMode. Action buttons are TextViews built in code and appended to rl_order_buttons.
 * Their throttled clicks report the button id and the row position through the block given to
 * setOnButtonClickListener. That block is read when a click fires, so it can be set after rows are
 * bound; while it is null, clicks do nothing.
 */
package com.valtaza.agent.adapter

import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.utils.PrefsCache

import java.util.HashMap

import app.util.AppUtils2
import app.adapter.click.OrderStatusHelper
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle

class OrderListAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.order_item), LoadMoreModule {
    /**
     * Looked up by view id in createButton; a hit is returned instead of building a new TextView.
     */
    private val buttonCache = HashMap<Int, TextView>()

    /**
     * 0 binds rows with bindOrderInfo and 1 with bindOfflineOrder; any other value skips both.
     */
    private var listMode = 0

    private var countLimit = PrefsCache.getUser()

    /**
     * Receives the clicked button's view id, the row's layout position at click time, and this
     * adapter.
     */
    private var clickBlock: ((id: Int, layoutPosition: Int, adapter: BaseQuickAdapter<*, *>) -> Unit)? = null

    init {
        // Registers these ids with the base adapter's child click handling; buttons built by
        // createButton report through clickBlock instead.
        addChildClickViewIds(
            R.id.order_item_layout,
            R.id.txt_contact,
            R.id.txt_transfer,
            R.id.txt_delivery_done,
            R.id.txt_delivery_accept,
            R.id.txt_reject,
            R.id.txt_revoke,
            R.id.txt_verify_confirm,
            R.id.txt_verify_cancel,
            R.id.txt_active,
            R.id.txt_delivery_scan,
            R.id.txt_delivery_btn,
            R.id.txt_call
        )
    }

    fun setOnButtonClickListener(block: (Int, Int, BaseQuickAdapter<*, *>) -> Unit) {
        clickBlock = block
    }

    /**
     * Only rows bound after this call use the new mode; rows already on screen keep their content
     * until the adapter binds them again.
     */
    fun updateListMode(mode: Int) {
        listMode = mode
    }

    override fun convert(helper: BaseViewHolder, item: Order) {
        bindOrder(helper, item)
    }

    /**
     * Each flag goes through nullToDefaultInt and adds its button only when above zero, in the
     * fixed order reject, accept, transfer, replace, delivery, scan. For example, cancel_btn 1,
     * accept_btn 0 and delivery_btn 2 give two buttons: txt_reject, then txt_delivery_done.
     */
    fun addOnlineButtons(helper: BaseViewHolder, item: Order) {
        val btns_layout = helper.getView<LinearLayout>(R.id.rl_order_buttons)

        // 构建按钮布局参数
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // setMargins takes raw pixels, not dp.
            setMargins(14, 5, 17, 2)
        }

        // Rows are recycled, so the previous order's buttons are removed before this order's are
        // added.
        btns_layout?.removeAllViews()

        val show_cancel_btn = AppUtils2.nullToDefaultInt(item.cancel_btn) > 0
        if (show_cancel_btn) {
            btns_layout.addView(createButton(
                R.id.txt_reject, "拒绝", params, helper
            ), params)
        }

        val show_accept_btn = AppUtils2.nullToDefaultInt(item.accept_btn) > 0
        if (show_accept_btn) {
            // Passing true gives the dark style: white text on bg_order_delivery.
            btns_layout.addView(createButton(
                R.id.txt_delivery_accept, "接受", params, helper, true
            ), params)
        }

        val show_transfer_btn = AppUtils2.nullToDefaultInt(item.transfer_btn) > 0
        if (show_transfer_btn) {
            btns_layout.addView(createButton(
                R.id.txt_transfer, "转单", params, helper
            ), params)
        }

        val show_replace_btn = AppUtils2.nullToDefaultInt(item.replace_btn) > 0
        if (show_replace_btn) {
            btns_layout.addView(createButton(
                R.id.txt_throw, "更换配送员", params, helper
            ), params)
        }

        val show_delivery_btn = AppUtils2.nullToDefaultInt(item.delivery_btn) > 0
        if (show_delivery_btn) {
            btns_layout.addView(createButton(
                R.id.txt_delivery_done, "去配送", params, helper, true
            ), params)
        }

        val show_active_btn = AppUtils2.nullToDefaultInt(item.scan_btn) > 0
        if (show_active_btn) {
            btns_layout.addView(createButton(
                R.id.txt_delivery_scan, "扫码核销", params, helper, true
            ), params)
        }

        // 设置按钮面板可见性
        helper.setGone(R.id.rl_order_buttons, !(show_accept_btn ||
                show_delivery_btn ||
                show_active_btn ||
                show_cancel_btn ||
                show_replace_btn ||
                show_transfer_btn))
    }

    /**
     * Same clear-then-append scheme as addOnlineButtons, for o_type 2, in the order revoke, cancel
     * verification, confirm verification; the panel is hidden when no flag is above zero.
     */
    fun addVerifyButtons(helper: BaseViewHolder, item: Order) {
        val btns_layout = helper.getView<LinearLayout>(R.id.rl_order_buttons)

        // 构建按钮布局参数
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(14, 5, 17, 2)
        }

        btns_layout.removeAllViews()

        val show_revoke_btn = AppUtils2.nullToDefaultInt(item.revoke_btn) > 0
        if (show_revoke_btn) {
            btns_layout.addView(createButton(
                R.id.txt_revoke, "撤回", params, helper, true
            ), params)
        }

        val show_cancel_btn = AppUtils2.nullToDefaultInt(item.verify_cancel_btn) > 0
        if (show_cancel_btn) {
            btns_layout.addView(createButton(
                R.id.txt_verify_cancel, "取消核销", params, helper
            ), params)
        }

        val show_confirm_btn = AppUtils2.nullToDefaultInt(item.verify_confirm_btn) > 0
        if (show_confirm_btn) {
            btns_layout.addView(createButton(
                R.id.txt_verify_confirm, "核销", params, helper, true
            ), params)
        }

        // 设置按钮面板可见性
        helper.setGone(R.id.rl_order_buttons, !(show_revoke_btn || show_cancel_btn || show_confirm_btn))
    }

    /**
     * o_type 1 gets the online set and 2 the verify set; any other value leaves rl_order_buttons
     * untouched.
     */
    fun bindByType(helper: BaseViewHolder, item: Order) {
        when (item.o_type) {
            (1) -> {
                addOnlineButtons(helper, item)
            }

            (2) -> {
                addVerifyButtons(helper, item)
            }
        }
    }

    /**
     * s_num 0, or s_num equal to num, uses txt_order_direct; anything else uses txt_order. For
     * example, num 5 with s_num 3 gives txt_order, and num 5 with s_num 0 gives txt_order_direct.
     */
    fun setCountColor(helper: BaseViewHolder, item: Order) {
        if (item.s_num == 0) {
            helper.setTextColor(R.id.orderQtyTv, ColorUtils.getColor(R.color.txt_order_direct))
        } else {
            if (item.num == item.s_num) {
                helper.setTextColor(R.id.orderQtyTv, ColorUtils.getColor(R.color.txt_order_direct))
            } else {
                helper.setTextColor(R.id.orderQtyTv, ColorUtils.getColor(R.color.txt_order))
            }
        }
    }

    /**
     * Cancelled orders show s_num and others show num, followed directly by unit; num 3 with unit
     * kg shows 3kg.
     */
    fun bindCount(helper: BaseViewHolder, item: Order) {
        val num = if (AppUtils2.isCancelledState(item.status))
            (item.s_num)
        else
            (item.num)

        helper.setText(R.id.orderQtyTv, "${num}${item.unit}")

        setCountColor(helper, item)
    }


    /**
     * Cancelled orders use two lines: txt_order_distance holds order_time in the _02 template and
     * txt_order_time holds s_verify_time in the _01 template. Other orders show only order_time in
     * txt_order_time.
     */
    fun bindTimes(helper: BaseViewHolder, item: Order) {
        // Reset for recycled rows; only the cancelled branch shows it again.
        helper.setGone(R.id.txt_order_distance, true)

        if (AppUtils2.isCancelledState(item.status)) {
            helper.setVisible(R.id.txt_order_distance, true).setText(
                R.id.txt_order_distance, String.format(
                    context.getString(R.string.order_distribution_time_02),
                    item.order_time
                )
            )
            helper.setText(
                R.id.txt_order_time, String.format(
                    context.getString(R.string.order_distribution_time_01),
                    item.s_verify_time
                )
            )

        } else {

            helper.setText(
                R.id.txt_order_time, String.format(
                    context.getString(R.string.order_distribution_time_02),
                    item.order_time
                )
            )
        }
    }

    /**
     * Buttons come first, then times, then the header fields; bindTimes decides the final
     * visibility of txt_order_distance.
     */
    fun bindOrder(helper: BaseViewHolder, item: Order) {
        helper.setGone(R.id.txt_order_distance, true)

        bindByType(helper, item)

        bindTimes(helper, item)

        helper.setText(
            R.id.txt_order_num,
            String.format(context.getString(R.string.order_no), item.order_no)
        )

        if (item.line == 0) {
            helper.setBackgroundResource(R.id.txt_order_label, R.mipmap.tag_offline_order)
                .setText(R.id.txt_order_label, "线下单")
        } else {
            helper.setBackgroundResource(R.id.txt_order_label, R.mipmap.tag_online_order)
                .setText(R.id.txt_order_label, "线上单")
        }

        when (listMode) {
            0 -> {
                bindOrderInfo(helper, item)
            }

            1 -> {
                bindOfflineOrder(helper, item)
            }
        }

        // A null or empty remind hides verifyStatusTv; otherwise the text is formatted into
        // dis_remind.
        if (item.remind.isNullOrEmpty()) {
            helper.setGone(R.id.verifyStatusTv, true)
        } else {
            helper.setVisible(R.id.verifyStatusTv, true)
                .setText(R.id.verifyStatusTv, StringUtils.getString(R.string.dis_remind, item.remind))
        }
    }

    /**
     * Returns the cached TextView for id if there is one. Otherwise it builds a centred TextView
     * with the given params, styled by isDark, with a throttled click that forwards id and the row
     * position to clickBlock.
     */
    fun createButton(
        @IdRes id: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        helper: BaseViewHolder,
        isDark: Boolean = false
    ): TextView {
        // 检查缓存中是否已存在该按钮，如果存在则直接返回
        if (buttonCache.containsKey(id)) {
            buttonCache[id]?.let { return it }
        }

        // 创建新的按钮并进行基础配置
        val button = TextView(context).apply {
            this.id = id
            this.text = text

            // 根据 isDark 参数设置样式
            if (isDark) {
                setTextColor(resources.getColor(com.valtaza.network.R.color.white))
                setBackgroundResource(R.drawable.bg_order_delivery)
            } else {
                setTextColor(resources.getColor(com.valtaza.network.R.color.black))
                setBackgroundResource(R.drawable.bg_btn_white_round)
            }

            gravity = Gravity.CENTER
            // The same LayoutParams object is shared by every button in a row and is passed again
            // to addView.
            this.layoutParams = layoutParams

            // 节流点击，回调按钮 id 与条目位置
            ViewClickThrottle.onClickThrottled(this) {
                // helper is captured, so layoutPosition is read when the click fires and matches
                // the row's current place; this@OrderListAdapter is needed because this is the
                // TextView inside apply.
                clickBlock?.invoke(id, helper.layoutPosition, this@OrderListAdapter)
            }
        }

        return button
    }

    /**
     * Fills the row from the main contact fields. The name line is hidden when name is empty; the
     * contact block is hidden only when both contact and mobile are empty.
     */
    fun bindOrderInfo(helper: BaseViewHolder, item: Order) {
        val name = item.name

        helper.setGone(R.id.txt_contact_name, TextUtils.isEmpty(name))

        val contact = item.contact

        val mobile = item.mobile

        helper.setGone(
            R.id.send_order_info_contact_layout,
            TextUtils.isEmpty(contact) && TextUtils.isEmpty(mobile)
        )

        helper.setText(R.id.txt_contact_name, item.name)

        helper.setText(R.id.txt_contact_nmb, item.mobile)

        // Shows contact followed by the mobile as masked by maskPhone.
        helper.setText(
            R.id.txt_contact,
            "${item.contact} ${AppUtils2.maskPhone(item.mobile)}"
        )

        helper.setText(R.id.txt_order_picture_spec, item.goods_name)

        // With no address, txt_mark shows a fixed notice with only the left icon; with an address,
        // it shows the address with the icon and a right arrow.
        if (item.address.isNullOrEmpty()) {

            helper.setText(R.id.txt_mark, "(待红牛业务人员转单确认)")

            // run executes only when the drawable resolves; otherwise txt_mark keeps its earlier
            // drawables.
            AppCompatResources.getDrawable(context, R.mipmap.ic_noti_red_16)?.run {
                AppUtils2.setLeftRightDrawables(
                    this,
                    null,
                    helper,
                    R.id.txt_mark
                )
            }

        } else {

            val endDrawable = AppCompatResources.getDrawable(context, R.mipmap.arrow_right_red)

            AppCompatResources.getDrawable(context, R.mipmap.ic_noti_red_16)?.run {

                AppUtils2.setLeftRightDrawables(this, endDrawable, helper, R.id.txt_mark)

            }

            helper.setText(R.id.txt_mark, item.address)
        }

        bindCount(helper, item)

        OrderStatusHelper.bindTypeLabel(helper, item)

        val txtOrderStatus = helper.getView<TextView>(R.id.txt_order_status)

        txtOrderStatus.setTextSize(12f)

        // Only these two exact strings recolor the status; other values leave its color unchanged.
        when (item.type_text) {
            "待审核" -> {
                txtOrderStatus.setTextColor(ColorUtils.getColor(R.color.state_primary))
            }

            "已取消" -> {
                txtOrderStatus.setTextColor(ColorUtils.getColor(R.color.orange))
            }
        }

        // Cleared first so a recycled row with no picture does not keep the previous order's
        // image.
        helper.setImageDrawable(R.id.img_order, null)
        item.picture?.run {
            GlideImageLoader.loadRoundedUrlWithDefault(
                context,
                this,
                helper.getView(R.id.img_order),
                5
            )
        }
    }

    /**
     * Same layout filled from the f_ fields. Unlike bindOrderInfo, it does not change any
     * visibility or the status color.
     */
    fun bindOfflineOrder(helper: BaseViewHolder, item: Order) {
        helper.setText(R.id.txt_contact_name, item.f_name)

        helper.setText(R.id.txt_contact_nmb, item.f_mobile)

        helper.setText(
            R.id.txt_contact,
            "${item.f_contact} ${AppUtils2.maskPhone(item.f_mobile)}"
        )

        helper.setText(R.id.txt_order_picture_spec, item.goods_name)

        helper.setText(R.id.txt_mark, item.f_address)

        bindCount(helper, item)

        OrderStatusHelper.bindTypeLabel(helper, item)

        // A null picture loads an empty url, so the view falls back to its default drawable.
        GlideImageLoader.loadRoundedUrlWithDefault(
            context,
            item.picture,
            helper.getView(R.id.img_order),
            5
        )
    }
}
