/*
 * Binds each DashBoardSkuBean to one item_dashboard_sku_title row, filling the icon, name,
 * completion rate, finish-over-total figures and a circular progress bar from the bean's fields.
 * The isAmount flag picks between a currency layout and a plain count layout for the finish
 * figures. When the row layout has an rv_sku list, the bean's child list is shown there through a
 * new DashBoardSkuAdapter.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import android.view.View
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R

import app.clipboard.GlideImageLoader

import app.util.concatStrings
import app.util.formatAmount
import app.util.formatDecimalPlaces
import app.util.formatNumber
import app.util.stringOrDefault
import app.util.toDisplayText

/**
 * @ClassName DashBoardSkuTypeAdapter
 */
class DashBoardSkuTypeAdapter : BaseQuickAdapter<DashBoardSkuBean, BaseViewHolder>(R.layout.item_dashboard_sku_title) {
    override fun convert(helper: BaseViewHolder, item: DashBoardSkuBean) {
        // Only a non-null icon URL is loaded, with 4 passed as the corner rounding argument.
        item.icon?.let {
            GlideImageLoader.loadRoundedUrlWithDefault(
                context,
                it,
                helper.getView(R.id.iv_theme),
                4
            )
        }
        // The name goes through setParenthesesContentAbsoluteSize with a size of 12 before it is
        // set.
        helper.setText(
            R.id.tv_sku_name,
            setParenthesesContentAbsoluteSize(item.sku_name.toDisplayText(), 12)
        )
        // SpanUtils styles the piece appended just before each setter, so only the finish_rate
        // number is orange at 16dp and the "%" after it is 10dp, while the rate_text prefix keeps
        // the view's default style.
        SpanUtils.with(helper.getView<View>(R.id.tv_sku_finish_rate) as TextView)
            .append(item.rate_text.toDisplayText())
            .append("${item.finish_rate}")
            .setForegroundColor(ColorUtils.getColor(R.color.org_FE7800))
            .setFontSize(SizeUtils.dp2px(16f))
            .append("%")
            .setFontSize(SizeUtils.dp2px(10f))
            .create()
        if (item.isAmount) {
            SpanUtils.with(helper.getView<View>(R.id.tv_sku_finish) as TextView)
                .append("\uFFE5")
                .setForegroundColor(ColorUtils.getColor(R.color.blue_0053CB))
                .setFontSize(SizeUtils.dp2px(12f))
                .append("${item.finish}".formatAmount().concatStrings())
                .setForegroundColor(ColorUtils.getColor(R.color.blue_0053CB))
                .append("/")
                .append("\uFFE5")
                .setFontSize(SizeUtils.dp2px(12f))
                .append("${item.total}".formatAmount().concatStrings())
                .create()
        } else {
            // The count layout shows finish to one decimal place and total with none, and each is
            // first passed through stringOrDefault("0").
            SpanUtils.with(helper.getView<View>(R.id.tv_sku_finish) as TextView)
                .append(item.finish.stringOrDefault("0").formatDecimalPlaces(1))
                .setForegroundColor(ColorUtils.getColor(R.color.blue_0053CB))
                .append("/")
                .append(item.total.stringOrDefault("0").formatNumber(0))
                .create()
        }
        // The rate string is parsed as a float and truncated, e.g. "87.6" gives 87. A null rate
        // gives 0, as does an empty or non-numeric string.
        helper.getView<ContentLoadingProgressBar>(R.id.circle_progress_bar).progress =
            item.finish_rate?.toFloatOrNull()?.toInt() ?: 0
        // getViewOrNull lets layouts without rv_sku bind without error; each bind creates and
        // attaches a new child adapter.
        helper.getViewOrNull<RecyclerView>(R.id.rv_sku)?.let { rv ->
            val adapter = DashBoardSkuAdapter(R.layout.item_dashboard_child_sku)
            rv.adapter = adapter
            adapter.setList(item.list)
        }
    }
}
