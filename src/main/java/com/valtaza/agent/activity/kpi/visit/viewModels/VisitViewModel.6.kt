package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealAddExplainReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgData
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgParameter
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserReq
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserResp
import com.valtaza.agent.activity.kpi.visit.model.SupSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.bean.UpLoadImgDeliveryResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import java.io.File

/**
 * Each request method posts its outcome to one event. A code of "1" carries parsed data, and every
 * other handled code carries null data with the server's code and message.
 */
class VisitViewModel : ViewModel() {

    var hotRegionEvent = SingleLiveEvent<ResponWrap<HotRegionBean>>()
    /**
     * This is the only event declared val. The var events can be reassigned, and observers still
     * attached to a replaced instance get no further posts.
     */
    val shopStepEvent = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    var genericEvent = SingleLiveEvent<ResponWrap<Any?>>()
    var orderForm = SingleLiveEvent<ResponWrap<OrderFormResp>>()
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    var appealListEvent = SingleLiveEvent<ResponWrap<AppealListResp>>()
    var appealListEvent2 = SingleLiveEvent<ResponWrap<AppealListResp>>()
    var appealUploadImgEvent = SingleLiveEvent<ResponWrap<AppealUploadImgData>>()
    var supPurchaserListEvent = SingleLiveEvent<ResponWrap<List<SupPurchaserResp>>>()

    fun transferAssetInfo(body: AssetAgentTransferInfoReq) {
        // Success posts null data whatever the code, so observers must read the code to tell
        // acceptance from rejection.
        apiService.assetAgentTransferInfo(body)
            .o({ response ->
                assetTransferResult.value = ResponWrap(null, response.code, response.msg)
            }, { throwable ->
                assetTransferResult.call()
                throwable.printStackTrace()
            })
    }

    fun fetchVisitAssetShop(body: VisitAssetShopReq) {
        // Only codes "1" and "0" post a result, here and in every other handler whose when has no
        // else branch. Any other code leaves observers with no update for the request.
        apiService.visitAssetShop(body)
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        // Serializing response.data and parsing it again turns it into a typed
                        // VisitAssetShopResp, whatever shape it arrived in.
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            VisitAssetShopResp::class.java
                        )
                        visitAssetShopResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> visitAssetShopResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                visitAssetShopResult.call()
                // Failures reach observers through call() instead of a ResponWrap, so no code or
                // message is delivered for them.
                throwable.printStackTrace()
            })
    }

    fun fetchSupAgentSiteContent(auditId: Int) {
        apiService.supSingleRecord(SupSingleRecordReq(auditId))
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            SupAgentSiteContent::class.java
                        )
                        siteContentResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> siteContentResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                siteContentResult.call()
                throwable.printStackTrace()
            })
    }

    fun submitAppealExplain(body: AppealAddExplainReq) {
        // Every code posts, unknown ones included. A thrown error is posted as code "0" with its
        // message, so observers cannot tell it apart from a server "0".
        apiService.appealAddExplain(body)
            .o({ response ->
                when (response.code) {
                    "1" -> auditActionResult.value =
                        ResponWrap(response.data, response.code, response.msg)

                    "0" -> auditActionResult.value =
                        ResponWrap(null, response.code, response.msg)

                    else -> auditActionResult.value =
                        ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                auditActionResult.value = ResponWrap(null, "0", throwable.message)
                throwable.printStackTrace()
            })
    }

    /**
     * lat and lng go out as the caller's strings, with no formatting or rounding applied here.
     */
    fun uploadDeliveryImg(oid: String, lat: String, lng: String, file: File) {
        apiService.upLoadImgDelivery(oid, lat, lng, file)
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            UpLoadImgDeliveryResp::class.java
                        )
                        uploadDeliveryResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> uploadDeliveryResult.value = ResponWrap(null, response.code, response.msg)
                    else -> uploadDeliveryResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                uploadDeliveryResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * This returns appealListEvent2, not appealListEvent. The two are separate events, and
     * observers of one never see posts to the other.
     */
    fun getAppealListLatestEvent(): SingleLiveEvent<ResponWrap<AppealListResp>> = appealListEvent2

    fun getOrderFormEvent(): SingleLiveEvent<ResponWrap<OrderFormResp>> = orderForm

    fun uploadAppealImg(body: AppealUploadImgParameter) {
        // As in submitAppealExplain, every code posts, and errors arrive as code "0" with the
        // throwable's message.
        apiService.appealUploadImg(body)
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        // A payload that fails to parse is passed on as null data
                        val data = runCatching {
                            GsonUtils.fromJson(GsonUtils.toJson(response.data), AppealUploadImgData::class.java)
                        }.getOrNull()
                        appealUploadImgEvent.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> appealUploadImgEvent.value = ResponWrap(null, response.code, response.msg)
                    else -> appealUploadImgEvent.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                appealUploadImgEvent.value = ResponWrap(null, "0", throwable.message)
                throwable.printStackTrace()
            })
    }

    fun getAppealUploadImgLiveData(): SingleLiveEvent<ResponWrap<AppealUploadImgData>> =
        appealUploadImgEvent

    fun fetchAssetRecordList(body: AssetRecordListReq) {
        apiService.assetRecordList(body)
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            AssetListResp::class.java
                        )
                        assetRecordResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> assetRecordResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                assetRecordResult.call()
                throwable.printStackTrace()
            })
    }

    fun getGenericEventGetter(): SingleLiveEvent<ResponWrap<Any?>> = genericEvent

    fun submitVisitAgentRecord(body: VisitAgentRecordReq) {
        apiService.visitAgentRecord(body)
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        val data = GsonUtils
                            .fromJson(GsonUtils.toJson(response.data), VisitSupAgentResp::class.java)
                        supAgentResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> supAgentResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                supAgentResult.call()
                throwable.printStackTrace()
            })
    }

    fun getShopStepGetter(): SingleLiveEvent<ResponWrap<ShopStepBean>> = shopStepEvent

    fun fetchAssetList(body: AssetListReq) {
        apiService.assetList(body)
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        val data =
                            GsonUtils.fromJson(GsonUtils.toJson(response.data), AssetListResp::class.java)
                        assetListResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> assetListResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                assetListResult.call()
                throwable.printStackTrace()
            })
    }

    fun fetchSupPurchasers(bUid: Int) {
        apiService.supPurchaser(SupPurchaserReq(bUid))
            .o({ response ->
                when (response.code) {
                    "1" -> {
                        // A class literal cannot carry a list's element type because of erasure,
                        // so getListType supplies List<SupPurchaserResp> to Gson explicitly.
                        val data = GsonUtils.fromJson<List<SupPurchaserResp>>(
                            GsonUtils.toJson(response.data),
                            GsonUtils.getListType(SupPurchaserResp::class.java)
                        )
                        supPurchasers.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> supPurchasers.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                supPurchasers.call()
                throwable.printStackTrace()
            })
    }

    fun searchCheckList(next: Int, keyWord: String) {
        apiService.checkList(next, keyWord, 10)
            .o({ response ->
                if (response.code == "1") {
                    // Unlike the when-based handlers, any code other than "1", unknown ones
                    // included, posts a null-data result here.
                    val data =
                        GsonUtils.fromJson(GsonUtils.toJson(response.data), CheckListResp::class.java)
                    checkListLiveData.value = ResponWrap(data, response.code, response.msg)
                } else {
                    checkListLiveData.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                checkListLiveData.call()
                throwable.printStackTrace()
            })
    }
}
