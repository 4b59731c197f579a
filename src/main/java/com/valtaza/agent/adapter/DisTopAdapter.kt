/*
 * Registers ll_container in each row for child-click callbacks and binds no data in convert, so
 * each row shows item_function as inflated and click handling is left to the listener.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FunctionBean

/**
 * DisTopAdapter 优惠设置顶部适配器
 *
 */
class DisTopAdapter :
    BaseQuickAdapter<FunctionBean, BaseViewHolder>(R.layout.item_function),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ll_container)
    }

    override fun convert(holder: BaseViewHolder, item: FunctionBean) {

    }


}
