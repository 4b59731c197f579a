/*
 * Binds a ranked shop list where each row shows a medal or rank number, the shop name, its total
 * and a progress bar. Every bar is scaled against the first item in the data, so the list is read
 * as sorted with the largest total first. setTabType picks the bar drawable but only stores the
 * value, so rows change on their next bind.
 */
package com.valtaza.agent.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.SSTopList
import app.util.AppUtils2

/**
 * Lottery
 */
class LotteryAdapter(mContext: Context) :
    BaseQuickAdapter<SSTopList, BaseViewHolder>(R.layout.item_shop_top_list), LoadMoreModule {
    private var mContext: Context = mContext
    private var tabType = 0

    override fun convert(helper: BaseViewHolder, item: SSTopList) {
        // data[0] is read on every bind; convert only runs for rows that exist, so the list is not
        // empty here.
        val firstItem = data[0]
        val max = firstItem.number
        val adapterPosition = helper.adapterPosition
        // Positions 0, 1 and 2 get the gold, silver and bronze icons and hide the rank text. Later
        // rows hide the icon and show layoutPosition + 1, so the fourth row reads 4.
        if (adapterPosition == 0) {
            helper.getView<ImageView>(R.id.ic_start).visibility = View.VISIBLE
            helper.setGone(R.id.ic_start, false).setBackgroundResource(R.id.ic_start, R.mipmap.ic_priority_gold)
            helper.getView<TextView>(R.id.rank_sort).visibility = View.GONE
        } else if (adapterPosition == 1) {
            helper.getView<ImageView>(R.id.ic_start).visibility = View.VISIBLE
            helper.setGone(R.id.ic_start, false).setBackgroundResource(R.id.ic_start, R.mipmap.ic_priority_silver)
            helper.getView<TextView>(R.id.rank_sort).visibility = View.GONE
        } else if (adapterPosition == 2) {
            helper.getView<ImageView>(R.id.ic_start).visibility = View.VISIBLE
            helper.setGone(R.id.ic_start, false).setBackgroundResource(R.id.ic_start, R.mipmap.ic_priority_bronze)
            helper.getView<TextView>(R.id.rank_sort).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.ic_start).visibility = View.GONE
            helper.getView<TextView>(R.id.rank_sort).visibility = View.VISIBLE
            val num = helper.layoutPosition + 1
            helper.setText(R.id.rank_sort, num.toString())
        }
        helper.setText(R.id.shop_name, item.shop_name)
        helper.setText(R.id.totals, AppUtils2.formatAmount(item.number.toString()))
        // The ratio of this total to the first item's total, times 100, becomes the bar progress;
        // for the first row the ratio is 1, which gives 100.
        val progress = item.number / max
        // Tab 0 uses the default bar drawable and tab 1 the red one; any other tab leaves the
        // drawable as it is.
        if (tabType == 0) {
            helper.getView<ContentLoadingProgressBar>(R.id.progress_bar)
                .progressDrawable = mContext.resources.getDrawable(R.drawable.progress_bar)
        } else if (tabType == 1) {
            helper.getView<ContentLoadingProgressBar>(R.id.progress_bar)
                .progressDrawable = mContext.resources.getDrawable(R.drawable.progress_bar_red)
        }

        helper.getView<ContentLoadingProgressBar>(R.id.progress_bar).progress = (progress * 100).toInt()
    }

    /**
     * Sets the tab type that selects the progress bar drawable.
     * @param type Int
     */
    fun setTabType(type: Int) {
        this.tabType = type
    }

}
