/*
 * Shows plain strings in a dialog list with load-more support. The text view is registered for
 * child clicks so that the adapter's child-click listener receives taps on each row.
 */
package com.valtaza.agent.order.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R

class TextDialogAdapter:BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_text_list_item),LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: String) {
        addChildClickViewIds(R.id.mText)
        helper.setText(R.id.mText, item)
    }
}
