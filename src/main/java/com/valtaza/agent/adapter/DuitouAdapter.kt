/*
 * Binds SelectProductBean rows for a paged list, setting each row's checkbox from item.checkSelect
 * on every bind so a recycled row never keeps the previous item's state.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.bean.SelectProductBean

class DuitouAdapter : BaseQuickAdapter<SelectProductBean, BaseViewHolder>(R.layout.item_duitouselect_layout), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SelectProductBean) {
        holder.getView<AppCompatCheckBox>(R.id.cb_select).isChecked = item.checkSelect
    }
}
