/*
 * Adapter for String rows inflated from item_address, with load-more support; convert binds
 * nothing, so each row shows the layout as inflated.
 */
package com.valtaza.addresslibrary.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.addresslibrary.R

class AddressAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_address),LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: String) {

    }
}
