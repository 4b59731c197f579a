/*
 * Lists SFA channel entries by channel3_name in a single text view, which is also registered as a
 * child click target so the host can react to taps on the name.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.SFAChannelList

class MustSellBrandAdapter :
    BaseQuickAdapter<SFAChannelList, BaseViewHolder>(R.layout.item_target_detail),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tv_sub_item)
    }

    override fun convert(holder: BaseViewHolder, item: SFAChannelList) {
        val mItemSub: AppCompatTextView = holder.getView(R.id.tv_sub_item)
        mItemSub.setText(item.channel3_name)
    }
}
