/*
 * Shows one text of each MccCodeBean in the industry view, chosen by level. Clicks on con_item are
 * forwarded.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.MccCodeBean

/**
 * 所属行业展示
 */
class IndustryAdapter(type: Int) : BaseQuickAdapter<MccCodeBean, BaseViewHolder>(
    R.layout.item_industry_layout
), LoadMoreModule {
    /**
     * 0 shows grandpaText, 1 shows fatherText and 2 shows mccText. Any other value leaves the text
     * unchanged. It is read at bind time, so set it before refreshing.
     */
    var level = 0

    init {
        addChildClickViewIds( R.id.con_item)
    }
    /**
     * 填充布局和布局中的视图的属性
     */
    override fun convert(holder: BaseViewHolder, item: MccCodeBean) {
        val view = holder.getView<AppCompatTextView>(R.id.industry)
        when(level){
            0-> view.text=item.grandpaText
            1-> view.text=item.fatherText
            2-> view.text=item.mccText
        }
    }
}
