/*
 * Stores an icon item's new quantity in maximum_num and, while the bean has pending purchases,
 * recomputes the default concession through the purchase adapter.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.view.AdditionSubtractionInputView

class IconItemNumListener(
    private val iconItem: IconItem,
    private val bean: NewPurDisBean,
    private val purAdapter: PurchaseNewAdapter,
    private val holder: BaseViewHolder
) : AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        iconItem.maximum_num = number
        // When pur_pending_num is zero or less, only maximum_num changes, and the edit view and
        // bean fields keep their old values.
        if (bean.pur_pending_num > 0) {
            val maxConcession =
                purAdapter.calculateDefault(bean.t_type, bean, bean.goods_list)
            // The result becomes both the edit view's ceiling and its value, and is copied into
            // pur_award_num_custom and maximum_concession.
            holder.getView<AdditionSubtractionInputView>(R.id.edit).setMaxValue(maxConcession)
            holder.getView<AdditionSubtractionInputView>(R.id.edit).setNumber(maxConcession)
            bean.pur_award_num_custom = maxConcession
            bean.maximum_concession = maxConcession
        }
    }

}
