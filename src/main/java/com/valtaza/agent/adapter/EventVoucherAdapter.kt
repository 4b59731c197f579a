/*
 * Fills event voucher rows with title, validity range and count, and sets each checkbox from the
 * item's check flag. Taps on the detail view and the checkbox reach the child click listener.
 * Unless that listener updates item.check, the next bind resets the box to the stored flag.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatCheckBox
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ActCardbagBean

/**
 * 活动券 适配器
 */
class EventVoucherAdapter : BaseQuickAdapter<ActCardbagBean, BaseViewHolder>(R.layout.item_event_voucher_layout), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_detail, R.id.cb_item)
    }

    override fun convert(helper: BaseViewHolder, item: ActCardbagBean) {

        helper.setText(R.id.tv_title, item.act_title)
        helper.setText(R.id.tv_date, StringUtils.getString(R.string.act_voucher_time, item.start_time, item.end_time))
        // The count is drawn in red at 18 sp and the unit string after it in red at 10 sp, since
        // the true flag makes the sizes sp.
        SpanUtils.with(helper.getView(R.id.tv_num))
            .append(item.num.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.dk_color_FF1A1A))
            .setFontSize(18, true)
            .append(StringUtils.getString(R.string.piece))
            .setForegroundColor(ColorUtils.getColor(R.color.dk_color_FF1A1A))
            .setFontSize(10, true).create()

        if (item.check) {
            helper.getView<AppCompatCheckBox>(R.id.cb_item).isChecked = true
        } else {
            helper.getView<AppCompatCheckBox>(R.id.cb_item).isChecked = false
        }
    }
}
