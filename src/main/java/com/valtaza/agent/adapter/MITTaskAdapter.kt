/*
 * Binds MITListBean items into a read-only task row: goods names stacked in a right-aligned
 * column, the required count beside them, an optional reward line, and the reward quantity as
 * plain text. The target row is rebuilt from scratch on each bind, so a recycled holder shows only
 * the current item's goods. Unlike MITDataAdapter, nothing here writes back into the bean.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.MITListBean

class MITTaskAdapter :
    BaseQuickAdapter<MITListBean, BaseViewHolder>(R.layout.item_mit_task),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MITListBean) {
        val mLlytTarget: LinearLayoutCompat = holder.getView(R.id.llyt_target)
        // The same holder is reused for other items, so old children must go before new ones are
        // added.
        if (mLlytTarget.getChildCount() > 0) {
            mLlytTarget.removeAllViews()
        }
        mLlytTarget.orientation = LinearLayout.HORIZONTAL
        if (item.goods_list != null) {
            val llytText = LinearLayoutCompat(mLlytTarget.context)
            llytText.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            llytText.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            llytText.orientation = LinearLayout.VERTICAL
            mLlytTarget.addView(llytText)
            // One grey 14sp line, 30dp high, per goods entry in list order.
            item.goods_list?.forEach {
                val mTv = AppCompatTextView(mLlytTarget.context)
                mTv.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(30f)
                )
                mTv.textSize = 14f
                mTv.gravity = Gravity.CENTER
                mTv.setTextColor(ColorUtils.getColor(R.color.color_91949D))
                llytText.addView(mTv)
                mTv.text = it.name
            }
            // need_num still shows when goods_list is empty but non-null, since only null skips
            // this block.
            val mTvCount = AppCompatTextView(mLlytTarget.context)
            mTvCount.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mTvCount.textSize = 18f
            mTvCount.gravity = Gravity.CENTER
            mTvCount.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            mTvCount.setPadding(
                SizeUtils.dp2px(20f),
                0,
                SizeUtils.dp2px(10f),
                0
            )
            mLlytTarget.addView(mTvCount)
            mTvCount.text = item.need_num.toString()
        }
        // Reset so an item without award_goods does not inherit the previous row's reward text.
        holder.setText(R.id.tv_award_goods, "")
        item.award_goods?.let {
            val awardName = StringUtils.getString(R.string.reward_goods, it.name)
            holder.setText(R.id.tv_award_goods, awardName)
        }

        // Always shows pur_award_num; neither pur_award_num_custom nor maximum_concession is
        // consulted here.
        holder.setText(R.id.tv_reward_quantity, item.pur_award_num.toString())
    }
}
