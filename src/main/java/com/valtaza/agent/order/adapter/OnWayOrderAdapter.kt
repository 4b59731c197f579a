/*
 * Binds each in-transit order row: a row of action buttons, payment and status labels, counts and
 * amounts, up to two product images and a nested list of state entries. convert hands each item to
 * bindItem. bindItem first calls updateButtonType, which writes a button code into
 * item.itemButtonType from the order's status, type, rev_status and the logged-in user id.
 * addActionButtons then turns that code into buttons. Each button reports its id, the row's
 * position and this adapter to the listener set through setOnActionClickListener. The user type
 * and user id are read from PrefsCache once, when the adapter is built.
 */
package com.valtaza.agent.order.adapter

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.OrderStatusHelper.getOrderStatusText
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.ui.StateOrderListAdapter
import com.valtaza.agent.utils.PrefsCache
import app.math.OrderItemBinder.bindOrderAmounts
import app.math.OrderStates.collectStates
import app.math.OrderItemBinder.isUnpaid
import app.math.OrderItemBinder.setPayTypeBackground
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import app.util.CommonUtils.bindGiftShops
import app.util.formatNumber

class OnWayOrderAdapter : BaseMultiItemQuickAdapter<Order, BaseViewHolder>(), LoadMoreModule {

    private var textViewCache = hashMapOf<Int, TextView>()
    private var actionListener: ((buttonId: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit)? =
        null
    /**
     * Passed to collectStates on every bind; it is read only at construction, so a later user-type
     * change is not seen by this adapter.
     */
    private var orderFilter = PrefsCache.getUserType()
    /**
     * Falls back to -1 when the login info has no user id. updateButtonType compares it with d_uid
     * to tell whether the current user is the order's deliverer.
     */
    private var currentUserId = (PrefsCache.loginBean?.user_info?.id ?: -1)

    init {
        // Only item type 2 has a layout here. rlDistributor clicks go through the library's
        // child-click listener, separately from the action buttons.
        addItemType(2, R.layout.item_way_orders)
        addChildClickViewIds(R.id.rlDistributor)
    }

    override fun convert(holder: BaseViewHolder, item: Order) {
        bindItem(holder, item)
    }


    /**
     * Builds the button row from item.itemButtonType, so updateButtonType must run first. A code
     * with no branch here, such as "4", adds no status buttons.
     */
    fun addActionButtons(holder: BaseViewHolder, item: Order) {
        val container = holder.getView<LinearLayout>(R.id.layoutBtns)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // setMargins takes pixels, so the spacing changes with screen density.
            setMargins(14, 5, 17, 2)
        }
        // A recycled holder still holds the previous order's buttons; without clearing them,
        // buttons would pile up across binds.
        container.removeAllViews()


        // Any order type other than 0 gets a contact-salesperson button ahead of the status
        // buttons.
        if (item.type != 0) container.addView(
            createButton(R.id.btnLinkWorker, "联系业务员", layoutParams, holder), layoutParams
        )
        when (item.itemButtonType) {
            "5" -> {
                val btn = createButton(
                    R.id.btnScanDeliver, "扫码交货", layoutParams, holder, true
                )
                container.addView(btn, layoutParams)
            }

            "01" -> {
                // For code "01", a paid order gets Reject followed by a dark Accept, and an unpaid
                // order gets only the remind-payment button.
                val unpaid = isUnpaid(item)
                if (!unpaid) {
                    container.addView(
                        createButton(R.id.btnReject, "拒绝", layoutParams, holder), layoutParams
                    )
                    container.addView(
                        createButton(
                            R.id.btnAccept, "接受", layoutParams, holder, !unpaid
                        ), layoutParams
                    )
                }

                if (unpaid) {
                    container.addView(
                        createButton(R.id.btnRemindPay, "催支付", layoutParams, holder),
                        layoutParams
                    )
                }

            }

            "23" -> {
                // Code "23" means the current user delivers a status-2 order. It gets
                // change-deliverer plus a dark go-deliver button, while code "2" below gets
                // change-deliverer alone.
                container.addView(
                    createButton(R.id.btnChangeDeliveryMan, "换配送员", layoutParams, holder),
                    layoutParams
                )
                container.addView(
                    createButton(
                        R.id.btnToDelivery, "去配送", layoutParams, holder, true
                    ), layoutParams
                )
            }

            "x10" -> {
                // Code "x10" comes from a status-3 order with rev_status 2, and gets only the
                // remind-receipt button.
                container.addView(
                    createButton(R.id.btnRemindDelivery, "催收货", layoutParams, holder),
                    layoutParams
                )
            }

            "2" -> {
                container.addView(
                    createButton(R.id.btnChangeDeliveryMan, "换配送员", layoutParams, holder),
                    layoutParams
                )
            }
        }
    }

