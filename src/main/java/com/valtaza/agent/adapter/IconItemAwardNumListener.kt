/*
 * Handles a quantity change for an icon item by storing it in maximum_num and then recomputing the
 * purchase row's limits through the adapter. With no award goods, and only while pur_pending_num
 * is above zero, a default concession fills the award view and the bean, plus a bonus limit when
 * zm_new_num is positive. With award goods, each pending award gets its own limit, which is copied
 * to its matching items, and the adapter rebinds the views.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.view.AdditionSubtractionInputView

class IconItemAwardNumListener(
    private val iconItem: IconItem,
    private val bean: NewPurDisBean,
    private val purAdapter: PurchaseNewAdapter,
    private val holder: BaseViewHolder,
):AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        iconItem.maximum_num = number
        if (bean.award_goods_list.isNullOrEmpty()) {
            if (bean.pur_pending_num > 0) {
                // 最大默认返点数/默认奖品数
                val maxConcession =
                    purAdapter.calculateDefault(bean.t_type, bean, bean.goods_list)
                // The same value is set as the view's ceiling and its number, then copied into
                // pur_award_num_custom and maximum_concession.
                holder.getView<AdditionSubtractionInputView>(R.id.et_award_goods)
                    .setMaxValue(maxConcession)
                holder.getView<AdditionSubtractionInputView>(R.id.et_award_goods)
                    .setNumber(maxConcession)
                bean.pur_award_num_custom = maxConcession
                bean.maximum_concession = maxConcession

                // A null zm_new_num is treated as zero, which skips the bonus update.
                if ((bean.zm_new_num ?: 0) > 0) {
                    //                最大默认采购数/默认赠品数
                    val maxBonus =
                        purAdapter.calculateMaxAward(bean.t_type, bean, bean.goods_list, type = 1)
                    holder.getView<AdditionSubtractionInputView>(R.id.et_bonus).setMaxValue(maxBonus)
                    holder.getView<AdditionSubtractionInputView>(R.id.et_bonus).setNumber(maxBonus)
                    bean.maximum_bonus = maxBonus
                }
            }
        } else {
            // Only awards with a pending count above zero are recomputed. Their limit goes to
            // every award goods item whose p_no matches, so duplicates of a p_no all get the same
            // value.
            bean.award_list?.forEachIndexed { _, award ->
                if ((award.pur_pending_num ?: 0) > 0) {
                    val maxBonus =
                        purAdapter.calculateAwardCount(
                            bean.t_type,
                            bean,
                            bean.goods_list,
                            awardItem = award
                        )
                    bean.award_goods_list?.forEach { item ->
                        if (award.p_no == item.p_no) {
                            item.maximum_concession = maxBonus
                        }
                    }
                }
            }
            // A single rebind after the loop shows every updated item at once.
            purAdapter.bindAwardConcession(holder, bean)
        }
    }

}
