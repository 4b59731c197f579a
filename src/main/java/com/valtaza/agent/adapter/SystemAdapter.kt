/*
 * Shows each OrderNoticeList entry in simple_constraint_layout: content goes to tv_system_title,
 * create_time to tv_system_date and title to tv_system_name.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderNoticeList

class SystemAdapter() :
    BaseQuickAdapter<OrderNoticeList, BaseViewHolder>(R.layout.simple_constraint_layout),
    LoadMoreModule {
    /**
     * The values are set as they come, with no formatting or null handling here.
     */
    override fun convert(helper: BaseViewHolder, item: OrderNoticeList) {
        helper.setText(R.id.tv_system_title, item.content)
        helper.setText(R.id.tv_system_date, item.create_time)
        helper.setText(R.id.tv_system_name, item.title)
    }
}