    /**
     * The order matters: prepareButtons must set itemButtonType before addActionButtons reads it.
     */
    fun bindItem(holder: BaseViewHolder, item: Order) {
        prepareButtons(holder, item)
        addActionButtons(holder, item)
        // This text and color are provisional. Every branch of the status block below rewrites
        // txtUnpaid, and the color block after it recolors txtUnpaid, so a paid order never ends
        // up green.
        if (isUnpaid(item)) {
            holder.setText(R.id.txtUnpaid, "未支付")
                .setTextColorRes(R.id.txtUnpaid, com.valtaza.network.R.color.color_e3001b)
        } else {

            holder.setText(R.id.txtUnpaid, "已支付")
                .setTextColorRes(R.id.txtUnpaid, R.color.C00AF29)
        }
        holder.setText(R.id.txtSkuCount, "${item.sku_num.toString().formatNumber()}个商品")
            .setText(R.id.txtBoxCount, "共${item.buy_num.toString().formatNumber()}箱")
            .setText(
                R.id.txtOrderTime, StringUtils.getString(
                    R.string.order_time, item.create_time ?: ""
                )
            )

        bindGiftShops(holder, item.follow_hr)

        bindOrderAmounts(holder, item)

        // Example: an unpaid order whose status text is "已取消" shows that text in txtUnpaid, with
        // no dot and txtOrderStatus hidden. Any other unpaid order shows "未支付" with a dot, and
        // txtOrderStatus stays visible. A paid order shows only its status text in txtUnpaid.
        val orderStatusText = getOrderStatusText(item)
        if (isUnpaid(item)) {
            holder.setGone(R.id.txtUnpaid, false)
            if (orderStatusText == "已取消") {
                holder.setText(R.id.txtUnpaid, orderStatusText).setGone(R.id.txtOrderStatus, true)

                setStatusDrawable(null, holder)

            } else {
                holder.setText(R.id.txtUnpaid, "未支付").setGone(R.id.txtOrderStatus, false)
                val drawableDot = AppCompatResources.getDrawable(context, R.mipmap.bg_status_dot)
                setStatusDrawable(drawableDot, holder)
            }
        } else {
            holder.setText(R.id.txtUnpaid, orderStatusText)
            holder.setGone(R.id.txtUnpaid, false).setGone(R.id.txtOrderStatus, true)
            setStatusDrawable(null, holder)


        }
        // Completed and cancelled orders are grey in both labels; every other status is red.
        if (orderStatusText == "已完成") {
            holder.setTextColorRes(R.id.txtOrderStatus, R.color.color_666666)
                .setTextColorRes(R.id.txtUnpaid, R.color.color_666666)

        } else {
            if (orderStatusText == "已取消") {
                holder.setTextColorRes(R.id.txtOrderStatus, R.color.color_666666)
                    .setTextColorRes(R.id.txtUnpaid, R.color.color_666666)
            } else {
                holder.setTextColorRes(R.id.txtOrderStatus, com.valtaza.network.R.color.color_e3001b)
                    .setTextColorRes(R.id.txtUnpaid, com.valtaza.network.R.color.color_e3001b)

            }

        }

        holder.setText(R.id.txtOrderStatus, orderStatusText)

        val skuImg = item.sku_img
        // A null or empty list hides the second image and the label and shows the default first image.
        if (!skuImg.isNullOrEmpty()) {
            // One image fills only the first slot. Two images fill both slots. More than two fill
            // both slots and show the more-images label, and images after the second are not
            // loaded. The corner radius is 4 in each case.
            if (skuImg.isNotEmpty() && skuImg.size == 1) {
                holder.setGone(R.id.ivSkuImageSecond, true).setGone(R.id.spaceSkuImage, true)
                    .setGone(R.id.tvMoreImages, true)
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, skuImg[0], holder.getView(R.id.ivSkuImageFirst), 4
                )
            } else if (skuImg.size == 2) {
                holder.setGone(R.id.ivSkuImageSecond, false).setGone(R.id.spaceSkuImage, false)
                    .setGone(R.id.tvMoreImages, true)
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, skuImg[0], holder.getView(R.id.ivSkuImageFirst), 4
                )
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, skuImg[1], holder.getView(R.id.ivSkuImageSecond), 4
                )
            } else if (skuImg.size > 2) {
                holder.setGone(R.id.ivSkuImageSecond, false).setGone(R.id.spaceSkuImage, false)
                    .setGone(R.id.tvMoreImages, false)
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, skuImg[0], holder.getView(R.id.ivSkuImageFirst), 4
                )
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, skuImg[1], holder.getView(R.id.ivSkuImageSecond), 4
                )
            }
        } else {
            holder.setGone(R.id.ivSkuImageSecond, true).setGone(R.id.spaceSkuImage, true)
                .setGone(R.id.tvMoreImages, true)
            GlideImageLoader.loadRoundedUrlWithDefault(context, "", holder.getView(R.id.ivSkuImageFirst), 4)
        }
        setPayTypeBackground(item.pay_type, holder)
        // A new StateOrderListAdapter is created on each bind, so a recycled row's nested list
        // always shows this item's states.
        val allStates = collectStates(item, orderFilter)

        val rvState = holder.getView<RecyclerView>(R.id.rvStates)
        rvState.adapter = StateOrderListAdapter(allStates)
    }

    fun createButton(
        @IdRes id: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        holder: BaseViewHolder,
        dark: Boolean = false


    ): TextView {
        // Returns the view cached under id when there is one. Otherwise it builds a new TextView:
        // dark gives white text on the gradient background, and light gives black text on the
        // white stroked background.
        return textViewCache[id] ?: TextView(context).apply {
            this.id = id
            this.text = text
            if (dark) {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))
                setBackgroundResource(R.drawable.bg_button_gradient)
            } else {
                setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
                setBackgroundResource(R.drawable.bg_button_white_stroke)
            }
            gravity = android.view.Gravity.CENTER
            setLayoutParams(layoutParams)

            onClickThrottled {
                // holder.layoutPosition is read at click time rather than at creation, so the
                // reported position follows the row after items move.
                actionListener?.invoke(id, holder.layoutPosition, this@OnWayOrderAdapter)
            }
        }
    }

    /**
     * Assigns a code only in the cases below; every other combination leaves item.itemButtonType
     * unchanged. Example: status 3 with rev_status 1 on another user's delivery assigns nothing.
     */
    fun updateButtonType(holder: BaseViewHolder, item: Order) {
        when (item.status) {

            1 -> {
                // A status-1 order gets "01" only when its type is 0 or 2.
                if (item.type == 0 || item.type == 2) {
                    item.itemButtonType = "01"
                }
            }

            2 -> {
                // For status 2, the current deliverer gets "23" and everyone else gets "2".
                if (currentUserId == item.d_uid) {
                    item.itemButtonType = "23"
                } else {
                    item.itemButtonType = "2"
                }
            }

            3 -> {

                // For status 3 delivered by the current user, rev_status 0 or 1 gives the
                // scan-to-deliver code "5", and rev_status 2 gives "x10".
                if (currentUserId == item.d_uid) {
                    when (item.rev_status) {
                        0, 1 -> item.itemButtonType = "5"

                        2 -> {
                            item.itemButtonType = "x10"
                        }
                    }
                } else {
                    //不是当前登录用户（配送员司机）
                    when (item.rev_status) {
                        0 -> {
                            // For another user's delivery with rev_status 0, the code is "2"
                            // unless rec_status is 1.
                            if (item.rec_status != 1) {
                                item.itemButtonType = "2"
                            }

                        }

                        2 -> {
                            // rev_status 2 needs r_uid above 0. An unpaid order then gets "4" and
                            // a paid one gets "x10".
                            if (item.r_uid > 0) {
                                if (isUnpaid(item)) {
                                    item.itemButtonType = "4"
                                } else {

                                    item.itemButtonType = "x10"
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    fun setOnActionClickListener(block: (buttonId: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit) {
        actionListener = block
    }


    fun prepareButtons(holder: BaseViewHolder, item: Order) {
        updateButtonType(holder, item)
    }

    /**
     * 设置订单状态文本左侧Drawable
     */
    fun setStatusDrawable(drawableDot: Drawable?, holder: BaseViewHolder) {
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its minimum size.
        if (drawableDot != null) {
            drawableDot.setBounds(
                0, 0, drawableDot.minimumWidth, drawableDot.minimumHeight
            )
        }
        val textView: TextView = holder.getView(R.id.txtUnpaid)
        // Passing null for the other three sides also clears any top, right or bottom drawable. A
        // null drawableDot removes the dot.
        textView.setCompoundDrawables(drawableDot, null, null, null)
    }
}
