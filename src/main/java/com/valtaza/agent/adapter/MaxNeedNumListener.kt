/*
 * Stores the number from an add/subtract input as the bean's maximum_need_num. When
 * pur_pending_num is above zero, it also recomputes the default through the adapter's
 * calculateDefault and pushes that value into the row's gift input as both its maximum and its
 * current number. The same value is written to pur_award_num_custom and maximum_concession.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView
import com.valtaza.network.R

class MaxNeedNumListener(private val bean: NewPurDisBean, private val adapter: PurchaseNewAdapter, private val holder: BaseViewHolder): AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_need_num = number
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
