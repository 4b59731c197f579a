/*
 * Holds the supervisor's store-situation step: the store's location and ids, the item config, the
 * server's result, AI results and the picture waiting to be deleted. lastEdit is true only for
 * edit_status 1, so a null result counts as not editable. deleteOverseer uses 0 for any missing
 * item or id, so it can be built even with no dialog open.
 */
package app.overseer

import app.mvi.ScreenState
import app.visit.DelPicture
import app.visit.SituationsConfig
import com.valtaza.agent.api.data.DeleteItemImgParOverseer
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.api.data.OverseerStoreSituationResult

/**
 * Screen state of the supervisor's store-situation step (TerminalStoreSituationActivity). The
 * body values are rebuilt from the constructor values on every copy().
 */
data class TerminalStoreSituationState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val abKey: Int = 0,
    val storeId: Int = 0,
    val auditId: Int = 0,
    val lat: String = "",
    val lng: String = "",
    val mVisitRecord: Boolean = false,
    // 展示形象图片
    val imageUrl: String? = null,
    // 督导项目配置
    val resultList: List<SituationsConfig> = emptyList(),
    val resultData: OverseerStoreSituationResult? = null,
    val coVisitAIResults: List<VisitAIResult> = emptyList(),
    val coSkuInputValue: List<SituationsConfig> = emptyList(),
    val coNewDxList: List<SituationsConfig> = emptyList(),
    val showDelDialog: DelPicture = DelPicture(),
) : ScreenState {
    // 列表展示的项目
    val visitSituations: List<SituationsConfig> = resultList

    // 可编辑时显示提交按钮
    val lastEdit: Boolean = resultData?.edit_status == 1

    // 删除弹窗对应的图片
    val deleteOverseer: DeleteItemImgParOverseer = DeleteItemImgParOverseer(
        auditId,
        showDelDialog.model?.item ?: 0,
        showDelDialog.item?.id ?: 0
    )

    /**
     * Either coordinate being empty counts as missing. For example, lat "31.2" with lng "" gives
     * true.
     */
    fun hasEmptyLocation(): Boolean = lat.isEmpty() || lng.isEmpty()
}
