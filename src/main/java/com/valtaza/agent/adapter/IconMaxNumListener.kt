/*
 * Stores the number from an add/subtract input as the icon item's maximum_num. When the bean has
 * pending purchases, it also resets the row's gift input. calculateDefault's result becomes that
 * input's maximum and its current value, and it is also written to pur_award_num_custom and
 * maximum_concession, so all four end up equal.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.view.AdditionSubtractionInputView
import com.valtaza.network.R

class IconMaxNumListener(private val item: IconItem, private val bean: NewPurDisBean, private val adapter: PurchaseNewAdapter, private val holder: BaseViewHolder): AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        item.maximum_num = number
        // With pur_pending_num at zero or below, only maximum_num changes and the gift input keeps
        // its old limit and value.
        if (bean.pur_pending_num>0){
            val t_type = bean.t_type
            val max = adapter.calculateDefault(t_type,bean,bean.goods_list)
            holder.getView<AdditionSubtractionInputView>(R.id.input_gift_number).setMaxValue(max)
            holder.getView<AdditionSubtractionInputView>(R.id.input_gift_number).setNumber(max)
            bean.pur_award_num_custom = max
            bean.maximum_concession = max
        }

    }

}
