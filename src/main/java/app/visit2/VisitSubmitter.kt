/*
 * Builds an item-count update request from the screen state, sends it through the repository and
 * reacts to the result. invoke runs submitVisit, which first reads the DIS and PUR statuses from
 * the qualified list. It then builds the item list from either the CV-side or the main-side
 * fields, depending on coStatus, and subscribes to the repository call. OnSubmitResponse treats
 * code "1" as success: it shows any message, posts a visit-step event and finishes the
 * take-situation activity. OnSubmitError prints the trace and shows a network error text.
 */
package app.visit2

import app.repository.AgentApiRepository
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.MileMexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.api.datamodule.QualifiedItemType
import com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItem
import com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItemNumReq
import com.valtaza.agent.api.datamodule.toIntOrNull
import com.valtaza.network.ResponWrap

/**
 * Holds no state beyond the repository, so each invoke issues one independent request.
 */
class VisitSubmitter(private val repository: AgentApiRepository) : (MileMexTakeSituationState) -> Unit {
    
    override fun invoke(state: MileMexTakeSituationState) {
        submitVisit(state)
    }
    
    private fun submitVisit(state: MileMexTakeSituationState) {
        // 1. 计算陈列和动销状态
        var dis: Int? = null
        var pur: Int? = null
        // For each type the last matching entry wins; with no such entry, or a status that
        // toIntOrNull maps to null, the request carries null for that status.
        state.layoutQualifiedList.forEach {
            when (it.type) {
                QualifiedItemType.DIS -> dis = it.status.toIntOrNull()
                QualifiedItemType.PUR -> pur = it.status.toIntOrNull()
                else -> {}
            }
        }
        
        // 2. 构建提交列表
        val list = mutableListOf<UpdateDeliveryProviderItem>()
        // coStatus picks the source: true reads coVivify and layoutPhotographyNoodlesCVList, false
        // reads vivify and layoutPhotographyNoodlesList, so the two branches differ only in those
        // fields.
        if (state.coStatus) {
            // The first entry keeps the default item (5, ITEM_SDH); a missing source sends an empty spu list.
            list.add(UpdateDeliveryProviderItem(spu = state.coVivify?.spu_list ?: listOf()))
            // A second entry is added only if some noodles entry has item equal to ITEM_DX's
            // ordinal; find takes the first match, so the list ends with one or two entries.
            state.layoutPhotographyNoodlesCVList.find { it.item == ProjectType.ITEM_DX.ordinal }?.let { dxc ->
                list.add(UpdateDeliveryProviderItem(
                    item = ProjectType.ITEM_DX.ordinal,
                    spu = dxc.spu_list ?: listOf()
                ))
            }
        } else {
            // Same default first entry as the CV branch, here built from vivify's spu list, or an
            // empty list when vivify or its spu list is null.
            list.add(UpdateDeliveryProviderItem(spu = state.vivify?.spu_list ?: listOf()))
            // Searches the main-side noodles list for the first ITEM_DX entry; when none exists
            // only the default entry is submitted.
            state.layoutPhotographyNoodlesList.find { it.item == ProjectType.ITEM_DX.ordinal }?.let { dxc ->
                list.add(UpdateDeliveryProviderItem(
                    item = ProjectType.ITEM_DX.ordinal,
                    spu = dxc.spu_list ?: listOf()
                ))
            }
        }
        
        // 3. 调用API提交
        repository.updateDeliveryProviderItemNum(
            UpdateDeliveryProviderItemNumReq(
                b_uid = state.bUID,
                visit_id = state.visitID,
                items = list,
                dis_status = dis,
                pur_status = pur
            )
        ).subscribe({ response -> OnSubmitResponse(response) }, { error -> OnSubmitError(error) })
    }
    
    
    /**
     * Success callback of the subscription in submitVisit; it receives every response, including
     * ones whose code reports failure.
     */
    object OnSubmitResponse : (ResponWrap<Any>) -> Unit {
        override fun invoke(data: ResponWrap<Any>) {
            // Only code "1" counts as success: a non-empty message is toasted, an empty Bundle is
            // posted under event_bus_visit_step, and then MileMexTakeSituationActivity is
            // finished.
            if (data.code == "1") {
                if (!data.msg.isNullOrEmpty()) ToastUtils.showShort(data.msg)
                LiveDataBusHelper.postKeyValue("event_bus_visit_step", android.os.Bundle::class.java, android.os.Bundle())
                ActivityUtils.finishActivity(MileMexTakeSituationActivity::class.java)
            } else if (!data.msg.isNullOrEmpty()) {
                ToastUtils.showShort(data.msg)
            }
        }
    }
    
    /**
     * Error callback for failures of the request stream; it shows the fixed net_error2 text rather
     * than the throwable's own message.
     */
    object OnSubmitError : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            throwable.printStackTrace()
            ToastUtils.showShort(StringUtils.getString(R.string.net_error2))
        }
    }
}
