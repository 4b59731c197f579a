/*
 * Backs a load-more list of return-order rows, each typed as a plain string and shown with the
 * item_my_return_order layout.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R

class MyReturnOrderAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_my_return_order), LoadMoreModule{

    init {
        // Taps on these four child views are passed to the adapter's child click listener.
        addChildClickViewIds(R.id.btn_cancel,R.id.btn_confirm,R.id.check_box,R.id.con_material)
    }
    override fun convert(helper: BaseViewHolder, item: String) {

    }
}
