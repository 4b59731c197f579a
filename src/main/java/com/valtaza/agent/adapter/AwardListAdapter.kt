/*
 * Binds EventBean prize records into rows with load-more support. It fills the event, prize,
 * recipient, time, shop, address, issue and quantity texts, and registers tvLook for child clicks.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.EventBean

// 中奖list
class AwardListAdapter : BaseQuickAdapter<EventBean, BaseViewHolder>(R.layout.rv_item_drawing),
  LoadMoreModule {

  init {
    addChildClickViewIds(R.id.tvLook)
  }

  override fun convert(helper: BaseViewHolder, item: EventBean) {
    helper.setText(R.id.tvTitle, item.act_name)
        .setText(R.id.tvTag, item.prize_name)
        .setText(R.id.tvTime, item.cnee_name)
        .setText(R.id.date, item.cnee_time)
        .setText(R.id.address, item.shop_name)
        .setText(R.id.tvDest, item.address)
        .setText(R.id.tvIssue, "${String.format("%03d", item.issues)}期")
        .setText(R.id.tvNum, "数量："+"${item.prize_num}"+"箱")
  }
}
