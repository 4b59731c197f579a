/*
 * Lists plain strings as cancel-reason buttons. The text is placed on `app_item_btn`, which is
 * also the clickable child, so the host can read the chosen reason by position.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R

class SelectCancelReasonAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_select_cancel_reason), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.app_item_btn)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.app_item_btn, item)
    }
}
