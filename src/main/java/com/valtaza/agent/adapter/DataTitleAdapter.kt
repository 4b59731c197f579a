/*
 * Renders each OrderDataTitleBean as one line in tv_statistics_title: title_name followed directly
 * by numberDisplay, both grey at 12sp, with no separator added.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.OrderDataTitleBean

class DataTitleAdapter : BaseQuickAdapter<OrderDataTitleBean, BaseViewHolder>(R.layout.item_statistics_title), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OrderDataTitleBean) {
        val tvIndex = holder.getView<AppCompatTextView>(R.id.tv_statistics_title)
        // A null title_name clears the text, so a recycled view does not keep what it showed before.
        item.title_name?.let {
            // create() builds the spans and sets them on tvIndex. numberDisplay is appended
            // exactly as it is, so any spacing or units must already be part of it.
            SpanUtils.with(tvIndex)
                .append(it)
                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                .setFontSize(12, true)
                .append(item.numberDisplay)
                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                .setFontSize(12, true)
                .create()
        } ?: run { tvIndex.text = "" }
    }
}
