/*
 * Builds a row of action buttons for each shop order from the order's two-character itemButtonType
 * and puts them in the row's button container. convert clears the container and asks createButton
 * for each button. createButton returns the TextView stored in viewCache for that id if there is
 * one. Otherwise it makes a new styled TextView whose throttled click reports the button id and
 * the row position through onItemClick. The cancel, reminder and shop-logo ids are also handed to
 * the base adapter's child-click handling, which is separate from onItemClick.
 */
package com.valtaza.agent.order.adapter

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.ShopOrder
import app.util.throttleClick

class ShopOrderAdapter : BaseQuickAdapter<ShopOrder, BaseViewHolder>(R.layout.item_shop_order),
    LoadMoreModule {
    /**
     * Receives the clicked button's view id and the row's layout position; while this is null,
     * button clicks do nothing.
     */
    var onItemClick: ((Int, Int) -> Unit)? = null
    /**
     * Looked up by view id in createButton before any new TextView is built.
     */
    var viewCache: HashMap<Int, TextView> = hashMapOf()

    init {
        addChildClickViewIds(
            R.id.tv_order_cancel,
            R.id.tv_order_reminder,
            R.id.iv_shop_logo,
        )
    }

    override fun convert(helper: BaseViewHolder, item: ShopOrder) {
        val container = helper.getView<LinearLayout>(R.id.button_container)
        // Holders are recycled, so without this the buttons of an earlier order would stay in the
        // container next to the new ones.
        container.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes raw pixels, not dp, and this one params object is shared by every
        // button added to this row.
        layoutParams.setMargins(14, 5, 17, 2)
        // "11" gives reject and accept; "10" gives cancel order, urge acceptance and go to pay;
        // "01" gives cancel order and urge transfer; "00" gives cancel order and urge acceptance;
        // any other value, or null, leaves the container empty.
        when (item.itemButtonType) {
            "11" -> {
                container.addView(
                    createButton(R.id.tv_order_reject, "拒绝", layoutParams, helper),
                    layoutParams
                )
                container.addView(
                    createButton(R.id.tv_order_accept, "接受", layoutParams, helper, true),
                    layoutParams
                )
            }

            "10" -> {
                container.addView(
                    createButton(R.id.tv_order_cancel, "取消订单", layoutParams, helper),
                    layoutParams
                )
                container.addView(
                    createButton(R.id.tv_order_reminder, "催接单", layoutParams, helper),
                    layoutParams
                )
                container.addView(
                    createButton(R.id.tv_order_pay, "去支付", layoutParams, helper, true),
                    layoutParams
                )
            }

            "01" -> {
                container.addView(
                    createButton(R.id.tv_order_cancel, "取消订单", layoutParams, helper),
                    layoutParams
                )
                container.addView(
                    createButton(R.id.tv_order_reminder_deliver, "催转单", layoutParams, helper),
                    layoutParams
                )
            }

            "00" -> {
                container.addView(
                    createButton(R.id.tv_order_cancel, "取消订单", layoutParams, helper),
                    layoutParams
                )
                container.addView(
                    createButton(R.id.tv_order_reminder, "催接单", layoutParams, helper),
                    layoutParams
                )
            }
        }

    }

    fun createButton(
        @IdRes id: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        holder: BaseViewHolder,
        isDark: Boolean = false
    ): TextView {
        // A key that maps to null falls through and a new button is built.
        if (viewCache.containsKey(id)) {
            viewCache[id]?.let {
                return it
            }
        }
        val button = TextView(context)
        button.id = id
        button.text = text
        // Dark buttons get white text on a filled rounded background; the rest get black text on a
        // stroked rounded background.
        if (isDark) {
            button.setTextColor(context.resources.getColor(com.valtaza.network.R.color.white))
            button.setBackgroundResource(R.drawable.textview_bg_fill_radius_20)
        } else {
            button.setTextColor(context.resources.getColor(com.valtaza.network.R.color.black))
            button.setBackgroundResource(R.drawable.textview_bg_stroke_radius_20)
        }

        button.gravity = Gravity.CENTER
        button.layoutParams = layoutParams

        // layoutPosition is read when the click happens, so it gives the row's current position
        // rather than the position at bind time.
        button.throttleClick {
            onItemClick?.invoke(id, holder.layoutPosition)
        }
        return button
    }

}
