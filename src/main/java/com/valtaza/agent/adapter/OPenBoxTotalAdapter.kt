/*
 * Shows one row per date entry with three sales figures, and the mode set through setMode decides
 * which three fields of the entry appear.
 */
package com.valtaza.agent.adapter

import app.util.formatNum
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.network.R

class OPenBoxTotalAdapter : BaseQuickAdapter<OrderDataEntityList, BaseViewHolder>(R.layout.item_openbox_total),
    LoadMoreModule {

    /**
     * Mode 0 shows the bsbq fields and mode 1 the bsbs fields; any other value sets no text at
     * all.
     */
    private var mode = 0
    override fun convert(holder: BaseViewHolder, item: OrderDataEntityList) {
        when(mode){
            0 ->{
                // The date is the month and day joined by a hyphen, in both modes.
                holder.setText(R.id.tv_date,item.month + "-" + item.day)
                holder.setText(R.id.tv_sales_num_per,item.bsbq.toString().formatNum())
                holder.setText(R.id.tv_sales_num_nex,item.bn1sbq.toString().formatNum())
                holder.setText(R.id.tv_sales_num_nex2,item.bn2sbq.toString().formatNum())
            }
            1 ->{
                holder.setText(R.id.tv_date,item.month + "-" + item.day)
                holder.setText(R.id.tv_sales_num_per,item.bsbs.toString().formatNum())
                holder.setText(R.id.tv_sales_num_nex,item.bn1sbs.toString().formatNum())
                holder.setText(R.id.tv_sales_num_nex2,item.bn2sbs.toString().formatNum())
            }
        }

    }


    /**
     * This does not refresh the list, so the new mode reaches only rows bound afterwards.
     */
    fun setMode(mode: Int){
      this.mode = mode
    }
}
