package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRefuseReq
import com.valtaza.agent.activity.kpi.visit.model.AppealSubmitReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.DSVisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitCoCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.ProductInfoBody
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.UnRegisterDetails
import com.valtaza.agent.api.data.UnRegisterDetailsReq
import com.valtaza.agent.api.data.UnRegisterReq
import com.valtaza.agent.api.data.UnRegisterResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.util.showShortToast
import java.io.File

/**
 * Each request method publishes its result on one event stream, and observers tell success from
 * failure by the code in ResponWrap. Code "1" means success and carries data; other codes carry
 * only the message.
 */
class VisitViewModel : ViewModel() {

    // ============ LiveData 聚合（通过 SingleLiveEvent 统一管理）============
    var checkListResult = SingleLiveEvent<ResponWrap<CheckListResp>>()
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    var visitRecordEvent = SingleLiveEvent<ResponWrap<VisitRecordResp>>()
    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()
    val assetListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()
    val assetShopResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()
    val assetListBackupResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val textResult = SingleLiveEvent<ResponWrap<String>>()

    var validResult = SingleLiveEvent<ResponWrap<Any>>()

    var appealListResult = SingleLiveEvent<ResponWrap<AppealListResp>>()
    var operateResult = SingleLiveEvent<ResponWrap<Any>>()
    var commitResult = SingleLiveEvent<ResponWrap<Any>>()

