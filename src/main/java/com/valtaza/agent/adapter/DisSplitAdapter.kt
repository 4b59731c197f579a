/*
 * Binds split discount rows, each with a selection checkbox, a numbered title, an award goods line
 * and an editable concession amount. Rows are clickable only when pendingNum is above 0 and
 * operable is not 1. The checkbox then mirrors is_selected, and a row that cannot be chosen has
 * is_selected reset to 0. Concession changes flow back into the bound bean through a listener kept
 * in the view's tag.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisIndependentDisplayBean
import com.valtaza.agent.view.AdditionSubtractionInputView

/**
 * DisSplitAdapter
 * desc: 拆分优惠
 */
class DisSplitAdapter(
    private var pendingNum: Int,
    private var awardGoodName: String?, private var operable: Int
) :
    BaseQuickAdapter<DisIndependentDisplayBean, BaseViewHolder>(R.layout.item_split_dis_layout) {


    init {
        addChildClickViewIds(R.id.cl_container)
    }

    override fun convert(holder: BaseViewHolder, item: DisIndependentDisplayBean) {
        LogUtils.d("dis_debug", "item.is_selected="+item.is_selected+",  dis_id=="+item.dis_id)
        // Unlike DisNewAdapter, clickability here depends only on operable and pendingNum; for
        // example, pendingNum 0 disables every row.
        holder.getView<ConstraintLayout>(R.id.cl_container).isClickable =
            if (operable == 1) false else if (pendingNum > 0) true else false
        holder.getView<AppCompatCheckBox>(R.id.cb).apply {
            if (holder.getView<ConstraintLayout>(R.id.cl_container).isClickable) {
                isEnabled = true
                isChecked = item.is_selected != 0
            } else {
                isEnabled = false
                isChecked = false
                item.is_selected = 0
            }
        }

        holder.setText(
            R.id.tvdisTitle,
            StringBuilder()
        .append(holder.adapterPosition + 1).append(".").append(item.type_name)
        .append(":")
        .append(item.dis_label).toString())


        // Falls back to the adapter's awardGoodName when the row has no award goods of its own.
        if (item.award_goods != null) {
            item.award_goods?.let {
                holder.setText(
                    R.id.tvFullDepreciation,
                    StringUtils.getString(R.string.has_depreciated_goods, it.name)
                )
            }
        } else {
            holder.setText(
                R.id.tvFullDepreciation,
                StringUtils.getString(R.string.has_depreciated_goods, awardGoodName)
            )
        }

        holder.getView<AdditionSubtractionInputView>(R.id.increase_reduce_view).run {

            // Removes the listener left by this recycled view's previous bind before attaching one
            // for the current bean, so edits go only to the bean now shown.
            val oldListener = tag
            if (oldListener is AdditionSubtractionInputView.NumberChangeListener) {
                removeListener(oldListener)
            }
            setMaxValue(item.dis_award_num)
            setInterval(1)


            // Only operable 1 disables the buttons here; awardRule is not checked.
            if (operable == 1) {//只读
                disableButtons()
            }

            val addTips =
                StringUtils.getString(
                    R.string.concession_input_tips,
                    item.dis_award_num.toString()
                )
            setAddTips(addTips)
            // Starts from the saved concession, or from dis_award_num when none is saved.
            var number =
                if (item.maximum_concession != null) item.maximum_concession else item.dis_award_num
            number?.let {
                setNumber(it)
            }
            val newListener = SplitConcessionListener(item)
            addListener(newListener)
            tag = newListener
        }
    }

    /**
     * 优惠让利
     */
    private class SplitConcessionListener(private val bean: DisIndependentDisplayBean) :
        AdditionSubtractionInputView.NumberChangeListener {
        override fun onNumberChanged(view: View, number: Int) {
            // Numbers above dis_award_num are not stored.
            if (number <= bean.dis_award_num) {
                bean.maximum_concession = number
            }
        }

    }
}
