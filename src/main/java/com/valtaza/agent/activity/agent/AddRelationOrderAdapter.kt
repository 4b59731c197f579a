/*
 * Binds each AddItemBean into a row of a paged list. Each row shows a check icon that follows the
 * item's selection flag and an amount prefixed with "+￥". It also shows three label/value lines,
 * with the label in grey and the value in dark text. Clicks on the order number and on the unbind
 * button are routed to the adapter's child-click listener so the host screen can react to them.
 */
package com.valtaza.agent.activity.agent

import android.widget.TextView

import app.util.AppUtils2

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AddItemBean

/**
 * 关联订单列表
 */
class AddRelationOrderAdapter :
    BaseQuickAdapter<AddItemBean, BaseViewHolder>(R.layout.item_add_relation_order), LoadMoreModule {
    init {
        // Registering these ids sends their clicks to the adapter's child-click listener as well
        // as letting the row handle its own click.
        addChildClickViewIds(R.id.tv_order_num, R.id.bt_unbind)
    }

    override fun convert(holder: BaseViewHolder, item: AddItemBean) {
        // Only the icon reflects isCheckState, so changing the selection means updating the flag
        // and then rebinding the row.
        if (item.isCheckState){
            holder.setImageResource(R.id.iv_check, R.drawable.check_selected)
        }else{
            holder.setImageResource(R.id.iv_check, R.drawable.check_select_empty)
        }

        // A null amount becomes "0" before formatting. setFontSize follows the "+￥" append, so
        // only that prefix gets the 14dp size.
        SpanUtils.with(holder.getView<TextView>(R.id.tv_money))
            .append("+￥").setFontSize(SizeUtils.dp2px(14f))
            .append(AppUtils2.formatMoney(AppUtils2.stringOrDefault(item.amount,"0"))).create()
        holder.getView<TextView>(R.id.tv_order_num)
            .setColoredText("关联订单号：",item.out_trade_no?:"")

        holder.getView<TextView>(R.id.tv_person_name)
            .setColoredText("客户名称：",item.sname?:"")

        holder.getView<TextView>(R.id.tv_end_time)
            .setColoredText("完成时间：",item.rev_time?:"")
    }

    /**
     * Callers replace a null value with "", so a missing field shows only the grey label.
     */
    fun TextView.setColoredText(dataF: String, dataE: String) {
        SpanUtils.with(this)
            .append(dataF) //添加字符
            .setForegroundColor(ColorUtils.getColor(R.color.color_ff999999)) //设置前景色
            .append(dataE)//添加字符
            .setForegroundColor(ColorUtils.getColor(R.color.color_ff333333)) //设置前景色
            .create()
    }

}
