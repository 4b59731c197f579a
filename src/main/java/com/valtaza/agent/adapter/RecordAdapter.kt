/*
 * Renders one money record per row: time, description, signed amount, an optional refund breakdown
 * and a top divider line. status picks the sign and the color, and suc_money is preferred over
 * money for the amount. Only the first refund_list entry is shown. The refund views and the
 * divider are set on every bind, so a recycled holder does not keep another record's values there.
 * The status-driven text, however, is set only for statuses 0 to 4.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.RecordListBean
import com.valtaza.network.R

class RecordAdapter : BaseQuickAdapter<RecordListBean, BaseViewHolder>(R.layout.item_agent_record),LoadMoreModule{
    override fun convert(helper: BaseViewHolder, item: RecordListBean) {
        helper.setText(R.id.time,item.create_time)
        // Statuses 0 and 1 show a minus sign in black, and 2 to 4 show a plus sign in color_main.
        // Any other value leaves desc, money and its color unset.
        when(item.status){
            0->{
                helper.setText(R.id.desc,item.err_code_des)
                // A null or empty suc_money falls back to money. For example, suc_money null and
                // money 20 shows "-20".
                helper.setText(R.id.money,"-${if (item.suc_money.isNullOrEmpty()) item.money else item.suc_money}")
                helper.setTextColor(R.id.money, ColorUtils.getColor(R.color.black))
            }
            1->{
                helper.setText(R.id.desc,item.err_code_des)
                helper.setText(R.id.money,"-${if (item.suc_money.isNullOrEmpty()) item.money else item.suc_money}")
                helper.setTextColor(R.id.money, ColorUtils.getColor(R.color.black))
            }
            2->{
                helper.setText(R.id.desc,item.err_code_des)
                helper.setText(R.id.money,"+${if (item.suc_money.isNullOrEmpty()) item.money else item.suc_money}")
                helper.setTextColor(R.id.money, ColorUtils.getColor(R.color.color_main))
            }
            3->{
                helper.setText(R.id.desc,item.err_code_des)
                helper.setText(R.id.money,"+${if (item.suc_money.isNullOrEmpty()) item.money else item.suc_money}")
                helper.setTextColor(R.id.money, ColorUtils.getColor(R.color.color_main))
            }
            4->{
                helper.setText(R.id.desc,item.err_code_des)
                helper.setText(R.id.money,"+${if (item.suc_money.isNullOrEmpty()) item.money else item.suc_money}")
                helper.setTextColor(R.id.money, ColorUtils.getColor(R.color.color_main))
            }
        }
        if (item.refund_list!=null){
            if (item.refund_list!!.size > 0) {
                // draw_money_out always shows money, never suc_money. draw_money joins the first
                // refund's title, in a smaller size and sub color, with its "+" amount in a larger
                // size and its own color.
                helper.getView<AppCompatTextView>(R.id.draw_money_out).visibility = View.VISIBLE
                helper.getView<AppCompatTextView>(R.id.draw_money).visibility = View.VISIBLE
                helper.getView<AppCompatTextView>(R.id.draw_money_out).text = item.money.toString()
                SpanUtils.with(helper.getView<AppCompatTextView>(R.id.draw_money))
                    .append(item.refund_list!![0].title)
                    .setFontSize(10, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_draw_money_sub))
                    .append("+${item.refund_list!![0].money}")
                    .setFontSize(12, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_draw_money))
                    .create()
            }else{
                helper.getView<AppCompatTextView>(R.id.draw_money_out).visibility = View.GONE
                helper.getView<AppCompatTextView>(R.id.draw_money).visibility = View.GONE
            }
        }else{
            // A null list hides both refund views just like an empty one, so a recycled holder
            // never shows an earlier record's refund.
            helper.getView<AppCompatTextView>(R.id.draw_money_out).visibility = View.GONE
            helper.getView<AppCompatTextView>(R.id.draw_money).visibility = View.GONE

        }

        //是第一个
        if(helper.adapterPosition==0){
            helper.setVisible(R.id.line_top,false)
        }else{
            // Restored explicitly because a holder that was bound at position 0 can be reused for
            // a later row.
            helper.setVisible(R.id.line_top,true)
        }
    }

}
