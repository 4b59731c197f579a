/*
 * Binds ExerciseTabData into single-row (type 1) or double-row (type 2) grid cards. The second
 * title and value are written only for tabType 2, and the iv_no_more view is hidden only on the
 * last position.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ExerciseTabData

/**
 * 数据练习-列表数据展示适配器，用于显示数据网格
 */
class ExerciseTabAdapter : BaseMultiItemQuickAdapter<ExerciseTabData, BaseViewHolder>() {
    init {
        addItemType(1, R.layout.card_grid_system_one)   //单排
        addItemType(2, R.layout.card_grid_system_two)   //双排
    }

    override fun convert(holder: BaseViewHolder, item: ExerciseTabData) {
        // 设置标题和按钮文本
        if (item.tabType == 2) {//tabType=2是双排数据
            holder.setText(R.id.textViewTitle2, item.title2)
                .setText(R.id.mBtnText2, item.value2)
        }
        // The last position is itemCount - 1, so with 5 items only position 4 hides iv_no_more.
        holder.setText(R.id.textViewTitle, item.title1).setText(R.id.mBtnText, item.value1)
        //最后一项隐藏
        holder.setGone(R.id.iv_no_more, holder.adapterPosition == itemCount - 1)
    }

    companion object {

    }
}
