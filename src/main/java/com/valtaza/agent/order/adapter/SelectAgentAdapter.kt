/*
 * Fills each agent row with the name, a formatted contact line that uses the masked mobile number,
 * and the address. It also registers the add-order button as a child click view, so button taps go
 * to the adapter's child click listener.
 */
package com.valtaza.agent.order.adapter

import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Agent

/**
 * 选择代理商适配器
 */
class SelectAgentAdapter :
    BaseQuickAdapter<Agent, BaseViewHolder>(R.layout.select_agent_adapter_item), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.btn_order_select_agent_add_order)
    }

    override fun convert(helper: BaseViewHolder, item: Agent) {
        helper.setText(R.id.tv_agent_name, item.name)
            .setText(R.id.tv_agent_linkman, StringUtils.getString(R.string.format_order_salesman_agent_linkman, item.contact, AppUtils2.maskPhone(item.mobile) ))
            .setText(R.id.tv_agent_province_city_county, item.address)
    }
}
