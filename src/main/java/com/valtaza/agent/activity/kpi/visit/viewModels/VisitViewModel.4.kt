package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailResp
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderStateReq
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.WeekModel
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.SFAInfoBean
import com.valtaza.agent.api.data.ScanVerifyRequest
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.UnRegisterBindReq
import com.valtaza.agent.api.data.UnRegisterDetails
import com.valtaza.agent.api.data.UnRegisterResp
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import com.valtaza.agent.order.bean.UpLoadImgDeliveryResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

@StabilityInferred(parameters = 0)
class VisitViewModel : ViewModel() {
    val actionResult = SingleLiveEvent<ResponWrap<Any>>()
    val orderActionResult = SingleLiveEvent<ResponWrap<Any>>()
    val deliveryResultLiveData = SingleLiveEvent<ResponWrap<UpLoadImgDeliveryResp>>()
    private val checkLogLiveData = SingleLiveEvent<ResponWrap<CheckLogBean>>()
    private val shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    fun getShopStepLiveData(): SingleLiveEvent<ResponWrap<ShopStepBean>> = shopStepResult

    private val messageLiveData = SingleLiveEvent<ResponWrap<String>>()
    fun getMessageLiveData(): SingleLiveEvent<ResponWrap<String>> = messageLiveData

    private val helpManagerLiveData = SingleLiveEvent<ResponWrap<HelpManagerResp>>()
    fun getHelpManagerLiveData(): SingleLiveEvent<ResponWrap<HelpManagerResp>> = helpManagerLiveData

    private val appealDetailEvent = SingleLiveEvent<ResponWrap<AppealRecheckDetailResp>>()
    fun getAppealDetailLiveData(): SingleLiveEvent<ResponWrap<AppealRecheckDetailResp>> {
        return appealDetailEvent
    }

    private val appealResultLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getAppealResultLiveData(): SingleLiveEvent<ResponWrap<Any>> = appealResultLiveData

    private val submitResultLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getSubmitResultLiveData(): SingleLiveEvent<ResponWrap<Any>> = submitResultLiveData

    private val operateResultLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getOperateResultLiveData(): SingleLiveEvent<ResponWrap<Any>> = operateResultLiveData

    private val supProductLiveData = SingleLiveEvent<ResponWrap<SupProductBean>>()
    fun getSupProductLiveData(): SingleLiveEvent<ResponWrap<SupProductBean>> = supProductLiveData

    private val visitSaveLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getVisitSaveLiveData(): SingleLiveEvent<ResponWrap<Any>> {
        return visitSaveLiveData
    }

