package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailResp
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.SupSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupLineReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordResp
import com.valtaza.agent.api.data.AuditDeliveryStepBean
import com.valtaza.agent.api.data.AuditShopStepBean
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.UnRegisterDetails
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiRepository

class VisitViewModel : ViewModel() {
    /**
     * Initialized without locking, so the first access is expected to come from a single thread.
     */
    val apiService: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { ApiServiceProvider.instance }

    @JvmField
    var stringEvent = SingleLiveEvent<ResponWrap<String>>()
    @JvmField
    var visitRecordEvent = SingleLiveEvent<ResponWrap<VisitRecordResp>>()
    @JvmField
    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    /**
     * Unlike the other events, this one carries the response type directly, without a ResponWrap
     * carrying code and msg.
     */
    @JvmField
    var visitOrderEvent = SingleLiveEvent<VisitOrderResp>()
    @JvmField
    var helpManager = SingleLiveEvent<ResponWrap<HelpManagerResp>>()
    @JvmField
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    @JvmField
    var appealListEvent2 = SingleLiveEvent<ResponWrap<AppealListResp>>()
    @JvmField
    var appealDetailEvent = SingleLiveEvent<ResponWrap<AppealRecheckDetailResp>>()
    @JvmField
    var unRegisterDetailsLiveData = SingleLiveEvent<ResponWrap<UnRegisterDetails>>()

    fun getVisitRecordEvent(): SingleLiveEvent<ResponWrap<VisitRecordResp>> {
        return visitRecordEvent
    }

    fun getHelpManager(): SingleLiveEvent<ResponWrap<HelpManagerResp>> {
        return helpManager
    }

    fun getVisitOrderEvent(): SingleLiveEvent<VisitOrderResp> {
        return visitOrderEvent
    }

    fun loadCheckList(
        lat: String,
        lng: String,
        next: Int,
        routeType: Int,
        keyWord: String?,
        flow_type: Int?,
        grade: Int?,
        cashStatus: Int?
    ) {
        // routeType is passed before next, the reverse of this function's parameter order; the
        // trailing 10 is the page size.
        apiService.getVisitShopList(lat,lng, routeType, next, keyWord, flow_type, grade, cashStatus, 10)
            .subscribe({
                // Only "1" and "0" post a value; any other code leaves the event untouched, so
                // observers see no update.
                when (it.code) {
                    "1" -> {
                        // The untyped data is serialized and parsed again to turn it into
                        // CheckListResp.
                        getCheckListLiveData().value = ResponWrap(
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), CheckListResp::class.java),
                            it.code, it.msg)
                    }
                    "0" -> {  //空数据
                        getCheckListLiveData().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                // On failure the event is fired through call() with no ResponWrap built, so no
                // code or msg reaches the observer.
                getCheckListLiveData().call()
                it.printStackTrace()
            })
    }

    // 取消分配任务单
    fun reviewOrder(oid: Int, note: String) {
        apiService.visitCancelOrder(oid, note)
            .subscribe({
                // Only code and msg are forwarded; the response data is not used.
                getGenericEvent().value = ResponWrap(null, it.code, it.msg)
            }, {
                // Here the failure is signalled by setting null, so observers of this event must
                // accept a null value.
                getGenericEvent().value = null
                it.printStackTrace()
            })
    }

