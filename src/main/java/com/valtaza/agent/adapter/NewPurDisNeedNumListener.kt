/*
 * Stores a new needed quantity in maximum_need_num. While the bean has pending purchases, it
 * recomputes the main goods' default concession through the adapter and puts it as both the
 * ceiling and the value of the edit view and into two bean fields.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class NewPurDisNeedNumListener(
    private val bean: NewPurDisBean,
    private val purAdapter: PurchaseNewAdapter,
    private val holder: BaseViewHolder
) : AdditionSubtractionInputView.NumberChangeListener {

    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_need_num = number
        // With pur_pending_num at zero or below, only maximum_need_num changes.
        if (bean.pur_pending_num > 0) {
            // 主商品最大返点数
            val maxConcession =
                purAdapter.calculateDefault(bean.t_type, bean, bean.goods_list)
            holder.getView<AdditionSubtractionInputView>(R.id.edit).setMaxValue(maxConcession)
            holder.getView<AdditionSubtractionInputView>(R.id.edit).setNumber(maxConcession)
            bean.pur_award_num_custom = maxConcession
            bean.maximum_concession = maxConcession
        }
    }
}
