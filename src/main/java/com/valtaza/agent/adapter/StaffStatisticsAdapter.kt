/*
 * Shows one row per staff entry: a rank number starting at 1, the deliver name, and three counts
 * passed through formatNumber.
 */
package com.valtaza.agent.adapter

import app.util.formatNumber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.datamodule.OrderDataEntityList

class StaffStatisticsAdapter : BaseQuickAdapter<OrderDataEntityList, BaseViewHolder>(R.layout.rev_staff_statistics), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: OrderDataEntityList) {
        // The rank is adapterPosition + 1, so the first row shows 1 and the number follows the
        // row's current place in the list.
        holder.setText(R.id.tv_num, "${holder.adapterPosition + 1}")
            .setText(R.id.tv_deliver_name, item.deliver_name)
            .setText(R.id.tv_do_n, "${item.don}".formatNumber())
            .setText(R.id.tv_dt_q, "${item.dtq}".formatNumber())
            .setText(R.id.tv_db_s, "${item.dbs}".formatNumber())
    }
}
