package com.valtaza.agent.activity.kpi.visit.viewModels

import android.annotation.SuppressLint

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesResp
import com.valtaza.agent.activity.kpi.visit.model.AssetIdleInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.ShopNumberReq
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.WeekModel
import com.valtaza.agent.api.data.AuditDeliveryStepBean
import com.valtaza.agent.api.data.AuditShopStepBean
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.SFAChannelBean
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.StepParameterBody
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import tg.x

class VisitViewModel : ViewModel() {

    @JvmField
    var sfaChannel = SingleLiveEvent<ResponWrap<SFAChannelBean>?>()
    @JvmField
    var stringEvent = SingleLiveEvent<ResponWrap<String?>?>()
    @JvmField
    var auditShopStep = SingleLiveEvent<ResponWrap<AuditShopStepBean?>?>()
    @JvmField
    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean?>?>()
    @JvmField
    var orderForm = SingleLiveEvent<ResponWrap<OrderFormResp?>?>()
    @JvmField
    var helpManager = SingleLiveEvent<ResponWrap<HelpManagerResp?>?>()
    @JvmField
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean?>?>()
    @JvmField
    var auditDeliveryStep = SingleLiveEvent<ResponWrap<AuditDeliveryStepBean?>?>()
    @JvmField
    var appealSkuImages = SingleLiveEvent<ResponWrap<AppealSkuImagesResp?>?>()
    @JvmField
    var supProduct = SingleLiveEvent<ResponWrap<SupProductBean?>?>()
    @JvmField
    var supPurchaserListEvent = SingleLiveEvent<ResponWrap<List<SupPurchaserResp>?>?>()

    fun getSfaChannel() = sfaChannel
    fun getStringResult() = stringEvent
    fun getAuditShopStep() = auditShopStep
    fun getAuditDeliveryStep() = auditDeliveryStep
    fun getSupProduct() = supProduct

    @SuppressLint("CheckResult")
    fun loadOrderForm(oid: Int) {
        // A non-"1" code posts a wrapper with no data that keeps the code and message. A transport
        // error posts null instead, so observers must treat a null value as a failure with no
        // code.
        getApiService().getOrderForm(oid).o({ response ->
            if (response.code == "1") {
                // response.data arrives untyped, so it is serialized and re-parsed into the bean.
                // A null data stays null rather than becoming an empty bean.
                val data = response.data?.let {
                    val json = GsonUtils.toJson(it) // Any -> JSON
                    GsonUtils.fromJson(json, OrderFormResp::class.java)
                }
                getOrderFormEvent().value = ResponWrap(data, response.code, response.msg)
            } else {
                getOrderFormEvent().value = ResponWrap(null, response.code, response.msg)
            }
        }, { error ->
            getOrderFormEvent().value = null
            error.printStackTrace()
        })
    }

    fun submitAssetIdleInfo(body: AssetIdleInfoReq) {
        // Every response code is forwarded with its code and message, and any data is dropped.
        // Observers decide success from the code alone.
        getApiService().assetIdleInfo(body).o({ response ->
            getTextResult().value = ResponWrap(null, response.code, response.msg)
        }, { error ->
            getTextResult().call()
            error.printStackTrace()
        })
    }

    fun queryOrderStatus(oid: Int, uid: Int) {
        getApiService().orderStatus(oid, uid).o({ response ->
            getGenericEvent().value = ResponWrap(null, response.code, response.msg)
        }, { error ->
            getGenericEvent().call()
            error.printStackTrace()
        })
    }
    @JvmField
    var appealListPending = SingleLiveEvent<ResponWrap<AppealListResp?>?>()
    fun getAppealListPending() = appealListPending

    fun loadShopStep(shopID: Int) {
        // Codes "1", "2" and "3" all carry a step bean and "0" carries none. Any other code posts
        // nothing, so the observer gets no event for it.
        getApiService().shopStep(StepParameterBody(shopID)).o({ response ->
            when (response.code) {
                "0" -> getShopStepLiveData().value = ResponWrap(null, response.code, response.msg)
                "1", "2", "3" -> {
                    val data = response.data?.let {
                        val json = GsonUtils.toJson(it)
                        GsonUtils.fromJson(json, ShopStepBean::class.java)
                    }
                    getShopStepLiveData().value = ResponWrap(data, response.code, response.msg)
                }
            }
        }, { error ->
            getShopStepLiveData().call()
            error.printStackTrace()
        })
    }

    fun searchHelpManagers(officeID: Int?, next: Int, keyWord: String?, limit: Int) {
        // Only "1" and "0" post a result. Other codes leave the observer without an event.
        getApiService().helpManagerList(officeID, next, keyWord, limit).o({ response ->
            when (response.code) {
                "1" -> {
                    val data = response.data?.let {
                        val json = GsonUtils.toJson(it)
                        GsonUtils.fromJson(json, HelpManagerResp::class.java)
                    }
                    getHelpManagerEvent().value = ResponWrap(data, response.code, response.msg)
                }
                "0" -> getHelpManagerEvent().value = ResponWrap(null, response.code, response.msg)
            }
        }, { error ->
            getHelpManagerEvent().call()
            error.printStackTrace()
        })
    }
    @JvmField
    var appealListEvent = SingleLiveEvent<ResponWrap<AppealListResp?>?>()

