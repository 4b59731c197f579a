package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckAgreeReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckRejectReq
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgData
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordResp
import com.valtaza.agent.api.data.AuditShopStepBean
import com.valtaza.agent.api.data.ChannelReq
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.SFAChannelBean
import com.valtaza.agent.api.data.SFAInfoBean
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.SkuImage
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

@StabilityInferred(parameters = 0)
class VisitViewModel : ViewModel(){

    private var appealUploadImgEvent : SingleLiveEvent<ResponWrap<AppealUploadImgData>> = SingleLiveEvent<ResponWrap<AppealUploadImgData>>()
    private var auditActionResult: SingleLiveEvent<ResponWrap<Any>> = SingleLiveEvent<ResponWrap<Any>>()
    private var auditRejectResult: SingleLiveEvent<ResponWrap<Any>> = SingleLiveEvent<ResponWrap<Any>>()
    private var messageResult : SingleLiveEvent<ResponWrap<String>> = SingleLiveEvent<ResponWrap<String>>()
    private var visitOrderResult : SingleLiveEvent<VisitOrderResp> = SingleLiveEvent<VisitOrderResp>()
    private var supAgentResult : SingleLiveEvent<ResponWrap<VisitSupAgentResp>> = SingleLiveEvent<ResponWrap<VisitSupAgentResp>>()
    private var supRecordResult : SingleLiveEvent<ResponWrap<VisitSupRecordResp>> = SingleLiveEvent<ResponWrap<VisitSupRecordResp>>()
    private var shopStepResult : SingleLiveEvent<ResponWrap<ShopStepBean>> = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    private var auditShopStep : SingleLiveEvent<ResponWrap<AuditShopStepBean>> = SingleLiveEvent<ResponWrap<AuditShopStepBean>>()
    private var checkLogResult : SingleLiveEvent<ResponWrap<CheckLogBean>> = SingleLiveEvent<ResponWrap<CheckLogBean>>()
    private var pageNo: Int = 0

    private var skuImageEvent : SingleLiveEvent<SkuImage> = SingleLiveEvent<SkuImage>()

    private var deleteImgEvent : SingleLiveEvent<DeleteListImgParOverseer> = SingleLiveEvent<DeleteListImgParOverseer>()


    fun getDeleteImgEvent(): SingleLiveEvent<DeleteListImgParOverseer> {
        return deleteImgEvent
    }

    fun getSkuImageEvent(): SingleLiveEvent<SkuImage> {
        return skuImageEvent
    }

    fun loadAssetShop(body: VisitAssetShopReq){
        val typeApi = getApiService()
        val observable = typeApi.getAssetShop(body)
        // Only codes "1" and "0" reach the event; any other code emits nothing, so observers
        // waiting on this request get no callback for it. The same holds in every load method
        // except loadCheckList.
        observable.subscribe({
            when(it.code){
                "1"->{
                    // Converts the untyped data into VisitAssetShopResp by writing it to JSON and
                    // parsing it back with Gson. On "0" the wrapper keeps code and msg but no
                    // entity.
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,VisitAssetShopResp::class.java)
                    // Uses setValue, so this callback must run on the main thread; no scheduler is
                    // chosen here, so that depends on the observable returned by the API service.
                    getAssetShopLiveData().value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    getAssetShopLiveData().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            // Errors go through call() instead of a ResponWrap, so observers must handle this path
            // as well as the "1" and "0" responses, which carry code and msg.
            getAssetShopLiveData().call()
            it.printStackTrace()
        };
    }

    fun getSupAgentResult(): SingleLiveEvent<ResponWrap<VisitSupAgentResp>> {
        return supAgentResult
    }

    /**
     * Result handling for this request lives in handleRequest, not in a per-call subscribe like
     * the methods below.
     */
    fun submitAppealAudit(body: AppealAuditActionReq) {
        handleRequest(getApiService().appealAuditAction(body))
    }


    fun loadSupAgent(body: VisitAgentReq){
        //请求帮扶客户列表
        val typeApi = getApiService()
        val observable = typeApi.getSupAgentList(body)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,VisitSupAgentResp::class.java)
                    supAgentResult.value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    supAgentResult.value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            supAgentResult.call()
            it.printStackTrace()
        };
    }

    fun getSupRecordResult(): SingleLiveEvent<ResponWrap<VisitSupRecordResp>> {
        return supRecordResult
    }

    /**
     * Unlike the load methods, every response code emits, and on "1" data is passed on
     * unconverted. The result lands in getVisitSaveLiveData(), not in a recheck-specific event.
     */
    fun submitRecheckAgree(body: AppealRecheckAgreeReq) {
        val typeApi = getApiService()
        val observable = typeApi.appealRecheckAgree(body)
        observable.subscribe({
            when (it.code) {
                "1" -> {
                    getVisitSaveLiveData().value = ResponWrap(it.data, it.code, it.msg)
                }

                "0" -> {
                    getVisitSaveLiveData().value = ResponWrap(null, it.code, it.msg)
                }

                else -> {
                    getVisitSaveLiveData().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }) {
            getVisitSaveLiveData().call()
            it.printStackTrace()
        };
    }

    fun loadAgentStep(body:VisitAgentStepReq){
        //请求拜访记录
        val typeApi = getApiService()
        val observable = typeApi.getAgentStepRecord(body)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,VisitRecordResp::class.java)
                    getVisitRecordEvent().value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    getVisitRecordEvent().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            getVisitRecordEvent().call()
            it.printStackTrace()
        };
    }

