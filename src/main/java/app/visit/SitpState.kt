/*
 * Holds the immutable screen state for a store-situation visit, covering photo limits, store and
 * visit identity, location, anti-cheat probability, visit and co-visit results, labels, AI
 * results, SKU inputs and the delete and review lists. The derived flags in the class body are
 * computed from the constructor values once, when each instance is built, so a state made with
 * copy gets them recomputed.
 */
package app.visit

import app.mvi.ScreenState
import com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
import com.valtaza.agent.activity.kpi.visit.model.RedModel
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.api.datamodule.QualifiedModel

/**
 * Only the constructor parameters take part in equals, hashCode, toString and copy; the body
 * properties do not. isLocationNull is a getter that is evaluated on each read.
 */
data class SitpState(

    // ====== 内部状态 ======
    override val loading: Boolean        = false,
    override val loadMoreEnable: Boolean = false,

    // ====== 拍照上限 ======
    val maxPhotoCount: Int = 0,
    val userType: Int      = 0,

    // ====== 门店身份 ======
    val mStoreID: Int    = 0, // 门店ID
    val mVisitID: Int    = 0, // 拜访ID
    val mCoVisitID: Int  = 0, // 联合拜访ID
    val mLat: String     = "",
    val mLng: String     = "",

    // ====== 防作弊 ======
    val isFakeProbability: Int? = null, // 防作弊概率

    // ====== 业务活动结果 (visit + coVisit 两套 result + labels) ======
    val mVisitRecord: Boolean    = false,
    val mVisitSituation: Boolean = false,
    val visitResult: StoreSituationResult?                         = null,
    val coVisitResult: StoreSituationResult?                       = null,
    val visitLabels: List<Triple<Int, LabelModel, Int>>            = emptyList(),
    val coLabelModels: List<Triple<Int, LabelModel, Int>>          = emptyList(),
    val redVisits: List<RedModel>?                                 = null, // 红点提示列表
    val visitAIResults: List<VisitAIResult>                        = emptyList(), // AI 预审结果
    val coVisitAIResults: List<VisitAIResult>                      = emptyList(),

    // ====== SKU 录入值 (visit + coVisit 两套) ======
    val skuInputValue: List<SituationsConfig>   = emptyList(),
    val coSituationsConfig: List<SituationsConfig> = emptyList(),

    // ====== 删除弹窗 / 待审核 ======
    val showDelDialog: DelPicture          = DelPicture(),
    val visitDelList: List<StoreSituation>     = emptyList(),
    val toReviewModelList: List<ToReviewModel> = emptyList(),

    ) : ScreenState {

    /**
     * A co-visit ID of 0 means there is no co-visit, so the default state gives false.
     */
    val isCoVisit: Boolean = mCoVisitID != 0

    /**
     * Joins latitude and longitude with a comma, so the empty defaults yield just ",".
     */
    val locationText: String = "$mLat,$mLng"

    val hasVisitResult: Boolean = visitResult != null

    val hasCoVisitResult: Boolean = coVisitResult != null

    /**
     * Editing is allowed only while mVisitRecord is false.
     */
    val isEditable: Boolean = !mVisitRecord

    val visitSituations: List<StoreSituation> = emptyList()

    val coVisitSituations: List<StoreSituation> = emptyList()

    /**
     * Visit entries come first, then co-visit entries; two visit configs and three co-visit
     * configs give a list of five in that order.
     */
    val allSituationsConfig: List<SituationsConfig> = skuInputValue + coSituationsConfig

    val visitGroups: List<SitpSkuGroup> = emptyList()

    val coVisitGroups: List<SitpSkuGroup> = emptyList()

    val hasToReview: Boolean = toReviewModelList.isNotEmpty()

    val qualifiedModels: List<QualifiedModel> = emptyList()

    val deleteItemImgPar: DeleteItemImgPar? = null

    // 经纬度任一为空即视为无位置
    val isLocationNull: Boolean get() = mLat.isEmpty() || mLng.isEmpty()
}
