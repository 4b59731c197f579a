/*
 * Stores a new needed quantity in maximum_need_num. While the bean has pending purchases, it
 * recomputes the default concession, refreshes the discount adapter in disRef when the bean has no
 * dis object, and puts the concession into the concession view and the bean.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView
import kotlin.jvm.internal.Ref

class NewPurDisNeedNumRefListener(
    private val bean: NewPurDisBean,
    private val purAdapter: PurchaseNewAdapter,
    private val disRef: Ref.ObjectRef<DisNewAdapter?>,
    private val holder: BaseViewHolder
) : AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_need_num = number
        if (bean.pur_pending_num > 0) {
            val maxConcession =
                purAdapter.calculateDefault(bean.t_type, bean, bean.goods_list)
            // The refresh gets the goods list, which must not be null, and a quantity. That
            // quantity is maximum_need_num, or need_num when it is 0. For example, entering 0 with
            // need_num 5 refreshes with 5.
            if (bean.dis == null) {
                disRef.element?.refreshGoods(
                    bean.goods_list!!,
                    if (bean.maximum_need_num == 0) bean.need_num else bean.maximum_need_num
                )
            }
            // The concession view takes the result as both its ceiling and its current number.
            holder.getView<AdditionSubtractionInputView>(R.id.et_concession).setMaxValue(maxConcession)
            holder.getView<AdditionSubtractionInputView>(R.id.et_concession).setNumber(maxConcession)
            bean.pur_award_num_custom = maxConcession
            bean.maximum_concession = maxConcession
        }
    }
}
