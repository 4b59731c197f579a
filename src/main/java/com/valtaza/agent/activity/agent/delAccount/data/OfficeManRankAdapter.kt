/*
 * Binds BoardFinishedRankBean entries into item_rank rows as a ranked list whose rank comes from
 * adapter position, not from any bean field. Two settings on the adapter shape every row:
 * curCondition picks the shop name or the name, and isShowAmount picks a currency layout or a
 * box-count layout for finished over total. Both are read during convert, so changing them only
 * affects rows bound afterwards unless the list is refreshed.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import android.view.View
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R

import app.util.formatAmount
import app.util.formatDecimalPlaces
import app.util.formatNumber

/**
 * @ClassName OfficeManRankAdapter
 */
class OfficeManRankAdapter :
    BaseQuickAdapter<BoardFinishedRankBean, BaseViewHolder>(R.layout.item_rank) {

    // 为 100 时显示店铺名称，否则显示名称
    private var curCondition: Int = 0

    fun setCurCondition(type: Int) {
        curCondition = type
    }

    /**
     * Read per bind; it chooses the currency branch over the count branch below.
     */
    var isShowAmount: Boolean = false

    override fun convert(holder: BaseViewHolder, item: BoardFinishedRankBean) {
        // Positions 0 to 2 get medal backgrounds with their text cleared, which also removes a
        // number left by a recycled holder. Position 3 onward shows position plus one, so position
        // 3 shows "4", on a transparent background that replaces any medal.
        when (holder.adapterPosition) {
            0 -> {
                holder.setBackgroundResource(R.id.tv_rank, R.drawable.ic_rank_first)
                    .setText(R.id.tv_rank, "")
            }

            1 -> {
                holder.setBackgroundResource(R.id.tv_rank, R.drawable.ic_rank_second)
                    .setText(R.id.tv_rank, "")
            }

            2 -> {
                holder.setBackgroundResource(R.id.tv_rank, R.drawable.ic_rank_third)
                    .setText(R.id.tv_rank, "")
            }

            else -> {
                holder.setBackgroundResource(R.id.tv_rank, com.haibin.calendarview.R.drawable.transparent)
                    .setText(R.id.tv_rank, "${holder.adapterPosition + 1}")
            }
        }

        val name = if (curCondition == 100) {
            item.shop_name ?: ""
        } else {
            item.name ?: ""
        }
        holder.setText(R.id.tv_name_shop, name)
            .setText(R.id.tv_progress, "${item.total_finish_rate}%")
        // Both branches below write to this same TextView, and only the trailing unit suffix is
        // set to 10dp and dark grey.
        val parentView = holder.getView<View>(R.id.tv_finish_rate) as TextView
        if (isShowAmount) {
            SpanUtils.with(parentView)
                .append("\uFFE5")
                .setForegroundColor(ColorUtils.getColor(R.color.org_FE7800))
                .append("${item.total_finish_number}".formatAmount())
                .setForegroundColor(ColorUtils.getColor(R.color.org_FE7800))
                .append("/\uFFE5" + item.total_number.toString().formatAmount()) // 添加斜杠
                .setForegroundColor(ColorUtils.getColor(R.color.blue_0053CB))
                .append("(元)")
                .setForegroundColor(ColorUtils.getColor(R.color.black_333333))
                .setFontSize(SizeUtils.dp2px(10f))
                .create()
        } else {
            // The count layout shows finished to one decimal place and total with no decimals.
            SpanUtils.with(parentView as TextView)
                .append(("${item.total_finish_number}").formatDecimalPlaces(1))
                .setForegroundColor(ColorUtils.getColor(R.color.org_FE7800))
                .append("/" + item.total_number.toString().formatNumber(0)) // 添加斜杠
                .setForegroundColor(ColorUtils.getColor(R.color.blue_0053CB))
                .append("(箱)")
                .setForegroundColor(ColorUtils.getColor(R.color.black_333333))
                .setFontSize(SizeUtils.dp2px(10f))
                .create()
        }
        // The rate is truncated to an int for the bar, so 87.6 gives 87, and a null rate gives 0.
        holder.getView<ContentLoadingProgressBar>(R.id.item_progress_bar).progress =
            item.total_finish_rate?.toFloat()?.toInt() ?: 0

    }
}
