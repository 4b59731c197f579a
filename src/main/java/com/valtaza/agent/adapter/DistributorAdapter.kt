/*
 * Binds each DeliveryObj row to its name and a masked phone number, with load-more support from
 * the base adapter; callers delete or redraw single rows by position.
 */
package com.valtaza.agent.adapter

import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.DeliveryObj
import com.valtaza.network.R

/**
 * Description: 我的分销商列表数据
 */
class DistributorAdapter : BaseQuickAdapter<DeliveryObj, BaseViewHolder>(R.layout.list_item_distributor), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: DeliveryObj) {
        helper.setText(R.id.txtDistributorName,item.name)
        helper.setText(R.id.txtDistributorPhoneNumber, CommonUtils.maskPhone(item.mobile))
    }

    /**
     * Removes from the backing list before notifying, so the list animates just that one slot;
     * position must be a valid index into data.
     */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)

    }
}
