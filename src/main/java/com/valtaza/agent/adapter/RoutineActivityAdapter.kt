/*
 * Binds each OrderPurList to a row of the activity list, with load-more support from the adapter
 * library. When mIsVisible is set, `convert` shows a selection checkbox and writes each toggle
 * back into the item's `is_select`, so the choice survives view recycling. For `type_id` 4 it sums
 * the `r_goods_list` quantities into a styled limit label. It then rebuilds the goods rows in
 * code, in one of two layouts chosen by `t_type`, and shows the award name and count. Because
 * holders are reused, every branch sets visibility explicitly, and the dynamic container is
 * emptied before views are added again.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.network.R

import app.util.formatDisplayNumber
import app.clipboard.onClickThrottled

/**
 * 例行活动列表
 */
class RoutineActivityAdapter : BaseQuickAdapter<OrderPurList, BaseViewHolder>(
    R.layout.item_activity_buy_child_list
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OrderPurList) {
        // 活动名称
        holder.setText(R.id.tv_activity_name, item.pur_name)
        // 删除
        if (item.mIsVisible) {
            holder.getView<AppCompatCheckBox>(R.id.item_checkbox).visibility = View.VISIBLE
            holder.getView<AppCompatTextView>(R.id.tv_edit).visibility = View.VISIBLE
            // The checked state is restored from the item on every bind, so a reused holder never
            // keeps the previous row's tick.
            holder.getView<AppCompatCheckBox>(R.id.item_checkbox).isChecked = item.is_select
            // A tap anywhere in the right area flips the checkbox, not just a tap on the box
            // itself. The new state is copied into `item.is_select`, which is what the next bind
            // reads back.
            holder.getView<ConstraintLayout>(R.id.tv_right_layout).onClickThrottled {
                val checkBox = holder.getView<AppCompatCheckBox>(R.id.item_checkbox)
                checkBox.isChecked = !checkBox.isChecked
                item.is_select = checkBox.isChecked
            }
        } else {
            holder.getView<AppCompatCheckBox>(R.id.item_checkbox).visibility = View.GONE
            holder.getView<AppCompatTextView>(R.id.tv_edit).visibility = View.GONE
            // The listener is removed so a recycled row shown outside edit mode cannot still
            // toggle selection on its item.
            holder.getView<ConstraintLayout>(R.id.tv_right_layout).setOnClickListener(null)
        }
        if (item.type_id == 4) {
            holder.getView<LinearLayoutCompat>(R.id.ll_right_layout).visibility = View.VISIBLE
            // Total quantity across `r_goods_list`; for example, `num` values 2 and 3 give 5. A
            // null or empty list leaves 0.
            var number = 0
            val rGoodsList = item.r_goods_list
            if (rGoodsList != null && rGoodsList.size > 0) {
                for (it in rGoodsList) {
                    number += it.num
                }
            }
            // 设置展示数据
            SpanUtils.with(holder.getView<TextView>(R.id.tv_limit))
                .append(StringUtils.getString(R.string.limit_purchase))
                .setForegroundColor(ColorUtils.getColor(R.color.c_ff5757)).setFontSize(14, true)
                .append(StringUtils.getString(R.string.limit_purchase2)).setForegroundColor(ColorUtils.getColor(R.color.c_333333))
                .setFontSize(14, true)
                .append(number.toString().formatDisplayNumber())
                .setForegroundColor(ColorUtils.getColor(R.color.black)).setFontSize(18, true).setBold().create()
            val linearLayout = holder.getView<LinearLayoutCompat>(R.id.tv_number_layout)
            // Views added by an earlier bind of this holder are removed here. Without this step, a
            // recycled row would pile up duplicate goods views.
            if (linearLayout.childCount > 0) {
                linearLayout.removeAllViews()
            }
            // `t_type` values other than 1 and 2 add nothing, so the container stays empty after
            // the clear above.
            when (item.t_type) {
                // Layout 1 places all goods names in one vertical column, followed on the right by
                // a single shared `need_num`.
                1 -> {
                    linearLayout.orientation = LinearLayoutCompat.HORIZONTAL
                    val goodsList = item.goods_list
                    if (goodsList != null) {
                        val linLayout = LinearLayoutCompat(linearLayout.context)
                        linLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        linLayout.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        linLayout.orientation = LinearLayoutCompat.VERTICAL
                        linearLayout.addView(linLayout)
                        // Each goods name gets its own 30dp-high line inside the column.
                        for (x in goodsList) {
                            val text1 = AppCompatTextView(linearLayout.context)
                            text1.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                SizeUtils.dp2px(30f)
                            )
                            text1.textSize = 14F
                            text1.gravity = Gravity.CENTER
                            text1.setTextColor(ColorUtils.getColor(R.color.c_666666))
                            linLayout.addView(text1)
                            text1.text = x.name
                        }
                        // `need_num` is shown once for the whole group, not per item. It is padded
                        // 20dp from the names and stretched to the container's height.
                        val text2 = AppCompatTextView(linearLayout.context)
                        text2.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        text2.textSize = 18F
                        text2.gravity = Gravity.CENTER
                        text2.setTextColor(ColorUtils.getColor(R.color.black))
                        text2.setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                        linearLayout.addView(text2)
                        text2.text = item.need_num.toString()
                    }
                }
                // Layout 2 stacks one 30dp row per goods item, and each row pairs the item's name
                // with its own count.
                2 -> {
                    linearLayout.orientation = LinearLayoutCompat.VERTICAL
                    val goodsList = item.goods_list
                    if (goodsList != null) {
                        for (x in goodsList) {
                            // A new wrapper is created for every item, so the rows are independent
                            // and the container grows with the list size.
                            val linLayout = LinearLayoutCompat(linearLayout.context)
                            linLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                SizeUtils.dp2px(30F)
                            )
                            linLayout.gravity = Gravity.CENTER
                            linLayout.orientation = LinearLayoutCompat.HORIZONTAL
                            linearLayout.addView(linLayout)

                            // 名称与数量底部对齐
                            val innerLayout = LinearLayoutCompat(linearLayout.context)
                            innerLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            innerLayout.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            innerLayout.orientation = LinearLayoutCompat.HORIZONTAL
                            linLayout.addView(innerLayout)

                            val text1 = AppCompatTextView(linearLayout.context)
                            text1.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            text1.textSize = 14F
                            text1.setTextColor(ColorUtils.getColor(R.color.c_666666))
                            innerLayout.addView(text1)
                            text1.text = x.name

                            val text2 = AppCompatTextView(linearLayout.context)
                            text2.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                SizeUtils.dp2px(20f)
                            )
                            text2.textSize = 18F
                            text2.gravity = Gravity.CENTER
                            text2.setPadding(SizeUtils.dp2px(10f), 0, 0, 0)
                            text2.setTextColor(ColorUtils.getColor(R.color.black))
                            innerLayout.addView(text2)
                            // This is the item's own `num`, unlike layout 1, which shows the
                            // single `need_num`.
                            text2.text = x.num.toString()
                        }
                    }
                }
            }

            // The award section is shown only for type 4 and is hidden in the else branch below.
            holder.getView<LinearLayoutCompat>(R.id.award_list_layout).visibility = View.VISIBLE
            val awardGoods = item.award_goods
            // The receive text names award_goods when present and is cleared otherwise.
            if (awardGoods != null) {
                holder.setText(
                    R.id.tv_receive_product,
                    StringUtils.getString(R.string.receive_product, awardGoods.name)
                )
            } else {
                holder.setText(R.id.tv_receive_product, "")
            }
            // `pur_award_num` is shown as plain text, without the number formatting used for the
            // limit total.
            holder.setText(R.id.tv_number, item.pur_award_num.toString())

        } else {
            // Any type other than 4 hides both the goods area and the award area, so a recycled
            // type-4 row does not leak its content.
            holder.getView<LinearLayoutCompat>(R.id.ll_right_layout).visibility = View.GONE
            holder.getView<LinearLayoutCompat>(R.id.award_list_layout).visibility = View.GONE
        }
    }
}
