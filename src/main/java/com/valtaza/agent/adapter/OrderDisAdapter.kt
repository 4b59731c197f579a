/*
 * Binds order display items. Each row shows a name, a span comparing the completed count with the
 * needed count, a column of condition lines built in code, and a goods list text. The condition
 * column inside coll_order_dis is rebuilt from scratch on every bind. When dis_award_type is 1,
 * the reward appears in the fixed coll_fixedBonus area. For any other value that area is hidden,
 * and each condition gets its own reward box built in code. Goods names are joined two per line.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.View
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
import com.valtaza.agent.api.data.OrderDisplayAloneList
import com.valtaza.network.R

class OrderDisAdapter : BaseQuickAdapter<OrderDisplayAloneList, BaseViewHolder>(R.layout.item_order_dis), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OrderDisplayAloneList) {
        holder.setText(R.id.tv_order_dis_goods,item.dis_name)
        val tv_order_dis_num = holder.getView<TextView>(R.id.tv_order_dis_num)
        // Builds three spans on one line: the requirement label in grey at size 14, then
        // completed_num and "/need_num" at size 18, with the last in bold. For example, 3
        // completed of 10 needed reads as the label, then 3, then /10.
        SpanUtils.with(tv_order_dis_num)
            .append(StringUtils.getString(R.string.string_order_requirements_amount))
            .setForegroundColor(ColorUtils.getColor(R.color.color_99))
            .setFontSize(14,true)
            .append(item.completed_num.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.color_333))
            .setFontSize(18,true)
            .append("/"+item.need_num)
            .setForegroundColor(ColorUtils.getColor(R.color.color_333))
            .setFontSize(18,true).setBold().create()

        val coll_ = holder.getView<LinearLayoutCompat>(R.id.coll_order_dis)
        // The holder is reused, so views added by an earlier bind are removed before new ones are
        // built; without this, the conditions of several items would pile up in one row.
        if (coll_.childCount > 0){
            coll_.removeAllViews()
        }
        // All condition lines and reward boxes go into this single right-aligned vertical
        // container.
        val linear_v = LinearLayoutCompat(coll_.context)
        linear_v.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linear_v.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        linear_v.orientation = LinearLayoutCompat.VERTICAL
        coll_.addView(linear_v)

        // The main condition line has a fixed height of 25dp and carries no number, which is why
        // the extra lines start at 2.
        val textView = AppCompatTextView(coll_.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(25f))
        textView.textSize = 14f
        textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        textView.setTextColor(ColorUtils.getColor(R.color.color_view_text))
        linear_v.addView(textView)
        textView.text = item.type_name + ":" + item.dis_label

        when(item.dis_award_type){
            1 ->{
                holder.getView<LinearLayoutCompat>(R.id.coll_fixedBonus).visibility = View.VISIBLE
                item.dis_list?.let {
                    // For example, a dis_list of two entries produces the lines "2.x:y" and
                    // "3.x:y".
                    var i  = 0
                    for(bean in it) {
                        val textView1 = AppCompatTextView(coll_.context)
                        textView1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        textView1.setPadding(0, SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f))
                        textView1.textSize = 14f
                        textView1.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        textView1.setTextColor(ColorUtils.getColor(R.color.color_view_text))
                        linear_v.addView(textView1)
                        // Numbering continues after the first condition line
                        textView1.text = "${i + 2}.${bean.type_name}:${bean.dis_label}"
                        i++
                    }
                }

                // With no award_goods the text is set to an empty string, so no earlier item's
                // goods text stays on screen.
                holder.setText(R.id.tv_fixedBonusGoods, item.award_goods?.let {
                    StringUtils.getString(R.string.string_order_back_goods,it.name)
                } ?: "")
                // The count in the fixed area is the item's dis_award_num.
                holder.setText(R.id.tv_fixedBonusCount,item.dis_award_num.toString())

            }
            else ->{
                // Every other dis_award_type, including 0, hides the fixed area and adds reward
                // boxes in code instead.
                holder.getView<LinearLayoutCompat>(R.id.coll_fixedBonus).visibility = View.GONE
                // A 42dp box holding the goods text and the item's award count follows the main
                // condition line.
                val linear1 = LinearLayoutCompat(coll_.context)
                linear1.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(42f))

                linear1.gravity = Gravity.CENTER
                linear1.setBackgroundResource(R.drawable.shape_zeng_goods)
                linear1.orientation = LinearLayoutCompat.HORIZONTAL
                linear_v.addView(linear1)

                val tvGiveText = AppCompatTextView(coll_.context)
                tvGiveText.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tvGiveText.textSize = 14f
                tvGiveText.setPadding(0, 0,SizeUtils.dp2px(10f),0)
                tvGiveText.setTextColor(ColorUtils.getColor(R.color.black))
                linear1.addView(tvGiveText)
                // tvGiveText is created fresh on every bind, so when there is no award_goods it
                // simply stays empty.
                item.award_goods?.let {
                    tvGiveText.text =
                        StringUtils.getString(R.string.string_order_back_goods,it.name)
                }


                val tvGiveGoods = AppCompatTextView(coll_.context)
                tvGiveGoods.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tvGiveGoods.textSize = 18f
                tvGiveGoods.paint.isFakeBoldText = true
                tvGiveGoods.setPadding(0, 0,SizeUtils.dp2px(10f),0)
                tvGiveGoods.setTextColor(ColorUtils.getColor(R.color.black))
                linear1.addView(tvGiveGoods)
                tvGiveGoods.text = item.dis_award_num.toString()

                item.dis_list?.let {
                    var i  = 0
                    // Each extra condition adds a numbered line followed by its own 42dp reward
                    // box, so lines and boxes alternate in linear_v.
                    for(bean in it) {
                        val textView1 = AppCompatTextView(coll_.context)
                        textView1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Lines in this branch get 10dp of vertical padding, twice the 5dp used in
                        // the fixed-bonus branch.
                        textView1.setPadding(0, SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f))
                        textView1.textSize = 14f
                        textView1.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        textView1.setTextColor(ColorUtils.getColor(R.color.color_view_text))
                        linear_v.addView(textView1)
                        textView1.text = "${i + 2}.${bean.type_name}:${bean.dis_label}"

                        val linear2 = LinearLayoutCompat(coll_.context)
                        linear2.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(42f))

                        linear2.gravity = Gravity.CENTER
                        linear2.setBackgroundResource(R.drawable.shape_zeng_goods)
                        linear2.orientation = LinearLayoutCompat.HORIZONTAL
                        linear_v.addView(linear2)

                        val tvGiveText1 = AppCompatTextView(coll_.context)
                        tvGiveText1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        tvGiveText1.textSize = 14f
                        tvGiveText1.setPadding(0, 0,SizeUtils.dp2px(10f),0)
                        tvGiveText1.setTextColor(ColorUtils.getColor(R.color.black))
                        linear2.addView(tvGiveText1)
                        // Every box names the same item-level award_goods; only the count shown
                        // comes from the entry itself.
                        item.award_goods?.let { goods ->
                            tvGiveText1.text =
                                StringUtils.getString(R.string.string_order_back_goods,goods.name)
                        }


                        val tvGiveGoods1 = AppCompatTextView(coll_.context)
                        tvGiveGoods1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        tvGiveGoods1.textSize = 18f
                        tvGiveGoods1.paint.isFakeBoldText = true
                        tvGiveGoods1.setPadding(0, 0,SizeUtils.dp2px(10f),0)
                        tvGiveGoods1.setTextColor(ColorUtils.getColor(R.color.black))
                        linear2.addView(tvGiveGoods1)
                        tvGiveGoods1.text = bean.dis_award_num.toString()
                        i++
                    }
                }

            }
        }

        // Names are joined so that each line holds two, separated by "、". For example, A,B,C,D,E
        // gives "A、B\nC、D\nE" and A,B gives "A、B". A single name stands alone, and a null
        // goods_list leaves the text empty.
        var goodsStr = ""
        item.goods_list?.let { it ->
            var i = 0
            for (goods in it){
                // Index 0 gets a trailing "、" unless it is the only name.
                goodsStr +=if (i == 0){
                    if (item.goods_list!!.size == 1){
                        goods.name
                    }else{
                        goods.name+"、"
                    }
                }else{
                    // Even indexes after 0 start a new line and take "、" unless they are last; odd
                    // indexes end the line with no separator, because the next even index adds the
                    // line break.
                    if (i%2 == 0){
                        if (i == item.goods_list!!.size - 1){
                            "\n"+goods.name
                        }else{
                            "\n"+goods.name+"、"
                        }
                    }else{
                        goods.name
                    }
                }
                i++
            }
        }
        holder.setText(R.id.tv_order_goods, goodsStr)
    }
}
