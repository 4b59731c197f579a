package com.valtaza.agent.activity.kpi.visit.viewModels

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealDeleteImgReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderReq
import com.valtaza.agent.activity.kpi.visit.model.DSVisitCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.UnBingShopReq
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

class VisitViewModel : ViewModel() {
    var shopUpdateResult = SingleLiveEvent<ResponWrap<Any>>()

    var appealList2Result = SingleLiveEvent<ResponWrap<AppealListResp>>()

    fun loadAppealList2(body: AppealListReq) {
        getApiService().appealList2(body)
            .o({
                if (it.code == "1") {
                    // The data field is untyped, so it is written back to JSON and parsed as
                    // AppealListResp to get a typed object.
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, AppealListResp::class.java)
                    // Only code "1" carries parsed data. Every other code posts null data with the
                    // server code and msg.
                    appealList2Result.value = ResponWrap<AppealListResp>(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    appealList2Result.value = ResponWrap<AppealListResp>(null, it.code, it.msg)
                } else {
                    appealList2Result.value = ResponWrap<AppealListResp>(null, it.code, it.msg)
                }
            }, {
                // On a throwable the event still fires via call(), so observers are notified on
                // every outcome.
                appealList2Result.call()
                it.printStackTrace()
            })
    }
    fun loadCheckList(body: DSVisitCustomReq) {
        getApiService().checkList(body)
            .o({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, CheckListResp::class.java)
                    checkListLiveData.value = ResponWrap<CheckListResp>(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    // Codes other than "1" and "0" post nothing to checkListLiveData. The same
                    // holds in loadAssetList and loadVisitRecord2.
                    checkListLiveData.value = ResponWrap<CheckListResp>(null, it.code, it.msg)
                }
            }, {
                checkListLiveData.call()
                it.printStackTrace()
            })
    }

    fun unbindShop(body: UnBingShopReq) {
        getApiService().unbindShop(body)
            .o({
                // Posted whatever the code, so the observer must check code itself. The same holds
                // for updateShopInfo, transferAsset and requestOrderAction.
                deliveryResultLiveData.value = ResponWrap(null, it.code, it.msg)
            }, {
                deliveryResultLiveData.call()
                it.printStackTrace()
            })
    }

    fun deleteImages(g: DeleteListImgParOverseer) {
        getApiService().deleteListImg(g)
            .o({
                if (it.code == "1") {
                    // Posts the request body itself, so the observer knows which images the server
                    // accepted for deletion.
                    deleteImgEvent.value = g
                } else {
                    deleteImgEvent.call()
                    // The server msg is shown here, not passed on, because this event carries only
                    // the request body.
                    it.msg.showShortToast()
                }
            }, {
                deleteImgEvent.call()
                it.printStackTrace()
            })
    }

    fun updateShopInfo(
        id: Int?, picture: String, name: String,
        contact: String, mobile: String, lat: String, lng: String, addr: String, address: String,
        marketing_area: Int, channel: Int, channel2: Int, channel3: Int, spu_no: List<String>?
    ) {
        getApiService().updateShopInfo(
            id, picture, name, contact, mobile, lat, lng, addr, address,
            marketing_area, channel, channel2, channel3, spu_no
        )
            .o({
                stringResult.value = ResponWrap(null, it.code, it.msg)
            }, {
                stringResult.call()
                it.printStackTrace()
            })
    }

    fun transferAsset(body: AssetTransferInfoReq) {
        getApiService().assetTransferInfo(body)
            .o({
                textResult.value = ResponWrap(null, it.code, it.msg)
            }, {
                textResult.call()
                it.printStackTrace()
            })
    }

    //    /拜访资产列表
    fun loadAssetList(body: AssetListReq) {
        getApiService().assetList(body)
            .o({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, AssetListResp::class.java)
                    assetListResult.value = ResponWrap<AssetListResp>(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    assetListResult.value = ResponWrap<AssetListResp>(null, it.code, it.msg)
                }
            }, {
                assetListResult.call()
                it.printStackTrace()
            })
    }

    fun loadVisitRecord2(visitID: Int) {
        getApiService().visitRecord(visitID)
            .o({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, VisitRecordResp::class.java)
                    visitRecordEvent.value = ResponWrap(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    visitRecordEvent.value = ResponWrap<VisitRecordResp>(null, it.code, it.msg)
                }
            }, {
                visitRecordEvent.call()
                it.printStackTrace()
            })
    }

    var actionResult = SingleLiveEvent<ResponWrap<Any>>()

    fun requestOrderAction(oid: Int, uid: Int) {
        getApiService().orderAction(oid, uid)
            .o({
                genericEvent.value = ResponWrap(null, it.code, it.msg)
            }, {
                genericEvent.call()
                it.printStackTrace()

            })
    }

    var visitAgentResult = SingleLiveEvent<ResponWrap<VisitAgentResp>>()

    var supAgentResult = SingleLiveEvent<ResponWrap<VisitSupAgentResp>>()

    var appealListPending = SingleLiveEvent<ResponWrap<AppealListResp>>()

    fun loadAppealList(body: AppealListReq) {
        getApiService().appealList(body)
            .o({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, AppealListResp::class.java)
                    appealListResult.value = ResponWrap<AppealListResp>(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    appealListResult.value = ResponWrap<AppealListResp>(null, it.code, it.msg)
                } else {
                    appealListResult.value = ResponWrap<AppealListResp>(null, it.code, it.msg)
                }
            }, {
                appealListResult.call()
                it.printStackTrace()
            })
    }

    fun loadVisitOrder(body: CheckOrderReq) {
        getApiService().checkOrder(body)
            .o({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, VisitOrderResp::class.java)
                    // This event carries a bare VisitOrderResp, not a wrapper. Code "0" fires it
                    // without data, and other codes fire nothing.
                    visitOrderEvent.value = jsonResp
                } else if (it.code == "0") {
                    visitOrderEvent.call()
                }
            }, {
                visitOrderEvent.call()
                it.printStackTrace()
            })
    }

    // Counts shop step requests so that only the latest one delivers its result
    var shopStepRequestId = 0

    val shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    var updateShopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    var submitResult = SingleLiveEvent<ResponWrap<Any>>()

    var appealUrgeResult = SingleLiveEvent<ResponWrap<Any>>()

    @SuppressLint("CheckResult")
    fun loadShopStep(shopId: Int) {
        // Each call takes a new id, so only the latest request may post a result. If shop A then
        // shop B are requested, they get ids 1 and 2. A's late response still carries 1 and is
        // dropped. Only equality is compared, so wrapping past Int.MAX_VALUE does no harm.
        val requestId = shopStepRequestId + 1
        shopStepRequestId = requestId
        // Fires before the request starts, so observers are notified at once rather than after the
        // network round trip.
        shopStepResult.call()
        getApiService().shopStep(shopId, null, null)
            .k {
                // Re-serialises the untyped data and parses it as ShopStepBean, so observers
                // receive a typed wrapper with the server code and msg kept.
                ResponWrap(
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopStepBean::class.java),
                    it.code,
                    it.msg
                )
            }
            .o({
                if (requestId == shopStepRequestId) {
                    shopStepResult.value = it
                }
            }, {
                // A failed superseded request stays silent, so it cannot follow a newer request's
                // result.
                if (requestId == shopStepRequestId) {
                    shopStepResult.call()
                }
                it.printStackTrace()
            })
    }

    // 删除图片
    fun deleteAppealImages(body: AppealDeleteImgReq) {
        getApiService().appealDeleteImg(body)
            .o({
                if (it.code == "1") {
                    // Data is passed on as returned, without the Gson round trip used elsewhere.
                    appealResult.value = ResponWrap(it.data, it.code, it.msg)
                } else if (it.code == "0") {
                    appealResult.value = ResponWrap(null, it.code, it.msg)
                } else {
                    appealResult.value = ResponWrap(null, it.code, it.msg)
                }
            }, {
                // A throwable is reported as code "0" with its message, so observers see the same
                // shape as a server-side failure.
                appealResult.value = ResponWrap(null, "0", it.message)
                it.printStackTrace()

            })
    }
}