    fun verifyScan(params: ScanVerifyRequest) {
        getApiService().scanVerify(params).o({
            // Only code 1 carries a payload. Code 0 and every other code pass on code and msg with
            // a null payload.
            when (it.code) {
                "1" -> {
                    getActionResult2().value = ResponWrap(it.data, it.code, it.msg)
                }
                "0" -> {
                    getActionResult2().value = ResponWrap(null, it.code, it.msg)
                }
                else -> {
                    getActionResult2().value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            // On a request error no ResponWrap is built, and the event is fired through call()
            // instead, so observers must also handle a result without a code.
            getActionResult2().call()
            it.printStackTrace()
        })
    }

    fun loadAppealDetail(params: AppealRecheckDetailReq) {
        getApiService().getAppealRecheckDetail(params).o({
            when (it.code) {
                "1" -> {
                    // Serialising it.data back to JSON and parsing it again turns it into the
                    // typed response class. Fields the class does not declare are dropped.
                    val data = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        AppealRecheckDetailResp::class.java
                    )
                    appealDetailEvent.value = ResponWrap(data, it.code, it.msg)
                }
                "0" -> {
                    appealDetailEvent.value = ResponWrap(null, it.code, it.msg)
                }
                else -> {
                    appealDetailEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            appealDetailEvent.call()
            it.printStackTrace()
        })
    }

    //获取拜访记录
    fun loadVisitRecord(visitID: Int) {
        getApiService().getVisitRecord(visitID).o({
            // Only codes 1 and 0 emit here, and any other code leaves the event silent. This event
            // is shared with loadVisitRecordPage, so an observer cannot tell which request
            // produced a value.
            when (it.code) {
                "1" -> {
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), VisitRecordResp::class.java)
                    getVisitRecordEvent().value = ResponWrap(data, it.code, it.msg)
                }
                "0" -> {
                    getVisitRecordEvent().value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            getVisitRecordEvent().call()
            it.printStackTrace()
        })
    }

    private val userShopEvent = SingleLiveEvent<ResponWrap<SFAInfoBean>>()
    fun getSfaInfoLiveData(): SingleLiveEvent<ResponWrap<SFAInfoBean>> {
        return userShopEvent
    }

    fun checkOrderState(ids: List<Int>) {
        getApiService().checkOrderState(CheckOrderStateReq(ids)).o({
            // Every response code is forwarded unchanged with no payload, so the observer decides
            // from code whether the request succeeded.
            getMessageResult().setValue(ResponWrap(null, it.code, it.msg))
        }, {
            getMessageResult().call()
            it.printStackTrace()
        })
    }

    private val checkListLiveData = SingleLiveEvent<ResponWrap<CheckListResp>>()
    fun getCheckListLiveData(): SingleLiveEvent<ResponWrap<CheckListResp>> {
        return checkListLiveData
    }

    fun loadCheckList(next: Int, keyWord: String?) {
        // The page size is fixed at 10. next and a possibly null keyWord are forwarded as given.
        getApiService().getCheckList(next, keyWord, 10).o({
            // Any code other than 1 yields a null payload, so the observer has to check code
            // before reading data.
            if (it.code == "1") {
                val company = GsonUtils.fromJson(GsonUtils.toJson(it.data), CheckListResp::class.java)
                checkListLiveData.setValue(ResponWrap(company, it.code, it.msg))
            } else {
                checkListLiveData.setValue(ResponWrap(null, it.code, it.msg))
            }
        }, {
            checkListLiveData.call()
            it.printStackTrace()
        })
    }

    //获取一周天数
    private val weekListLiveData = SingleLiveEvent<List<WeekModel>>()
    fun getWeekListLiveData(): SingleLiveEvent<List<WeekModel>> {
        return weekListLiveData
    }

    private val shopStepDetailLiveData = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    fun getShopStepDetailLiveData(): SingleLiveEvent<ResponWrap<ShopStepBean>> {
        return shopStepDetailLiveData
    }

    //获取门店步骤信息
    fun loadShopStep(b_uid: Int, start_time: String?, end_time: String?) {
        getApiService().getVisitDeliveryProviderStep(VisitDeliveryProviderStepReq(b_uid, start_time, end_time)).o({
            when (it.code) {
                "1", "2", "3" -> {
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopStepBean::class.java)
                    shopStepDetailLiveData.value = ResponWrap(data, it.code, it.msg)
                }
                "0" -> {
                    shopStepDetailLiveData.value = ResponWrap(null, it.code, it.msg)
                }
                else -> {
                }
            }
        }, {
            shopStepDetailLiveData.call()
            it.printStackTrace()
        })
    }

    fun bindUnRegister(params: UnRegisterBindReq) {
        getApiService().bindUnRegister(params).o({
            // The outcome of every response is passed on as code and msg only.
            unBindResultLiveData.setValue(ResponWrap(null, it.code, it.msg))
        }, {
            unBindResultLiveData.call()
            it.printStackTrace()
        })
    }

    private val unBindResultLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getUnBindResultLiveData(): SingleLiveEvent<ResponWrap<Any>> {
        return unBindResultLiveData
    }

    private val unRegisterDetailsLiveData = SingleLiveEvent<ResponWrap<UnRegisterDetails>>()
    fun getUnRegisterDetailsLiveData(): SingleLiveEvent<ResponWrap<UnRegisterDetails>> {
        return unRegisterDetailsLiveData
    }

    private val unRegisterLiveData = SingleLiveEvent<ResponWrap<UnRegisterResp>>()
    fun getUnRegisterLiveData(): SingleLiveEvent<ResponWrap<UnRegisterResp>> {
        return unRegisterLiveData
    }

    fun loadHotRegion() {
        getApiService().getHotRegion().o({
            // Codes other than 1 and 0 produce no event, so an observer gets no callback for them.
            when (it.code) {
                "1" -> {
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), HotRegionBean::class.java)
                    getHotRegionLiveData().value = ResponWrap(data, it.code, it.msg)
                }
                "0" -> {
                    getHotRegionLiveData().value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            getHotRegionLiveData().call()
            it.printStackTrace()
        })
    }

    fun loadVisitRecordPage(shopID: Int, next: Int, type: Int?) {
        // The page size is fixed at 10, matching loadCheckList. type may be null and is forwarded
        // as is.
        getApiService().getShopVisitRecords(shopID, next, type, 10).o({
            // Codes other than 1 and 0 emit nothing. Results land on the same event as
            // loadVisitRecord.
            when (it.code) {
                "1" -> {
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), VisitRecordResp::class.java)
                    getVisitRecordEvent().value = ResponWrap(data, it.code, it.msg)
                }
                "0" -> {
                    getVisitRecordEvent().value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            getVisitRecordEvent().call()
            it.printStackTrace()
        })
    }

    // 保存资产报废
    fun saveAssetScrap(params: AssetScrapInfoReq) {
        getApiService().saveAssetScrap(params).o({
            // Saving reports on getTextResult(), while submit and cancel share
            // getAssetScrapLiveData(). An observer of that shared event cannot tell a submit
            // result from a cancel result.
            getTextResult().setValue(ResponWrap(null, it.code, it.msg))
        }, {
            getTextResult().call()
            it.printStackTrace()
        })
    }
    // 提交资产报废
    fun submitAssetScrap(params: AssetScrapInfoReq) {
        getApiService().submitAssetScrap(params).o({
            getAssetScrapLiveData().setValue(ResponWrap(null, it.code, it.msg))
        }, {
            getAssetScrapLiveData().call()
            it.printStackTrace()
        })
    }
    // 取消资产报废
    fun cancelAssetScrap(params: AssetScrapInfoReq) {
        getApiService().cancelAssetScrap(params).o({
            getAssetScrapLiveData().setValue(ResponWrap(null, it.code, it.msg))
        }, {
            getAssetScrapLiveData().call()
            it.printStackTrace()
        })
    }
}
