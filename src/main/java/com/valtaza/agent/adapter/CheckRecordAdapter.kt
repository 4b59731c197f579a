/*
 * Draws one row of a check-record timeline. Rows whose first field is 1 use the receiving-time
 * cost label with a currency unit, grey styling and a hidden horse marker. All other rows use the
 * accept label with a horse unit and show the marker; the row at adapter position 0 is highlighted
 * with a light-green line and a lighter date colour. Each branch sets the label, unit, colours,
 * line background and marker visibility, so recycled rows carry no stale styling. The shared
 * fields are written last for every row.
 */
package com.valtaza.agent.adapter

import androidx.core.content.ContextCompat
import app.util.AppUtils2
import app.util.LocationDialogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.RecordItem

class CheckRecordAdapter  :
    BaseQuickAdapter<RecordItem, BaseViewHolder>(R.layout.item_check_record),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: RecordItem) {
        // The first == 1 check is tested before position, so such a row keeps the cost styling
        // even at position 0.
        if (item.first == 1) {
            helper.setText(R.id.txt_label_, context.getString(R.string.receiving_time_cost))
                .setText(R.id.digit_, context.getString(R.string.RMB));

            helper.setTextColor(R.id.txt_num_, ContextCompat.getColor(context, R.color.color_black))
                .setTextColor(R.id.txt_date_, ContextCompat.getColor(context, R.color.color_gray))
            helper.setVisible(R.id.txt_horse, false)
                .setBackgroundResource(R.id.view_line, R.mipmap.color_gray_02)

        } else {
            helper.setVisible(R.id.txt_horse, true)
            // adapterPosition is the holder's position in the adapter, so only the top row gets
            // the light-green line and gray_05 date colour.
            if (helper.adapterPosition == 0) {
                helper.setText(R.id.txt_label_, context.getString(R.string.accept_bh))
                    .setText(R.id.digit_, context.getString(R.string.horse))
                helper.setTextColor(
                    R.id.txt_num_,
                    ContextCompat.getColor(context, R.color.color_black)
                )
                    .setTextColor(R.id.txt_date_, ContextCompat.getColor(context, R.color.color_gray_05))
                    .setBackgroundResource(R.id.view_line, R.mipmap.light_green)
            } else {
                helper.setText(R.id.txt_label_, context.getString(R.string.accept_bh))
                    .setText(R.id.digit_, context.getString(R.string.horse))

                helper.setTextColor(R.id.txt_num_, ContextCompat.getColor(context, com.valtaza.network.R.color.black))
                    .setTextColor(R.id.txt_date_, ContextCompat.getColor(context, com.valtaza.network.R.color.black))
                    .setBackgroundResource(R.id.view_line, R.mipmap.gray_light)
            }
        }
        // Both numbers pass through LocationDialogHelper.formatNumber, which uses a new helper for
        // each call, and txt_number shows first as a string passed through AppUtils2.padZero.
        helper.setText(R.id.txt_num_, LocationDialogHelper().formatNumber(item.s_num))
            .setText(R.id.txt_date_, LocationDialogHelper().formatNumber(item.num))
            .setText(R.id.txt_card_type_, item.s_name)
            .setText(R.id.txt_time_, item.create_time)
            .setText(R.id.txt_number, AppUtils2.padZero(item.first.toString()))

    }
}
