/*
 * Binds one row of a multi-type list of daily figures, where the item's type code picks which of
 * four row layouts is used and which counts are written into it. The init block maps each code to
 * a layout, and convert branches on the same codes to fill that layout's text views. Types 1, 2
 * and 4 carry a collapsible detail group: tapping the header toggles it and swaps the arrow beside
 * the date through applyCompoundDrawable. convert writes nothing for any other code.
 */
package com.valtaza.agent.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.ChartDataResp
import com.valtaza.network.R

/**
 * null is passed as the first list, so rows arrive through the library's data setters.
 */
class ItemOpenDataArrangeAdapter(var shopType: Int) : BaseMultiItemQuickAdapter<ChartDataResp, BaseViewHolder>(null), LoadMoreModule {

    init {
        // Each code here needs a matching branch in convert, since that branch looks up view ids
        // from the layout registered for it.
        addItemType(1, R.layout.item_open_data_scan_arrange )
        addItemType(3, R.layout.item_open_data_cash_prize)
        addItemType(2, R.layout.item_open_data_shop_arrange)
        addItemType(4, R.layout.item_open_data_op)
    }

    override fun convert(holder: BaseViewHolder, item: ChartDataResp) {
        when (item.type) {
            1 -> {
                // Type 1 shows scan counts. The heni_1 cell is a sum whose parts appear beside it:
                // hn_1_scan_number 5 and zm_scan_number 3 show 8, 5 and 3. The heni_2 and heni_3
                // pairs show the same field twice.
                holder.setText(R.id.tv_date, item.date)
                        .setText(R.id.tv_shop_heni, item.scan_number.toString())
                        .setText(R.id.tv_shop_heni_youfan, item.hn_scan_number.toString())
                        .setText(R.id.tv_shop_tongxin, item.zm_scan_number.toString())
                        .setText(R.id.tv_shop_heni_1, (item.hn_1_scan_number + item.zm_scan_number).toString())
                        .setText(R.id.tv_shop_heni_1_you, item.hn_1_scan_number.toString())
                        .setText(R.id.tv_shop_heni_1_wu, item.zm_scan_number.toString())
                        .setText(R.id.tv_shop_heni_2, item.hn_2_scan_number.toString())
                        .setText(R.id.tv_shop_heni_2_you, item.hn_2_scan_number.toString())
                        .setText(R.id.tv_shop_heni_3, item.hn_3_scan_number.toString())
                        .setText(R.id.tv_shop_heni_3_you, item.hn_3_scan_number.toString())
                val divideLayout = holder.getView<ConstraintLayout>(R.id.cl_divide)
                val group = holder.getView<Group>(R.id.group1)
                // setOnClickListener replaces a listener from an earlier bind of this holder, so
                // handlers do not pile up. The branch follows the group's current visibility, not
                // item data.
                divideLayout.setOnClickListener {
                    if (group.isVisible) {
                        // Collapsing shows the down arrow and expanding shows the up arrow, so the
                        // icon matches the state being entered.
                        val drawable = context.resources.getDrawable(R.drawable.ic_arrow_down)
                        applyCompoundDrawable(drawable, holder)
                        group.visibility = View.GONE
                    } else {
                        val drawable = context.resources.getDrawable(R.drawable.ic_arrow_up)
                        applyCompoundDrawable(drawable, holder)
                        group.visibility = View.VISIBLE
                    }
                }
            }
            3 -> {
                // Type 3 has three counts, and no toggle is attached.
                holder.setText(R.id.tv_date, item.date)
                        .setText(R.id.tv_shop_heni, item.ticket_shop_number.toString())
                        .setText(R.id.tv_shop_heni_youfan, item.qsx_ticket_shop_number.toString())
                        .setText(R.id.tv_shop_tongxin, item.xhn_ticket_shop_number.toString())
            }
            2 -> {
                // Same shape as type 1 but with shop counts; heni_1 is hn_1_scan_shop_number plus
                // zm_scan_shop_number.
                holder.setText(R.id.tv_date, item.date)
                        .setText(R.id.tv_shop_heni, item.scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_youfan, item.hn_scan_shop_number.toString())
                        .setText(R.id.tv_shop_tongxin, item.zm_scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_1, (item.hn_1_scan_shop_number + item.zm_scan_shop_number).toString())
                        .setText(R.id.tv_shop_heni_1_you, item.hn_1_scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_1_wu, item.zm_scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_2, item.hn_2_scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_2_you, item.hn_2_scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_3, item.hn_3_scan_shop_number.toString())
                        .setText(R.id.tv_shop_heni_3_you, item.hn_3_scan_shop_number.toString())
                val divideLayout = holder.getView<ConstraintLayout>(R.id.cl_divide)
                val groups = holder.getView<Group>(R.id.group1)
                divideLayout.setOnClickListener {
                    if (groups.isVisible) {
                        val drawable = context.resources.getDrawable(R.drawable.ic_arrow_down)
                        applyCompoundDrawable(drawable, holder)
                        groups.visibility = View.GONE
                    } else {
                        val drawable = context.resources.getDrawable(R.drawable.ic_arrow_up)
                        applyCompoundDrawable(drawable, holder)
                        groups.visibility = View.VISIBLE
                    }
                }
            }

            4 -> {
                // Type 4 writes user and ticket counts in pairs and nothing to tv_shop_tongxin or
                // the _wu cell, then attaches the same toggle.
                holder.setText(R.id.tv_date, item.date)
                        .setText(R.id.tv_shop_heni, item.user_number.toString())
                        .setText(R.id.tv_shop_heni_youfan, item.ticket_number.toString())
                        .setText(R.id.tv_shop_heni_1, item.qsx_user_number.toString())
                        .setText(R.id.tv_shop_heni_1_you, item.qsx_ticket_number.toString())
                        .setText(R.id.tv_shop_heni_2, item.xhn_user_number.toString())
                        .setText(R.id.tv_shop_heni_2_you, item.xhn_ticket_number.toString())
                val divideLayout = holder.getView<ConstraintLayout>(R.id.cl_divide)
                val groups = holder.getView<Group>(R.id.group1)
                divideLayout.setOnClickListener {
                    if (groups.isVisible) {
                        val drawable = context.resources.getDrawable(R.drawable.ic_arrow_down)
                        applyCompoundDrawable(drawable, holder)
                        groups.visibility = View.GONE
                    } else {
                        val drawable = context.resources.getDrawable(R.drawable.ic_arrow_up)
                        applyCompoundDrawable(drawable, holder)
                        groups.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
            }

        }

    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first or the icon would not appear. The top, right and bottom slots are cleared, and a
     * null holder throws at the !! check.
     */
    fun applyCompoundDrawable(drawable: Drawable, viewHolder: BaseViewHolder?) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val tvDate = viewHolder!!.getView<TextView>(R.id.tv_date)
        tvDate.setCompoundDrawables(drawable, null, null, null)
    }
}
