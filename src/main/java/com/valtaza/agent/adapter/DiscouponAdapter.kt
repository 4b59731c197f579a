/*
 * Binds coupon rows with a title, a validity range, a SKU name, a count drawn in two sizes, and a
 * checkbox taken from each bean's check flag.
 */
package com.valtaza.agent.adapter

import android.widget.TextView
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
 * 优惠券
 */
class DiscouponAdapter :
    BaseQuickAdapter<ActCardbagBean, BaseViewHolder>(R.layout.item_discoupon_layout),
    LoadMoreModule {
    init {
        // Both the whole row and its detail area report child clicks, so a listener can tell them
        // apart by view id.
        addChildClickViewIds(R.id.cl_container, R.id.clDetail)


    }


    override fun convert(helper: BaseViewHolder, item: ActCardbagBean) {
        helper.setText(R.id.tvTitle, item.act_title)
        helper.setText(
            R.id.tvBeginDate,
            StringUtils.getString(R.string.discoupon_time, item.start_time, item.end_time)
        )

            // A null sku_name shows as empty text instead of keeping a recycled row's value.
            helper.setText(
                R.id.tvSkuName,
                item.sku_name ?: ""
            )



        // The count is drawn at 18sp and its unit at 10sp, both in main_color, because the true
        // argument makes SpanUtils treat the sizes as sp.
        SpanUtils.with(helper.getView<TextView>(R.id.tvCount))
            .append(item.num.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.main_color))
            .setFontSize(18, true)
            .append(StringUtils.getString(R.string.pieces))
            .setForegroundColor(ColorUtils.getColor(R.color.main_color))
            .setFontSize(10, true)
            .create()
        // The checkbox only displays item.check; nothing here writes a change back into the bean.
        helper.getView<AppCompatCheckBox>(R.id.cb).isChecked = item.check
    }

}
