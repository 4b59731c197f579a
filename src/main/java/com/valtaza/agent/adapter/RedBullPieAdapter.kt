/*
 * Binds each ScanList item to a pie-chart legend row. Each row shows a colour swatch picked from
 * the row's position, the item's name, its formatted count, and its share of allNum as a
 * percentage. allNum is the total that every row's share is measured against, so it must be set
 * before rows are bound, or the list redrawn after it changes.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import android.widget.TextView
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.ScanList
import com.valtaza.network.R

class RedBullPieAdapter(allNumAdapter: Float) :
    BaseQuickAdapter<ScanList, BaseViewHolder>(R.layout.item_pie), LoadMoreModule {
    /**
     * Total used as the denominator for every percentage. Changing it affects only rows bound
     * afterwards, so rows already shown need a rebind.
     */
    var allNum: Float = allNumAdapter

    override fun convert(helper: BaseViewHolder, item: ScanList) {
        // The swatch is chosen by list position, not by item. Positions past 7 repeat the same
        // eight swatches in order.
        when (helper.layoutPosition % 8) {
            // Each branch sets the same name and count text. Only the swatch drawable differs
            // between the eight cases.
            0 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.shape_pie_yellow)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            1 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.shape_pie_red)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            2 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.bg_menu_title)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            3 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.bg_view_blue)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            4 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.shape_blue)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            5 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.bg_pie_bj)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            6 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.shape_warning_surface)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
            7 -> {
                helper.getView<ImageView>(R.id.view_color_pie)
                    .setBackgroundResource(R.drawable.shape_color_7)
                helper.setText(R.id.tv_pie_item_name, item.name)
                helper.setText(R.id.tv_pie_item_num, CommonUtils.formatText(item.number.toString()))
            }
        }
        // A zero count and a zero total both show gray "0.0%". Checking allNum before dividing
        // keeps a zero total from producing Infinity or NaN with float division.
        if (item.number != 0) {
            if (allNum != 0F) {
                // The Int count divided by the Float total gives a Float. For example, number 3
                // with allNum 12 gives 0.25 × 100 = 25.0, shown as "25.0%".
                val i: Float = item.number / allNum * 100
                // Nonzero shares are drawn in black and both zero branches switch to cl_999, so
                // every bind sets the colour and a reused row never keeps the wrong one.
                helper.getView<TextView>(R.id.tv_pie_item_radio)
                    .setTextColor(ColorUtils.getColor(R.color.black))
                // %.1f rounds to one decimal and uses the default locale, so the decimal separator
                // follows the device's language settings.
                helper.setText(R.id.tv_pie_item_radio, String.format("%.1f", i) + "%")
            } else {
                helper.getView<TextView>(R.id.tv_pie_item_radio)
                    .setTextColor(ColorUtils.getColor(R.color.cl_999))
                helper.setText(R.id.tv_pie_item_radio, "0.0%")
            }
        } else {
            helper.getView<TextView>(R.id.tv_pie_item_radio)
                .setTextColor(ColorUtils.getColor(R.color.cl_999))
            helper.setText(R.id.tv_pie_item_radio, "0.0%")
        }
    }
}
