/*
 * Binds CiticBranchBean items into a pick list, and mode decides which name each row shows. Clicks
 * on group_bank reach the item-child click listener.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.CiticBranchBean

/**
 * 选择 [银行]、[支行]
 *
 * [starts] 为 0 时显示银行名称，为 2 时显示支行名称
 */
class BankAdapter(starts: Int) :
    BaseQuickAdapter<CiticBranchBean, BaseViewHolder>(R.layout.rv_item_bank),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.group_bank)
    }

    /**
     * Public and mutable. A new value affects only rows bound after it is changed.
     */
    var mode = starts

    override fun convert(holder: BaseViewHolder, item: CiticBranchBean) {

        // Mode 0 shows bankName and 2 shows branchName. Any other mode sets no text, so tvName
        // keeps its layout or recycled value.
        when (mode) {
            0 -> holder.setText(R.id.tvName, item.bankName)
            2 -> holder.setText(R.id.tvName, item.branchName)
            else -> {
            }
        }
    }


}
