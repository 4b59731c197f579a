/*
 * Draws a ranking of shops by number of unboxings. The first three places get a medal image and
 * the rest get a place number. Each row has a progress bar scaled against the first item's number.
 * The bar style depends on rankType, which setRankType changes; the new style applies to rows
 * bound after that call.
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
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SSTopList
import app.util.formatValue

class UnBoxingAdapter(mContext: Context) :
    BaseQuickAdapter<SSTopList, BaseViewHolder>(R.layout.layout_item_un_boxing),
    LoadMoreModule {
    private var mContext: Context = mContext

    /*排行类型，0、1 对应不同的进度条样式 */
    private var rankType: Int = 0
    override fun convert(helper: BaseViewHolder, item: SSTopList) {
        // The first item's number is the maximum for every bar, so the first row fills to 100 when
        // its number is non-zero, and other rows show their share of it.
        val maxV = data[0].number
        // Positions 0 to 2 show the top1 to top3 images and hide the number text.
        when (helper.adapterPosition) {
            0 -> {
                helper.getView<ImageView>(R.id.imageView).visibility = View.VISIBLE
                helper.setGone(R.id.imageView, false)
                    .setBackgroundResource(R.id.imageView, R.mipmap.top1)
                helper.getView<TextView>(R.id.tv_num).visibility = View.GONE
            }

            1 -> {
                helper.getView<ImageView>(R.id.imageView).visibility = View.VISIBLE
                helper.setGone(R.id.imageView, false)
                    .setBackgroundResource(R.id.imageView, R.mipmap.top2)
                helper.getView<TextView>(R.id.tv_num).visibility = View.GONE
            }

            2 -> {
                helper.getView<ImageView>(R.id.imageView).visibility = View.VISIBLE
                helper.setGone(R.id.imageView, false)
                    .setBackgroundResource(R.id.imageView, R.mipmap.top3)
                helper.getView<TextView>(R.id.tv_num).visibility = View.GONE
            }

            else -> {
                helper.getView<ImageView>(R.id.imageView).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_num).visibility = View.VISIBLE
                // Later places show their position plus one, so the row at position 3 reads 4.
                helper.setText(R.id.tv_num, (helper.layoutPosition + 1).toString())
            }
        }
        //所属店铺
        helper.setText(R.id.tv_shopName, item.shop_name)
        //开箱数量
        helper.setText(R.id.tv_itemNumber, item.number.toString().formatValue())

        val percent = item.number / maxV
        // Types 0 and 1 pick different bar drawables; any other value leaves the bar's current
        // drawable in place.
        when (rankType) {
            0 -> {

                helper.getView<ContentLoadingProgressBar>(R.id.topUn_pb_loading)
                    .progressDrawable =
                    mContext.resources.getDrawable(R.drawable.progress_blue2)

            }

            1 -> {
                helper.getView<ContentLoadingProgressBar>(R.id.topUn_pb_loading)
                    .progressDrawable =
                    mContext.resources.getDrawable(R.drawable.progress_amount)
            }

        }
        // The ratio is scaled by 100 and truncated by toInt before being set as progress.
        helper.getView<ContentLoadingProgressBar>(R.id.topUn_pb_loading)
            .setProgress((percent * 100).toInt())
    }

    fun setRankType(type: Int) {
        rankType = type
    }
}