    // 获取审核拜访记录
    fun loadShopStep2(shop_id: Int, start_time:String?, end_time: String?) {
        apiService.getAuditShopStep(shop_id, start_time, end_time)
            .subscribe({
                // Codes "1", "2" and "3" all carry data of the same shape and are parsed alike;
                // "0" means empty.
                when (it.code) {
                    "1", "2", "3" -> {
                        getAuditShopStep().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                AuditShopStepBean::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getAuditShopStep().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getAuditShopStep().call()
                it.printStackTrace()
            })
    }

    // 获取经销商审核拜访记录
    fun loadDeliveryStep(b_uid: Int, start_time: String?, end_time: String?) {
        // The request body is built here from the three arguments; start_time and end_time may be
        // null.
        apiService.getDeliveryStep(VisitDeliveryProviderStepReq(b_uid, start_time, end_time))
            .subscribe({
                when (it.code) {
                    "1", "2", "3" -> {
                        getAuditDeliveryStep().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                AuditDeliveryStepBean::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getAuditDeliveryStep().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getAuditDeliveryStep().call()
                it.printStackTrace()
            })
    }

    // 提交日志拜访
    fun submitLogReport(body: ReportAgentRecordReq) {
        apiService.getAgentReportStepList(body)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // This result shares getSupRecordResult with submitLogRecord,
                        // submitSupAgentStep and loadSupRecord, so an observer cannot tell which
                        // call produced a value.
                        getSupRecordResult().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                VisitSupRecordResp::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getSupRecordResult().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getSupRecordResult().call()
                it.printStackTrace()
            })
    }

    fun loadSupLine(body: VisitSupLineReq) {
        apiService.getRouteList(body)
            .subscribe({
                // Unlike loadCheckList, every code other than "1" posts a wrapper with null data,
                // so failures still carry code and msg.
                when (it.code) {
                    "1" -> {
                        // This writes to the same live data as loadCheckList, so observers of that
                        // stream receive route results as well.
                        getCheckListLiveData().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                CheckListResp::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    else -> {
                        getCheckListLiveData().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getCheckListLiveData().call()
                it.printStackTrace()
            })
    }

    // 添加日志拜访
    fun submitLogRecord(body: ReportLogRecordReq) {
        apiService.getReportStepList(body)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        getSupRecordResult().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                VisitSupRecordResp::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getSupRecordResult().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getSupRecordResult().call()
                it.printStackTrace()
            })
    }

    // 添加代理商日志
    fun submitAgentRecord(body: ReportAgentRecordReq) {
        apiService.getAgentReportLogList(body)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // Unlike the other log submissions, this posts to getSupAgentResult and
                        // parses the data as VisitSupAgentResp.
                        getSupAgentResult().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                VisitSupAgentResp::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getSupAgentResult().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getSupAgentResult().call()
                it.printStackTrace()
            })
    }

    fun submitSupAgentStep(body: VisitSupAgentStepReq) {
        apiService.getSupAgentStepList(body)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        getSupRecordResult().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                VisitSupRecordResp::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getSupRecordResult().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getSupRecordResult().call()
                it.printStackTrace()
            })
    }

    fun loadSupRecord(auditId: Int) {
        // auditId is wrapped in SupSingleRecordReq, and the result goes to the same stream as the
        // record submissions.
        apiService.getSupAgentStepSingle(SupSingleRecordReq(auditId))
            .subscribe({
                when (it.code) {
                    "1" -> {
                        getSupRecordResult().value = ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                VisitSupRecordResp::class.java
                            ),
                            it.code, it.msg
                        )
                    }
                    "0" -> {  //空数据
                        getSupRecordResult().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getSupRecordResult().call()
                it.printStackTrace()
            })
    }

    //添加资产编号
    fun addAssetAgentInfo(body: AssetAgentAddInfoReq) {
        apiService.addDeliveryAssetInfo(body)
            .subscribe({ getAddAssetEvent().value = ResponWrap(null, it.code, it.msg) }, {
                getAddAssetEvent().call()
                it.printStackTrace()
            })
    }

    //分销事业部审核执行 通过
    fun approveAppeal(body: AppealAuditActionReq) {
        // Approval and rejection differ only in the endpoint; both results go through
        // handleRequest.
        val o = apiService.appealBranchApprove(body)
        handleRequest(o)
    }

    //分销事业部审核执行 驳回
    fun rejectAppeal(body: AppealAuditActionReq) {
        val o = apiService.appealBranchBounce(body)
        handleRequest(o)
    }

}