    /**
     * Results go to appealListEvent through getAppealListHistory, never to appealListPending.
     */
    fun loadAppealList(body: AppealListReq) {
        getApiService().appealList(body)
            .o(
                { response ->
                    when (response.code) {
                        "1" -> {
                            // data is not null-checked here. Gson writes null as "null", which
                            // parses back to null, so a "1" with no data posts a wrapper with null
                            // content.
                            val resp = GsonUtils.fromJson(
                                GsonUtils.toJson(response.data),
                                AppealListResp::class.java
                            )
                            getAppealListHistory().setValue(ResponWrap(resp, response.code, response.msg))
                        }

                        "0" -> {
                            getAppealListHistory().setValue(ResponWrap(null, response.code, response.msg))
                        }

                        else -> {
                            getAppealListHistory().setValue(ResponWrap(null, response.code, response.msg))
                        }
                    }
                },
                { error ->
                    getAppealListHistory().call()
                    error.printStackTrace()
                }
            )
    }

    fun getAppealListHistory(): SingleLiveEvent<ResponWrap<AppealListResp?>?> {
        return appealListEvent
    }

    fun getSupPurchasers() = supPurchaserListEvent

    fun queryShopList(
        lat: String,
        lng: String,
        routeType: Int?,
        keyWord: String?,
        flowType: Int?,
        grade: Int?,
        cashStatus: Int?
    ) {
        // The constructor takes cashStatus before flowType, unlike this method's parameter order.
        // Keep that mapping when either side changes.
        val req = ShopNumberReq(lat, lng, routeType, cashStatus, flowType, grade, keyWord)
        getApiService().shopNumber(req).o({ response ->
            if (response.code == "1") {
                val list = response.data?.let {
                    val json = GsonUtils.toJson(it)
                    // The cast is unchecked. The element type is known only through getListType,
                    // so a wrong payload shape fails later when elements are read.
                    GsonUtils.fromJson(json, GsonUtils.getListType(WeekModel::class.java)) as List<WeekModel>
                }
                getWeekListLiveData().value = list
            } else {
                // The toast appears only when the server sent a message. The list observer still
                // gets call() and receives no list.
                if (!response.msg.isNullOrEmpty()) ToastUtils.showShort(response.msg)
                getWeekListLiveData().call()
            }
        }, { error ->
            getWeekListLiveData().call()
            error.printStackTrace()
        })
    }

    fun submitAssetScrapInfo(body: AssetScrapInfoReq) {
        getApiService().assetScrapInfo(body).o({ response ->
            getTextResult().value = ResponWrap(null, response.code, response.msg)
        }, { error ->
            getTextResult().call()
            error.printStackTrace()
        })
    }

    // Posts the raw result of the given request; failures are reported as code "0"
    fun handleSimpleRequest(request: x<ResponWrap<Any>>) {
        // Unlike the typed loaders, data is passed on as-is with no JSON round trip. "0" and
        // unknown codes are handled the same way.
        request.o({ response ->
            when (response.code) {
                "1" -> getVisitLogResult().value = ResponWrap(response.data, response.code, response.msg)
                "0" -> getVisitLogResult().value = ResponWrap(null, response.code, response.msg)
                else -> getVisitLogResult().value = ResponWrap(null, response.code, response.msg)
            }
        }, { error ->
            getVisitLogResult().value = ResponWrap(null, "0", error.message)
            error.printStackTrace()
        })
    }

    fun loadVisitRecord(body: VisitRecordReq) {
        getApiService().visitRecord(body).o({ response ->
            when (response.code) {
                "1" -> {
                    val resp = GsonUtils.fromJson(
                        GsonUtils.toJson(response.data), VisitRecordResp::class.java
                    )
                    getVisitRecordEvent().value = ResponWrap(resp, response.code, response.msg)
                }
                "0" -> getVisitRecordEvent().value = ResponWrap(null, response.code, response.msg)
            }
        }, { error ->
            getVisitRecordEvent().call()
            error.printStackTrace()
        })
    }

    fun loadShopStepByDate(shop_id: Int, start_time: String?, end_time: String?) {
        // This uses the same handling and the same event as loadShopStep, so observers cannot tell
        // a dated result from an undated one.
        getApiService().shopStepByDate(shop_id, start_time, end_time).o({ response ->
            when (response.code) {
                "0" -> getShopStepLiveData().value = ResponWrap(null, response.code, response.msg)
                "1", "2", "3" -> {
                    val data = response.data?.let {
                        val json = GsonUtils.toJson(it)
                        GsonUtils.fromJson(json, ShopStepBean::class.java)
                    }
                    getShopStepLiveData().value = ResponWrap(data, response.code, response.msg)
                }
            }
        }, { error ->
            getShopStepLiveData().call()
            error.printStackTrace()
        })
    }

    fun loadHelpManagers() {
        getApiService().helpManagerInfo().o({ response ->
            when (response.code) {
                "1" -> {
                    val data = response.data?.let {
                        val json = GsonUtils.toJson(it)
                        GsonUtils.fromJson(json, HelpManagerResp::class.java)
                    }
                    getHelpManagerLiveData().value = ResponWrap(data, response.code, response.msg)
                }
                "0" -> getHelpManagerLiveData().value = ResponWrap(null, response.code, response.msg)
            }
        }, { error ->
            getHelpManagerLiveData().call()
            error.printStackTrace()
        })
    }

}