    fun submitUnRegister(unRegisterReq: UnRegisterReq) {
        // Only codes "1" and "0" publish a result. Any other code publishes nothing, so an
        // observer waiting on this call gets no event.
        apiService.submitUnRegister(unRegisterReq)
            .o({ value ->
                if (value.code == "1") {
                    // The untyped data is turned into JSON and parsed again to get a typed
                    // UnRegisterResp. If the server's field names do not match the bean, those
                    // fields stay at their defaults instead of failing.
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, UnRegisterResp::class.java)
                    unRegisterLiveData.value = ResponWrap(
                        resultBean, value.code, value.msg
                    )
                } else if (value.code == "0") {
                    unRegisterLiveData.value = ResponWrap(
                        null, value.code, value.msg
                    )
                }
            }, { e ->
                unRegisterLiveData.postNull()
                e.printStackTrace()
            })
    }

    /**
     * 查询未登记详情
     */
    fun queryUnRegisterDetails(reqBean: UnRegisterDetailsReq) {
        // As with submitUnRegister, only "1" and "0" publish a result; other codes are dropped
        // silently.
        apiService.queryUnRegisterDetails(reqBean)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, UnRegisterDetails::class.java)
                    unRegisterDetailsLiveData.value = ResponWrap(
                        resultBean, value.code, value.msg
                    )
                } else if (value.code == "0") {
                    unRegisterDetailsLiveData.value = ResponWrap(
                        null, value.code, value.msg
                    )
                }
            }, { e ->
                unRegisterDetailsLiveData.postNull()
                e.printStackTrace()
            })
    }

    fun submitAppeal(appealSubmitReq: AppealSubmitReq) {

        // Every code other than "1" publishes null data with the server message. Network or parse
        // failures are published with code "0" and the exception message, so observers see them
        // the same as a server refusal.
        apiService.submitAppeal(appealSubmitReq)
            .o({ value ->
                if (value.code == "1") {
                    shopUpdateResult.value =
                        ResponWrap(value.data, value.code, value.msg)
                } else if (value.code == "0") {
                    shopUpdateResult.value =
                        ResponWrap(null, value.code, value.msg)
                } else {
                    shopUpdateResult.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                shopUpdateResult.value = ResponWrap(null, "0", e.message)
                e.printStackTrace()
            })
    }

    fun queryCheckList(
        uid: Int,
        lat: String,
        lng: String,
        next: Int,
        keyWord: String?,
        flow_type: Int?,
        grade: Int?,
        start_time: String?,
        endTime: String?
    ) {
        // The last argument is always 10; callers cannot change it.
        apiService.queryCheckList(
            uid,
            lat,
            lng,
            next,
            keyWord,
            flow_type,
            grade,
            start_time,
            endTime,
            10
        ).o({ value ->
            if (value.code == "1") {
                val json = GsonUtils.toJson(value.data)
                val resultBean =
                    GsonUtils.fromJson(json, CheckListResp::class.java)
                // Unlike submitUnRegister, every non-"1" code publishes a result here, so
                // observers always get an event.
                checkListLiveData.value =
                    ResponWrap(resultBean, value.code, value.msg)
            } else {
                checkListLiveData.value =
                    ResponWrap(null, value.code, value.msg)
            }
        }, { e ->
            checkListLiveData.postNull()
            e.printStackTrace()
        })
    }

    fun submitVisitLog(reqBean: VisitLogRecordReq) {
        // This publishes on the same stream as queryCheckList, parsed as CheckListResp, so anyone
        // observing the check list also receives this submit's result.
        apiService.submitVisitLog(reqBean)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, CheckListResp::class.java)
                    checkListLiveData.value =
                        ResponWrap(resultBean, value.code, value.msg)
                } else {
                    checkListLiveData.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                checkListLiveData.postNull()
                e.printStackTrace()
            })
    }

    fun submitVisitCoCustom(reqBean: VisitCoCustomReq) {
        // Shares the check-list stream and response type with queryCheckList and submitVisitLog.
        apiService.submitVisitCoCustom(reqBean)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, CheckListResp::class.java)
                    checkListLiveData.value =
                        ResponWrap(resultBean, value.code, value.msg)
                } else {
                    checkListLiveData.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                checkListLiveData.postNull()
                e.printStackTrace()
            })
    }

    fun queryProductInfo(productInfoBody: ProductInfoBody) {
        apiService.queryProductInfo(productInfoBody)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, SupProductBean::class.java)
                    // Gson returns null when the data is JSON null, so an empty success still
                    // reaches observers with null data, and a toast tells the user.
                    if (resultBean != null) {
                        supProduct.value =
                            ResponWrap(resultBean, value.code, value.msg)
                    } else {
                        supProduct.value =
                            ResponWrap(null, value.code, value.msg)
                        showShortToast("获取数据为空")
                    }
                } else {
                    supProduct.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                supProduct.postNull()
                e.printStackTrace()
            })
    }

    /**
     * 上传图片识别产品信息
     */
    fun recognizeProduct(file: File) {
        apiService.recognizeProduct(file)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, SupProductBean::class.java)
                    // Same null handling as queryProductInfo. A successful upload with no
                    // recognised data publishes null data and shows a toast.
                    if (resultBean != null) {
                        productRecognizeResult.value =
                            ResponWrap(resultBean, value.code, value.msg)
                    } else {
                        productRecognizeResult.value =
                            ResponWrap(null, value.code, value.msg)
                        showShortToast("识别数据为空")
                    }
                } else {
                    productRecognizeResult.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                productRecognizeResult.postNull()
                e.printStackTrace()
            })
    }

    /**
     * 查询申诉列表
     * @see AppealListReq
     * @see AppealListResp
     */
    fun queryAppealList(reqBean: AppealListReq) {
        // Codes other than "1" all publish null data with the server message; the "0" branch
        // behaves the same as the rest.
        apiService.queryAppealList(reqBean)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, AppealListResp::class.java)
                    appealListResult.value =
                        ResponWrap(resultBean, value.code, value.msg)
                } else if (value.code == "0") {
                    appealListResult.value =
                        ResponWrap(null, value.code, value.msg)
                } else {
                    appealListResult.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                appealListResult.postNull()
                e.printStackTrace()
            })
    }

    fun submitAppealRefuse(appealRefuseReq: AppealRefuseReq) {
        // Failures are published with code "0" and the exception message, so observers treat a
        // failed request like a refused one.
        apiService.submitAppealRefuse(appealRefuseReq)
            .o({ value ->
                if (value.code == "1") {
                    appealResult.value =
                        ResponWrap(value.data, value.code, value.msg)
                } else if (value.code == "0") {
                    appealResult.value =
                        ResponWrap(null, value.code, value.msg)
                } else {
                    appealResult.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                appealResult.value = ResponWrap(null, "0", e.message)
                e.printStackTrace()
            })
    }

    fun submitDsVisitLog(reqBean: DSVisitLogRecordReq) {
        // Publishes on the check-list stream as a CheckListResp, like submitVisitLog, so
        // check-list observers receive this result too.
        apiService.submitDsVisitLog(reqBean)
            .o({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, CheckListResp::class.java)
                    checkListLiveData.value =
                        ResponWrap(resultBean, value.code, value.msg)
                } else {
                    checkListLiveData.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                checkListLiveData.postNull()
                e.printStackTrace()
            })
    }

}
