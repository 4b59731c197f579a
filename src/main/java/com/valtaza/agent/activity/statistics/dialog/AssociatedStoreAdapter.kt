package com.valtaza.agent.activity.statistics.dialog

import androidx.appcompat.widget.AppCompatCheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import model.associate.AssociateStoreType

/**
 * Binds each store type to a checked text view with id text1, which is checked when select is
 * true.
 */
open class AssociatedStoreAdapter protected constructor() :
    BaseQuickAdapter<AssociateStoreType,
    BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, item: AssociateStoreType) {
        holder.getView<AppCompatCheckedTextView>(android.R.id.text1)
            .apply {
                text = item.text
                isChecked = item.select
            }
    }
}
