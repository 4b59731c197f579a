/*
 * Lists ApplyRecordBean rows in the item_apply_record layout with load-more paging, and convert
 * leaves each row's views exactly as the layout inflates them.
 */
package com.valtaza.agent.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.ApplyRecordBean

class ApplyRecordAdapter :
    BaseQuickAdapter<ApplyRecordBean, BaseViewHolder>(R.layout.item_apply_record), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ApplyRecordBean) {

    }
}
