/*
 * Binds one DisIndexBeanItem into a recycled row: it writes the name, rebuilds the label area,
 * decides whether and how the incentive count shows, loads the gift icon, and draws a
 * completed/needed progress text with a trailing arrow. The protected constructor passes layout id
 * 0 to BaseQuickAdapter and can only be called from a subclass, and LoadMoreModule adds load-more
 * paging.
 */
package com.valtaza.agent.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisIndexBeanItem

import app.clipboard.GlideImageLoader

open class PurItemAdapter protected constructor() : BaseQuickAdapter<DisIndexBeanItem, BaseViewHolder>(0), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, disItem: DisIndexBeanItem) {
        holder.setText(R.id.tvDisName, disItem.dis_name)

        val llLabels = holder.getView<LinearLayoutCompat>(R.id.llLipin)
        // llLipin is cleared on every bind because the holder is reused; without this each rebind
        // would append more label views to the old ones.
        if (llLabels.childCount > 0) {
            llLabels.removeAllViews()
        }
        val addDisLayout = LinearLayoutCompat(llLabels.context)
        addDisLayout.layoutParams =
            LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        llLabels.addView(addDisLayout)

        // The label text is 10sp, centered both ways, with 2dp left padding, and is added to
        // llLipin after the empty inner layout.
        val addDisText = AppCompatTextView(llLabels.context)
        addDisText.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addDisText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        addDisText.setPadding(SizeUtils.dp2px(2f), 0, 0, 0)
        addDisText.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
        llLabels.addView(addDisText)

        addDisText.text = disItem.dis_label

        // The incentive view shows only when dis_rate and awarded_num are both above zero; zero or
        // negative in either hides it. Example: dis_rate 1, awarded_num 4, status 2 gives
        // colorBlue text built from nkjbl with "4"; the same with status 1 gives textColor_5F and
        // the lqjl text without the number.
        if (disItem.dis_rate > 0) {
            if (disItem.awarded_num > 0) {
                holder.setGone(R.id.tvIncentiveNum, false)
                if (disItem.status == 2) {
                    holder.setTextColor(R.id.tvIncentiveNum, ColorUtils.getColor(R.color.colorBlue))
                    holder.setText(
                        R.id.tvIncentiveNum,
                        StringUtils.getString(R.string.nkjbl, disItem.awarded_num.toString())
                    )
                } else {
                    holder.setTextColor(R.id.tvIncentiveNum, ColorUtils.getColor(R.color.textColor_5F))
                    holder.setText(R.id.tvIncentiveNum, StringUtils.getString(R.string.lqjl))
                }
            } else {
                holder.setGone(R.id.tvIncentiveNum, true)
            }
        } else {
            holder.setGone(R.id.tvIncentiveNum, true)
        }

        val awardGoods = disItem.award_goods
        // When award_goods or its s_icon is null, ivLipinSImg is left empty.
        holder.setImageDrawable(R.id.ivLipinSImg, null)
        // Clearing first keeps a reused holder from showing the previous row's icon when this row
        // has none.
        awardGoods?.let {
            val sIcon = awardGoods.s_icon
            sIcon?.let { bean ->
                GlideImageLoader.loadUrlPlain(context, bean, holder.getView(R.id.ivLipinSImg))
            }
        }
        holder.setText(R.id.tvLipinNum, StringUtils.getString(R.string.liuxnum, disItem.dis_award_num))

        // Progress is two 11sp spans: dis_completed_num 3 and dis_need_num 5 give "3" in
        // colorYellow1 followed by "/5" in text_color2.
        SpanUtils.with(holder.getView<TextView>(R.id.tvHuoqu))
            .append(disItem.dis_completed_num.toString()).setForegroundColor(ColorUtils.getColor(R.color.colorYellow1))
            .setFontSize(11, true)
            .append("/" + disItem.dis_need_num).setForegroundColor(ColorUtils.getColor(R.color.text_color2))
            .setFontSize(11, true)
            .create()

        var drawable = context?.resources?.getDrawable(R.mipmap.ic_jiant_2)
        // Compound drawables need explicit bounds, here the drawable's own minimum size; if
        // context or the lookup gives null, the right-hand drawable is cleared.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.getView<AppCompatTextView>(R.id.tvHuoqu).setCompoundDrawables(null, null, drawable, null)
    }
}
