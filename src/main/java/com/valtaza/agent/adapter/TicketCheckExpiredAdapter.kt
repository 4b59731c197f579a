/*
 * Binds expired ticket entries: title, expiry time, name, bracketed type and count, plus an
 * activity period line that shows only when both of its dates are present.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKExpiredBean
import app.clipboard.DateUtils

class TicketCheckExpiredAdapter :
    BaseQuickAdapter<TKExpiredBean, BaseViewHolder>(R.layout.item_ticket_check_expired_layout),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TKExpiredBean) {
        // Null text fields become empty strings, so a null type_name still shows as 【】.
        holder.setText(R.id.tv_ticket_name, item.title ?: "")
            .setText(R.id.tv_ticket_time, "过期时间：" + (item.expire_time ?: ""))
            .setText(R.id.tv_excepted, item.name ?: "")
            .setText(R.id.tv_ticket_type, "【${item.type_name ?: ""}】")
            .setText(R.id.tv_ticket_num, item.num.toString())
        // Both dates must be non-empty; each is parsed with stringToDate, reformatted with
        // dateToDateStr1 and joined with "-". Otherwise the line is hidden, so a recycled row
        // shows no stale period.
        if (item.end_time.isNullOrEmpty().not() && item.start_time.isNullOrEmpty().not()) {
            holder.setText(
                R.id.tv_ticket_activity_time,
                "活动时间：" + DateUtils.dateToDateStr1(DateUtils.stringToDate(item.start_time)) + "-" + DateUtils.dateToDateStr1(
                    DateUtils.stringToDate(item.end_time)
                )
            )
                .setGone(R.id.tv_ticket_activity_time, false)
        } else {
            holder.setGone(R.id.tv_ticket_activity_time, true)
        }
    }

}
