/*
 * Binds each supervision record row with its date, name and an optional status badge, and builds a
 * nested step list for the row with VisitSupAgentRecordSubAdapter. A click on a nested step
 * becomes a SupDataInfo made from that step's audit_id and step. It goes to the one listener set
 * through setOnSupClickListener. If no listener was set, the click does nothing.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.activity.kpi.visit.model.SupDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem
import com.valtaza.network.R

class VisitSupAgentRecordAdapter : BaseQuickAdapter<VisitSupRecordItem, BaseViewHolder>(R.layout.item_visit_sup_agent_record), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: VisitSupRecordItem) {
        holder.setText(R.id.tv_date, CommonUtils.formatDate(item.audit_date))
            .setText(R.id.tv_agent_name, CommonUtils.formatDate(item.name))
        // Status 3 takes priority. The badge shows the pending text in red with the pending icon,
        // and duration is not consulted at all.
        if (item.status == 3) {
            CommonUtils.setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.audit_pending_icon), holder, R.id.tv_on_time)
            holder.setGone(R.id.tv_on_time, false).setText(R.id.tv_on_time, StringUtils.getString(R.string.audit_pending))
                    .setTextColorRes(R.id.tv_on_time, R.color.color_e3001b)
        } else {
            // For any other status, the badge is hidden when duration is null. A duration of 25
            // shows the in-store label with 25 minutes, in grey and with the on-time icon.
            if (item.duration == null) {
                holder.setGone(R.id.tv_on_time, true)
            } else {
                holder.setGone(R.id.tv_on_time, false)
                CommonUtils.setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.on_time_icon), holder, R.id.tv_on_time)
                holder.setText(R.id.tv_on_time, "在店: ${item.duration ?: 0}分钟").setTextColorRes(R.id.tv_on_time, R.color.color_999999)
            }
        }
        val stepRv = holder.getView<RecyclerView>(R.id.rv_step)
        // A fresh sub-adapter is built on every bind, so a recycled holder gets its steps replaced
        // rather than appended. A null step_list gives an empty list.
        val visitSupAgentRecordAdapter = VisitSupAgentRecordSubAdapter(item.step_list.orEmpty())
        stepRv.adapter = visitSupAgentRecordAdapter
        // The listener field is read when the click happens, so a listener registered after rows
        // were bound still receives their clicks.
        visitSupAgentRecordAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as VisitSupStepListItem
            onSupClickListener?.invoke(SupDataInfo(item.audit_id, item.step))
        }
    }

    /**
     * Only one listener is held. Setting another replaces the previous one.
     */
    private var onSupClickListener: ((SupDataInfo) -> Unit)? = null

    fun setOnSupClickListener(action: (SupDataInfo) -> Unit) {
        this.onSupClickListener = action
    }

}
