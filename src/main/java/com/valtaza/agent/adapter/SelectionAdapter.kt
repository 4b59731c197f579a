/*
 * Lists `TypeOptionsBean` options as buttons labelled with `type_name`. Clicks on `btn` are
 * reported as child clicks, so the host can find the chosen option by position.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.TypeOptionsBean
import com.valtaza.network.R

class SelectionAdapter :
    BaseQuickAdapter<TypeOptionsBean, BaseViewHolder>(R.layout.item_selection), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.btn)
    }

    override fun convert(helper: BaseViewHolder, item: TypeOptionsBean) {
        helper.setText(R.id.btn, item.type_name)
    }
}