    /**
     * Dates and check_status are nullable and passed through as they are; building the query from
     * nulls is left to the API service.
     */
    fun loadCheckLog(next:Int, limit:Int, start_time:String?, end_time:String?, check_status: Int?){
        //请求对账记录
        val typeApi = getApiService()
        val observable = typeApi.getCheckLog(next, limit, start_time, end_time, check_status)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,CheckLogBean::class.java)
                    getCheckLogResult().value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    getCheckLogResult().value = ResponWrap(null, it.code, it.msg)
                }
            }
        }){
            getCheckLogResult().call()
            it.printStackTrace()
        };
    }

    /**
     * channel_id may be null; it is wrapped in ChannelReq as given.
     */
    fun loadSfaChannel(channel_id: Int?){
        //请求帮扶渠道详情
        val typeApi = getApiService()
        val req = ChannelReq(channel_id)
        val observable = typeApi.getSfaChannelInfo(req)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson, SFAChannelBean::class.java)
                    getSfaChannel().value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    getSfaChannel().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            getSfaChannel().call()
            it.printStackTrace()
        };
    }

    fun loadHelpManagers(officeID: Int?, next: Int, keyWord: String?, limit: Int){
        //请求帮扶管理人员列表
        val typeApi = getApiService()
        val observable = typeApi.getHelpManagers(officeID, next, keyWord, limit)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,HelpManagerResp::class.java)
                    getHelpManagerEvent().value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    getHelpManagerEvent().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            getHelpManagerEvent().call()
            it.printStackTrace()
        };
    }

    /**
     * Writes to the same supAgentResult as loadSupAgent, so observers cannot tell a refresh result
     * from a first load. Any code other than "1" or "0" emits nothing.
     */
    fun refreshSupAgent(body: VisitAgentReq){
        //刷新帮扶客户列表
        val typeApi = getApiService()
        val observable = typeApi.refreshSupAgentList(body)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,VisitSupAgentResp::class.java)
                    supAgentResult.value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    supAgentResult.value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            supAgentResult.call()
            it.printStackTrace()
        };
    }

    /**
     * Every response code emits; the result goes to getOrderStateLiveData(), shared with whatever
     * else posts there.
     */
    fun submitRecheckReject(body: AppealRecheckRejectReq) {
        val typeApi = getApiService()
        val observable = typeApi.appealRecheckReject(body)
        observable.subscribe({
            when (it.code) {
                "1" -> {
                    getOrderStateLiveData().value = ResponWrap(it.data, it.code, it.msg)
                }

                "0" -> {
                    getOrderStateLiveData().value = ResponWrap(null, it.code, it.msg)
                }

                else -> {
                    getOrderStateLiveData().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }) {
            getOrderStateLiveData().call()
            it.printStackTrace()
        };
    }

    fun getAuditActionResult(): SingleLiveEvent<ResponWrap<Any>> {
        return auditActionResult
    }

    fun getVisitOrderResult(): SingleLiveEvent<VisitOrderResp> {
        return visitOrderResult
    }


    fun loadCheckList(next: Int, keyWord: String?, startTime: String?, endTime: String?, flow_type: Int?, grade: Int?){
        val typeApi = getApiService()
        // Page size is fixed at 10 regardless of caller; next is the paging cursor passed through
        // as given.
        val observable = typeApi.getCheckList(next, keyWord, startTime, endTime, flow_type, grade, 10)
        observable.subscribe({
            when (it.code) {
                "1" -> {
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson, CheckListResp::class.java)
                    getCheckListLiveData().value = ResponWrap(entity, it.code, it.msg)

                }
                else -> {
                    getCheckListLiveData().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }) {
            getCheckListLiveData().call()
            it.printStackTrace()
        };
    }

    fun getAuditRejectResult(): SingleLiveEvent<ResponWrap<Any>> {
        return auditRejectResult
    }

    fun getMessageResult(): SingleLiveEvent<ResponWrap<String>> {
        return messageResult
    }


    /**
     * Like the other loads, a "0" response keeps msg so the screen can show the server's reason.
     */
    fun loadSfaInfo(id: Int) {
        val typeApi = getApiService()
        val observable = typeApi.getSfaInfo(id)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,SFAInfoBean::class.java)
                    getSfaInfoLiveData().value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    getSfaInfoLiveData().value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            getSfaInfoLiveData().call()
            it.printStackTrace()
        };
    }


}
