package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import api.ApiService
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailResp
import com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesResp
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgData
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordResp
import com.valtaza.agent.activity.kpi.visit.model.WeekModel
import com.valtaza.agent.api.data.AuditDeliveryStepBean
import com.valtaza.agent.api.data.AuditShopStepBean
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.SFAChannelBean
import com.valtaza.agent.api.data.SFAInfoBean
import com.valtaza.agent.api.data.ShopChannelResp
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.SkuImage
import com.valtaza.agent.api.data.UnRegisterDetails
import com.valtaza.agent.api.data.UnRegisterResp
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.bean.UpLoadImgDeliveryResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

// Holds the live-data and event fields for the visit, shop, asset, support and appeal flows.
@StabilityInferred(parameters = 0)
class VisitViewModel : ViewModel() {

    /**
     * Callers read apiService.value, since this is a Lazy held as a plain property rather than a
     * delegate. NONE mode skips locking, so two threads touching it first at once can each build
     * an ApiService.
     */
    val apiService: Lazy<ApiService> = lazy(LazyThreadSafetyMode.NONE) {
        ApiService()
    }

    /**
     * Starts at 0, and nothing in this class changes it. Callers advance and reset it, and one
     * counter serves every caller of this model.
     */
    var pageNo = 0

    /**
     * Fields declared var can be reassigned. An observer attached before a reassignment stays on
     * the old instance and misses whatever is posted to the new one.
     */
    var hotRegionResult = SingleLiveEvent<ResponWrap<HotRegionBean>>()

    /**
     * Same payload type as hotRegionResult. Keeping two fields means a value posted to one never
     * reaches observers of the other.
     */
    var hotRegionEvent = SingleLiveEvent<ResponWrap<HotRegionBean>>()

    var sfaChannel = SingleLiveEvent<ResponWrap<SFAChannelBean>>()

    val shopChannelResult = SingleLiveEvent<ResponWrap<ShopChannelResp>>()

    var stringEvent = SingleLiveEvent<ResponWrap<String>>()

    var sfaInfoLiveData = SingleLiveEvent<ResponWrap<SFAInfoBean>>()

    var shopStepLiveData = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    val shopStepEvent = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    var auditShopStep = SingleLiveEvent<ResponWrap<AuditShopStepBean>>()

    var checkListLiveData = SingleLiveEvent<ResponWrap<CheckListResp>>()

    var visitRecordEvent = SingleLiveEvent<ResponWrap<VisitRecordResp>>()

    /**
     * Carries a bare list with no ResponWrap, so observers get no wrapper around it.
     */
    var weekListLiveData = SingleLiveEvent<List<WeekModel>>()

    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    /**
     * Carries VisitOrderResp without a ResponWrap, as visitOrderResult does, so observers get the
     * bare response.
     */
    var visitOrderEvent = SingleLiveEvent<VisitOrderResp>()

    /**
     * The payload is typed Any, so observers get no compile-time type for the data and must cast
     * to read it.
     */
    var genericEvent = SingleLiveEvent<ResponWrap<Any>>()

    var orderForm = SingleLiveEvent<ResponWrap<OrderFormResp>>()

    var helpManager = SingleLiveEvent<ResponWrap<HelpManagerResp>>()

    var actionResult = SingleLiveEvent<ResponWrap<Any>>()

    var uploadImgLiveData = SingleLiveEvent<ResponWrap<UpLoadImgDeliveryResp>>()

    var actionResult2 = SingleLiveEvent<ResponWrap<Any>>()

    var visitAgentResult = SingleLiveEvent<ResponWrap<VisitAgentResp>>()

    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    var auditDeliveryStep = SingleLiveEvent<ResponWrap<AuditDeliveryStepBean>>()

    var visitOrderResult = SingleLiveEvent<VisitOrderResp>()

    var messageResult = SingleLiveEvent<ResponWrap<String>>()

    val assetListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    /**
     * Same type as assetListResult. A value posted here reaches only observers of this field.
     */
    val assetListBackupResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val textResult = SingleLiveEvent<ResponWrap<String>>()

    val assetShopResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()

    val assetRecordListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val assetRecordBackupResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val assetTextResult = SingleLiveEvent<ResponWrap<String>>()

    val assetShopBackupResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()

    var supAgentResult = SingleLiveEvent<ResponWrap<VisitSupAgentResp>>()

    var supRecordResult = SingleLiveEvent<ResponWrap<VisitSupRecordResp>>()

    val messageLiveData = SingleLiveEvent<ResponWrap<String>>()

    var siteContentResult = SingleLiveEvent<ResponWrap<SupAgentSiteContent>>()

    var helpManagerLiveData = SingleLiveEvent<ResponWrap<HelpManagerResp>>()

    /**
     * Five fields here share AppealListResp. Each one delivers only to its own observers.
     */
    var appealListPending = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListEvent = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListResult = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListBackup = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListEvent2 = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealDetailEvent = SingleLiveEvent<ResponWrap<AppealRecheckDetailResp>>()

    var appealUploadImgEvent = SingleLiveEvent<ResponWrap<AppealUploadImgData>>()

    var appealResult = SingleLiveEvent<ResponWrap<Any>>()

    var auditActionResult = SingleLiveEvent<ResponWrap<Any>>()

    var auditRejectResult = SingleLiveEvent<ResponWrap<Any>>()

    var appealSkuImages = SingleLiveEvent<ResponWrap<AppealSkuImagesResp>>()

    var appealResultLiveData = SingleLiveEvent<ResponWrap<Any>>()

    var shopUpdateResult = SingleLiveEvent<ResponWrap<Any>>()

    var orderActionResult = SingleLiveEvent<ResponWrap<Any>>()

    var visitSaveLiveData = SingleLiveEvent<ResponWrap<Any>>()

    var submitResult = SingleLiveEvent<ResponWrap<Any>>()

    var supPurchaserListEvent = SingleLiveEvent<ResponWrap<List<SupPurchaserResp>>>()

    var supProductLiveData = SingleLiveEvent<ResponWrap<SupProductBean>>()

    var supProduct = SingleLiveEvent<ResponWrap<SupProductBean>>()

    var unRegisterLiveData = SingleLiveEvent<ResponWrap<UnRegisterResp>>()

    var unBindResultLiveData = SingleLiveEvent<ResponWrap<Any>>()

    var unRegisterDetailsLiveData = SingleLiveEvent<ResponWrap<UnRegisterDetails>>()

    var deliveryResultLiveData = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * Posts a plain value with no ResponWrap, like skuImageEvent.
     */
    var deleteImgEvent = SingleLiveEvent<DeleteListImgParOverseer>()

    var skuImageEvent = SingleLiveEvent<SkuImage>()
}
