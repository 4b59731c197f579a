/*
 * Binds each visit record to a row that shows its date, name and a right-hand label, then fills a
 * nested list with that record's steps through VisitAgentRecordSubAdapter. A tap on a step is
 * turned into a VisitDataInfo and passed to the single callback stored by setOnVisitInfoClick, so
 * that callback must be registered for taps to have any effect.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.activity.kpi.visit.model.VisitDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.network.R
import app.util.setLeftDrawable

/**
 * 拜访记录
 */
class VisitAgentRecordAdapter : BaseQuickAdapter<VisitRecordItem, BaseViewHolder>(R.layout.item_h5_point), LoadMoreModule {

    //点击回调
    private var onVisitInfoClick: ((VisitDataInfo) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: VisitRecordItem) {
        holder.setText(R.id.tv_visit_date, item.visit_date ?: "")
        holder.setText(R.id.tv_visit_office, item.name ?: "")

        // Status 3 takes priority over duration: the label always shows the no-visit text in red
        // with its own icon, whatever the duration holds.
        if (item.status == 3) {
            holder.setGone(R.id.tv_right, false)
            setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.view_no_visit), holder, R.id.tv_right)
            holder.setText(R.id.tv_right, StringUtils.getString(R.string.m_no_agent_text))
                    .setTextColorRes(R.id.tv_right, R.color.color_e3001b)
        } else {
            // Without a duration there is nothing to show, so the label is removed from layout;
            // with one, say 15, it reads "在店: 15分钟" in blue.
            if (item.duration == null) {
                holder.setGone(R.id.tv_right, true)
            } else {
                holder.setGone(R.id.tv_right, false)
                setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.view_glance), holder, R.id.tv_right)
                holder.setText(R.id.tv_right, "在店: ${item.duration ?: 0}分钟")
                        .setTextColorRes(R.id.tv_right, R.color.color_0550ae)
            }
        }

        // A fresh step adapter is created on every bind, so a recycled row never keeps the
        // previous record's steps or click listener; a null step_list gives an empty nested list.
        val visitAgentSubRecordAdapter = VisitAgentRecordSubAdapter(item.step_list.orEmpty())
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = visitAgentSubRecordAdapter
        visitAgentSubRecordAdapter.setOnItemClickListener { adapter, view, position ->
            val stepData = adapter.data[position] as VisitStepListItem
            // Joins step fields with the parent record's co_visit_id; a step without an order
            // sends 0 for both the order id and the order status.
            val bean = VisitDataInfo(
                    stepData.visit_id,
                    item.co_visit_id,
                    stepData.step,
                    stepData.order?.oid ?: 0,
                    stepData.order?.status ?: 0)
            // If no callback has been set, the tap is silently ignored.
            onVisitInfoClick?.invoke(bean)
        }


    }

    /**
     * Only one callback is kept; a later call replaces the earlier one for every row bound from
     * then on.
     */
    fun setOnVisitInfoClick(block: (VisitDataInfo) -> Unit) {
        this.onVisitInfoClick = block
    }
}
