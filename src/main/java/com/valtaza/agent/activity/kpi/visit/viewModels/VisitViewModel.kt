/*
 * Issues the network calls behind the visit, shop, asset, support-agent and appeal screens and
 * turns each reply into an event for observers. Most methods build a call on the lazily created
 * repository and subscribe to it. The success callback then maps the server's string code to an
 * emission: code "1" usually carries data converted from the untyped payload into a model class by
 * a JSON round trip, and code "0" carries null data. Other codes either emit the same null-data
 * wrapper or emit nothing, depending on the method. Failures mostly fire the target event with no
 * value, though some methods post a code "0" wrapper holding the error message instead. Many
 * events are shared by several methods, so an observer gets whichever reply lands last, and only
 * the shop step request counter orders replies.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import app.repository.AgentApiRepository
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AppealAddExplainReq
import com.valtaza.agent.activity.kpi.visit.model.AppealAddRectifyReq
import com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
import com.valtaza.agent.activity.kpi.visit.model.AppealDeleteImgReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckAgreeReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckRejectReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRefuseReq
import com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesResp
import com.valtaza.agent.activity.kpi.visit.model.AppealSubmitReq
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgData
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgParameter
import com.valtaza.agent.activity.kpi.visit.model.AssetAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetIdleInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderReq
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderStateReq
import com.valtaza.agent.activity.kpi.visit.model.DSVisitCustomReq
import com.valtaza.agent.activity.kpi.visit.model.DSVisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ShopNumberReq
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserReq
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserResp
import com.valtaza.agent.activity.kpi.visit.model.SupSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitCoCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupLineReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordResp
import com.valtaza.agent.activity.kpi.visit.model.WeekModel
import com.valtaza.agent.api.data.AuditDeliveryStepBean
import com.valtaza.agent.api.data.AuditShopStepBean
import com.valtaza.agent.api.data.ChannelReq
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.ProductInfoBody
import com.valtaza.agent.api.data.SFAChannelBean
import com.valtaza.agent.api.data.SFAInfoBean
import com.valtaza.agent.api.data.ScanVerifyRequest
import com.valtaza.agent.api.data.ShopChannelReq
import com.valtaza.agent.api.data.ShopChannelResp
import com.valtaza.agent.api.data.ShopCreateRequest
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.SkuImage
import com.valtaza.agent.api.data.StepParameterBody
import com.valtaza.agent.api.data.UnBingShopReq
import com.valtaza.agent.api.data.UnRegisterBindReq
import com.valtaza.agent.api.data.UnRegisterDetails
import com.valtaza.agent.api.data.UnRegisterDetailsReq
import com.valtaza.agent.api.data.UnRegisterReq
import com.valtaza.agent.api.data.UnRegisterResp
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.bean.ShopVerifyReq
import com.valtaza.agent.order.bean.UpLoadImgDeliveryResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import java.io.File
import permission.PermissionRationale
import io.reactivex.Single

// Holds the live-data and event fields for the visit, shop, asset, support and appeal flows.
@StabilityInferred(parameters = 0)
class VisitViewModel : ViewModel() {
    /**
     * Created on first access without locking (LazyThreadSafetyMode.NONE), so that first access
     * must not race between threads. The request methods below all reach the server through this
     * instance.
     */
    val apiService: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { ApiServiceProvider() }

    var pageNo = 0

    var hotRegionResult = SingleLiveEvent<ResponWrap<HotRegionBean>>()

    var hotRegionEvent = SingleLiveEvent<ResponWrap<HotRegionBean>>()

    private var sfaChannel = SingleLiveEvent<ResponWrap<SFAChannelBean>>()

    val shopChannelResult = SingleLiveEvent<ResponWrap<ShopChannelResp>>()

    /**
     * Carries only a code and a message: createShop and updateShopInfo both post here with null
     * data, so an observer reads the outcome from the code alone and cannot tell which of the two
     * calls answered.
     */
    var stringEvent = SingleLiveEvent<ResponWrap<String>>()

    private var sfaInfoLiveData = SingleLiveEvent<ResponWrap<SFAInfoBean>>()

    private var shopStepLiveData = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    val shopStepEvent = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    private var auditShopStep = SingleLiveEvent<ResponWrap<AuditShopStepBean>>()

    /**
     * Shared target for the check list loaders, route list, report log query and the visit log and
     * co-visit submissions. Each posts a CheckListResp or null data here, so whichever reply lands
     * last is what the observer sees.
     */
    private var checkListLiveData = SingleLiveEvent<ResponWrap<CheckListResp>>()

    /**
     * Shared by loadVisitRecord (both overloads), loadVisitRecord2, loadVisitRecordPage and
     * loadAgentStep, each posting a VisitRecordResp page or null data.
     */
    private var visitRecordEvent = SingleLiveEvent<ResponWrap<VisitRecordResp>>()

    /**
     * Holds a bare list rather than a wrapper, so a non-"1" reply or a failure reaches observers
     * as an event without a list, not as a wrapper with a code.
     */
    private var weekListLiveData = SingleLiveEvent<List<WeekModel>>()

    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    private var visitOrderEvent = SingleLiveEvent<VisitOrderResp>()

    /**
     * Shared by queryOrderStatus, requestOrderAction, operateOrder, signIn and reviewOrder. Each
     * posts null data with the server code and message, so an observer cannot tell which order
     * action replied.
     */
    var genericEvent = SingleLiveEvent<ResponWrap<Any>>()

    var orderForm = SingleLiveEvent<ResponWrap<OrderFormResp>>()

    private var helpManager = SingleLiveEvent<ResponWrap<HelpManagerResp>>()

    /**
     * Receives shopVerify replies; every code emits, and only code "1" keeps the raw, unparsed
     * data.
     */
    var actionResult = SingleLiveEvent<ResponWrap<Any>>()

    var uploadImgLiveData = SingleLiveEvent<ResponWrap<UpLoadImgDeliveryResp>>()

    var actionResult2 = SingleLiveEvent<ResponWrap<Any>>()

    var visitAgentResult = SingleLiveEvent<ResponWrap<VisitAgentResp>>()

    /**
     * Declared with a nullable wrapper type so it can hold an empty value; loadShopStep(shopId)
     * fires it empty before each request and guards replies with shopStepRequestId.
     */
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>?>()

    private var auditDeliveryStep = SingleLiveEvent<ResponWrap<AuditDeliveryStepBean>>()

    /**
     * Carries a bare VisitOrderResp from loadVisitOrder, with no code or message, so observers
     * only learn whether data arrived.
     */
    private var visitOrderResult = SingleLiveEvent<VisitOrderResp>()

    private var messageResult = SingleLiveEvent<ResponWrap<String>>()

    /**
     * Written by both loadAssetList and fetchAssetList with identical handling, so observers
     * cannot tell the two apart.
     */
    val assetListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val assetListBackupResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    /**
     * Shared by the idle, scrap-info, scrap-save, transfer and add-info asset submissions; each
     * posts only code and message.
     */
    val textResult = SingleLiveEvent<ResponWrap<String>>()

    val assetShopResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()

    val assetRecordListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val assetRecordBackupResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val assetTextResult = SingleLiveEvent<ResponWrap<String>>()

    val assetShopBackupResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()

    /**
     * Shared by submitVisitAgentRecord, submitAgentRecord, loadSupAgent and refreshSupAgent, all
     * posting a parsed VisitSupAgentResp or null data.
     */
    private var supAgentResult = SingleLiveEvent<ResponWrap<VisitSupAgentResp>>()

    /**
     * Shared by fetchVisitRecord, fetchSupRecord, submitLogReport, submitLogRecord,
     * submitSupAgentStep and loadSupRecord, all posting a VisitSupRecordResp or null data.
     */
    private var supRecordResult = SingleLiveEvent<ResponWrap<VisitSupRecordResp>>()

    private val messageLiveData = SingleLiveEvent<ResponWrap<String>>()

    var siteContentResult = SingleLiveEvent<ResponWrap<SupAgentSiteContent>>()

    private var helpManagerLiveData = SingleLiveEvent<ResponWrap<HelpManagerResp>>()

    private var appealListPending = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListEvent = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListResult = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListBackup = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealListEvent2 = SingleLiveEvent<ResponWrap<AppealListResp>>()

    var appealDetailEvent = SingleLiveEvent<ResponWrap<AppealRecheckDetailResp>>()

    var appealUploadImgEvent = SingleLiveEvent<ResponWrap<AppealUploadImgData>>()

    /**
     * deleteAppealImages posts here on every path, using a code "0" wrapper with the error message
     * when the request fails.
     */
    var appealResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * Target of every handleRequest appeal action and of submitAppealExplain. The failure shapes
     * differ: handleRequest fires an empty event, while submitAppealExplain posts code "0" with a
     * message.
     */
    private var auditActionResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * addAppealRectify posts here; its failure path also yields a non-null wrapper with code "0".
     */
    private var auditRejectResult = SingleLiveEvent<ResponWrap<Any>>()

    var appealSkuImages = SingleLiveEvent<ResponWrap<AppealSkuImagesResp>>()

    private var appealResultLiveData = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * submitAppeal posts its reply here, not to appealResult.
     */
    var shopUpdateResult = SingleLiveEvent<ResponWrap<Any>>()

    var orderActionResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * submitRecheckAgree posts here through getVisitSaveLiveData.
     */
    private var visitSaveLiveData = SingleLiveEvent<ResponWrap<Any>>()

    var submitResult = SingleLiveEvent<ResponWrap<Any>>()

    var supPurchaserListEvent = SingleLiveEvent<ResponWrap<List<SupPurchaserResp>>>()

    /**
     * Receives image recognition results from recognizeProduct; queryProductInfo uses the separate
     * supProduct event below.
     */
    private var supProductLiveData = SingleLiveEvent<ResponWrap<SupProductBean>>()

    /**
     * Receives queryProductInfo results and is read through getSupProduct.
     */
    private var supProduct = SingleLiveEvent<ResponWrap<SupProductBean>>()

    private var unRegisterLiveData = SingleLiveEvent<ResponWrap<UnRegisterResp>>()

    private var unBindResultLiveData = SingleLiveEvent<ResponWrap<Any>>()

    private var unRegisterDetailsLiveData = SingleLiveEvent<ResponWrap<UnRegisterDetails>>()

    /**
     * unbindShop posts here with null data for every code.
     */
    var deliveryResultLiveData = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * Carries the request object itself rather than a server wrapper: deleteImages posts its own
     * argument back on success.
     */
    private var deleteImgEvent = SingleLiveEvent<DeleteListImgParOverseer>()

    private var skuImageEvent = SingleLiveEvent<SkuImage>()

    val extraAssetListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val stringResponse = SingleLiveEvent<ResponWrap<String>>()

    val visitAssetShopResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()

    var commonResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * Written only by handleSimpleRequest, whose every path sets a non-null wrapper.
     */
    val visitLogResult = SingleLiveEvent<ResponWrap<Any>>()

    val orderStateLiveData = SingleLiveEvent<ResponWrap<Any>>()

    private val assetScrapResult = SingleLiveEvent<ResponWrap<Any>>()

    val addAssetAgentResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * transferAssetInfo posts here; it is read through getTransferAssetResult.
     */
    private val assetTransferResult = SingleLiveEvent<ResponWrap<String>>()

    fun scrapResultEvent() = assetScrapResult

    fun getTransferAssetResult() = assetTransferResult

    /**
     * Returns the same object as the public visitAssetShopResult field, so observing either one
     * sees the same emissions.
     */
    fun assetShopEvent() = visitAssetShopResult

    var extraCommonResult = SingleLiveEvent<ResponWrap<Any>>()



    /**
     * Code "1" carries a parsed AppealRecheckDetailResp. Every other code posts null data with the
     * server code and message, and a failed request fires the event with no wrapper, so observers
     * must null-check both. loadAppealDetail posts to this same event from a different endpoint
     * with identical code handling.
     */
    fun fetchAppealDetail(body: AppealRecheckDetailReq) {
        val item = apiService.appealRecheckDetail(body)
        item.subscribe(
            { callback ->
                callback.code.let { code ->
                    when (code) {
                        "1" -> {
                            // data is typed loosely, so it is written back to JSON and read as the
                            // target class. If data is null, Gson serializes it as a JSON null and
                            // parsing yields null, so the wrapper then carries null data even for
                            // code "1".
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                AppealRecheckDetailResp::class.java
                            )
                            appealDetailEvent.value = ResponWrap(result, callback.code, callback.msg)
                        }
                        "0" -> {
                            appealDetailEvent.value = ResponWrap(null, callback.code, callback.msg)
                        }
                        else -> {
                            appealDetailEvent.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }

                }
            },
            {
                // An empty event rather than a wrapper, so observers cannot read a code or message
                // for a failed request.
                appealDetailEvent.call()
                it.printStackTrace()
            })
    }


    /**
     * Only codes "1" and "0" emit. For example, a reply with code "2" leaves sfaInfoLiveData
     * silent and a waiting screen sees nothing. loadSfaInfo calls the same endpoint and posts to
     * the same event.
     */
    fun fetchSfaInfo(id: Int) {
        val item = apiService.sfaInfo(id)
        item.subscribe(
            { callback ->
                callback.code.let { code ->
                    when (code) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                SFAInfoBean::class.java
                            )
                            sfaInfoLiveData.value = ResponWrap(result, callback.code, callback.msg)
                        }

                        "0" -> {
                            sfaInfoLiveData.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },

            {
                sfaInfoLiveData.call()
                it.printStackTrace()
            }
        )
    }


    /**
     * Every reply is posted with null data, so any payload the server returns is dropped and
     * callers decide success from the code alone.
     */
    fun createShop(body: ShopCreateRequest){
       val item = apiService.createShop(body)
        item.subscribe(
            { callback ->

                stringEvent.value = ResponWrap(null, callback.code, callback.msg)
            },
            {
                stringEvent.call()
                it.printStackTrace()
            }
        )

    }


    /**
     * pid is wrapped in ShopChannelReq. Codes other than "1" and "0" emit nothing, and a failure
     * fires shopChannelResult without a value.
     */
    fun fetchShopChannel(pid: Int){
      val item = apiService.shopChannel(ShopChannelReq(pid))
        item.subscribe(
            { callback ->
                callback.code.let { code ->
                    when (code) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                ShopChannelResp::class.java
                            )
                            shopChannelResult.value = ResponWrap(result, callback.code, callback.msg)
                        }
                        "0" -> {
                            shopChannelResult.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },
            {
                shopChannelResult.call()
                it.printStackTrace()
            }
        )

    }

    /**
     * Calls the visit record endpoint but parses the payload as VisitSupRecordResp and publishes
     * on supRecordResult. loadVisitRecord(body) hits the same endpoint but publishes
     * VisitRecordResp on visitRecordEvent, so pick the method by the event the screen observes.
     */
    fun fetchVisitRecord(body: VisitRecordReq) {
        val item = apiService.visitRecord(body)
        item.subscribe(
            { callback ->
                callback.code.let { code ->
                    when (code) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                VisitSupRecordResp::class.java
                            )
                            supRecordResult.value = ResponWrap(result, callback.code, callback.msg)
                        }

                        "0" -> {
                            supRecordResult.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },

            {
                supRecordResult.call()
                it.printStackTrace()
            })
    }


    /**
     * SupSingleRecordReq wraps auditId. fetchSupAgentSiteContent sends the same request to the
     * same endpoint but parses it as SupAgentSiteContent into siteContentResult. loadSupRecord
     * posts to this same supRecordResult, but from getSupAgentStepSingle.
     */
    fun fetchSupRecord( auditId: Int) {
        val item = apiService.supSingleRecord(SupSingleRecordReq(auditId))
        item.subscribe(
            { callback ->
                callback.code.let { code ->
                    when (code) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                VisitSupRecordResp::class.java
                            )
                            supRecordResult.value = ResponWrap(result, callback.code, callback.msg)
                        }

                        "0" -> {
                            supRecordResult.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },
            {
                supRecordResult.call()
                it.printStackTrace()
            })
    }

    /**
     * ids goes into the request as a fresh mutable copy (toMutableList), so later changes to the
     * caller's list do not reach it. Every code is posted with null data to messageResult, the
     * same event the overload without contact uses.
     */
    fun checkOrderState(ids: List<Int>, contact: String?) {
        val item = apiService.checkOrderState(CheckOrderStateReq(ids.toMutableList(),contact))
        item.subscribe(
            { callback ->
                messageResult.value = ResponWrap(null, callback.code, callback.msg)
            },

            {
                messageResult.call()
                it.printStackTrace()
            })
    }




    /**
     * Every code emits, with parsed data only for "1", so each reply produces one event on
     * appealListPending. loadAppealListHistory and loadAppealList call the same appealList
     * endpoint but publish on appealListEvent and appealListResult, so the method chosen decides
     * which observer receives the page.
     */
    fun fetchAppealList(body: AppealListReq) {
        val item = apiService.appealList(body)
        item.subscribe(
            { callback ->
                callback.code.let { code ->
                    when (code) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                AppealListResp::class.java
                            )
                            appealListPending.value = ResponWrap(result, callback.code, callback.msg)
                        }
                        "0" -> {
                            appealListPending.value = ResponWrap(null, callback.code, callback.msg)
                        }
                        else -> {
                            appealListPending.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },
            {
                appealListPending.call()
                it.printStackTrace()
            })
    }

    /**
     * The reply reaches auditActionResult unparsed, so observers get data as the raw untyped
     * payload, not as a model class.
     */
    fun recheckAppeal(body: AppealAuditActionReq) {
        // All four appeal actions go through handleRequest, so they report their results the
        // same way. Only the endpoint differs.
        handleRequest(apiService.recheckAppeal(body))
    }

    fun reviewAppeal(body: AppealAuditActionReq) {
        handleRequest(apiService.reviewAppeal(body))
    }

    fun approveAppealAudit(body: AppealAuditActionReq) {
        handleRequest(apiService.approveAppeal(body))
    }

    fun rejectAppealAudit(body: AppealAuditActionReq){
        handleRequest(apiService.rejectAppeal(body))
    }

    /**
     * These getters return the event objects themselves, so an observer registered through a
     * getter and one registered on the field see the same emissions.
     */
    fun getSfaChannel() = sfaChannel
    fun getStringResult() = stringEvent
    fun getAuditShopStep() = auditShopStep
    fun getAuditDeliveryStep() = auditDeliveryStep
    fun getSupProduct() = supProduct

    /**
     * Only code "1" is parsed; every other code posts null data. A failed request sets the value
     * to null directly instead of calling call(), so observers of the order form event must accept
     * a null wrapper.
     */
    @SuppressLint("CheckResult")
    fun loadOrderForm(oid: Int) {
        apiService.getOrderForm(oid).subscribe({ response ->
            if (response.code == "1") {
                // When data is null the let block is skipped and null is wrapped, so no JSON round
                // trip runs for an empty payload.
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

    /**
     * The reply carries only code and message on textResult, shared with the other asset
     * submissions, so a screen watching textResult sees whichever finishes last.
     */
    fun submitAssetIdleInfo(body: AssetIdleInfoReq) {
        apiService.assetIdleInfo(body).subscribe({ response ->
            textResult.value = ResponWrap(null, response.code, response.msg)
        }, { error ->
            textResult.call()
            error.printStackTrace()
        })
    }

    /**
     * Posts null data with the server code and message to genericEvent, the event shared by the
     * other order actions.
     */
    fun queryOrderStatus(oid: Int, uid: Int) {
        apiService.orderStatus(oid, uid).subscribe({ response ->
            genericEvent.value = ResponWrap(null, response.code, response.msg)
        }, { error ->
            genericEvent.call()
            error.printStackTrace()
        })
    }
    fun getAppealListPending() = appealListPending

    /**
     * Calls the same endpoint and posts to the same event as the four-argument loadHelpManagers,
     * and like it ignores codes other than "1" and "0". limit is passed through as given, unlike
     * several list loaders below that fix the page size at 10.
     */
    fun searchHelpManagers(officeID: Int?, next: Int, keyWord: String?, limit: Int) {
        apiService.helpManagerList(officeID, next, keyWord, limit).subscribe({ response ->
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

    /**
     * Publishes through getAppealListHistory, which returns appealListEvent, so that is the field
     * to observe. Every code emits, with parsed data only for "1".
     */
    fun loadAppealListHistory(body: AppealListReq) {
        apiService.appealList(body)
            .subscribe(
                { response ->
                    when (response.code) {
                        "1" -> {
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

    fun getAppealListHistory(): SingleLiveEvent<ResponWrap<AppealListResp>> {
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
        // The request is built positionally, with cashStatus fourth and keyWord last, which
        // differs from this method's parameter order. A change to either signature must keep that
        // mapping.
        val req = ShopNumberReq(lat, lng, routeType, cashStatus, flowType, grade, keyWord)
        apiService.shopNumber(req).subscribe({ response ->
            if (response.code == "1") {
                // The payload is a JSON array. getListType supplies the List of WeekModel type so
                // Gson builds WeekModel elements, and the cast then only restates that type. Null
                // data posts a null list.
                val list = response.data?.let {
                    val json = GsonUtils.toJson(it)
                    GsonUtils.fromJson(json, GsonUtils.getListType(WeekModel::class.java)) as List<WeekModel>
                }
                getWeekListLiveData().value = list
            } else {
                // A non-success reply shows the server message as a toast when it is not empty,
                // then fires the event with no list. A failed request fires the same empty event
                // without a toast.
                if (!response.msg.isNullOrEmpty()) ToastUtils.showShort(response.msg)
                getWeekListLiveData().call()
            }
        }, { error ->
            getWeekListLiveData().call()
            error.printStackTrace()
        })
    }

    /**
     * Sends the scrap info through the assetScrapInfo endpoint and reports on textResult.
     * saveAssetScrap, submitAssetScrap and cancelAssetScrap use their own endpoints.
     */
    fun submitAssetScrapInfo(body: AssetScrapInfoReq) {
        apiService.assetScrapInfo(body).subscribe({ response ->
            textResult.value = ResponWrap(null, response.code, response.msg)
        }, { error ->
            textResult.call()
            error.printStackTrace()
        })
    }

    // Posts the raw result of the given request; failures are reported as code "0"
    fun handleSimpleRequest(request: Single<ResponWrap<Any>>) {
        // Data survives only for code "1", and every path sets a non-null wrapper, so
        // visitLogResult never receives an empty event from here. On failure, error.message can
        // itself be null.
        request.subscribe({ response ->
            when (response.code) {
                "1" -> visitLogResult.value = ResponWrap(response.data, response.code, response.msg)
                "0" -> visitLogResult.value = ResponWrap(null, response.code, response.msg)
                else -> visitLogResult.value = ResponWrap(null, response.code, response.msg)
            }
        }, { error ->
            visitLogResult.value = ResponWrap(null, "0", error.message)
            error.printStackTrace()
        })
    }

    /**
     * Codes other than "1" and "0" are dropped without an event. The result shares
     * visitRecordEvent with the other visit record loaders.
     */
    fun loadVisitRecord(body: VisitRecordReq) {
        apiService.visitRecord(body).subscribe({ response ->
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

    /**
     * Codes "1", "2" and "3" all carry a step payload and are parsed alike, "0" posts null data,
     * and other codes emit nothing. The result goes to shopStepResult through getShopStepLiveData,
     * but this method leaves shopStepRequestId unchanged, so a pending loadShopStep(shopId) reply
     * can still post after this one.
     */
    fun loadShopStepByDate(shop_id: Int, start_time: String?, end_time: String?) {
        apiService.shopStepByDate(shop_id, start_time, end_time).subscribe({ response ->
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

    /**
     * This parameterless variant posts to helpManagerLiveData, a different event from the paged
     * search, so the two kinds of result never mix.
     */
    fun loadHelpManagers() {
        apiService.helpManagerInfo().subscribe({ response ->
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
    private val checkLogLiveData = SingleLiveEvent<ResponWrap<CheckLogBean>>()
    /**
     * Returns shopStepResult, the event loadShopStep(shopId) and loadShopStepByDate write, not the
     * shopStepLiveData field.
     */
    fun getShopStepLiveData(): SingleLiveEvent<ResponWrap<ShopStepBean>?> = shopStepResult
    fun getMessageLiveData(): SingleLiveEvent<ResponWrap<String>> = messageLiveData
    fun getHelpManagerLiveData(): SingleLiveEvent<ResponWrap<HelpManagerResp>> = helpManagerLiveData
    fun getAppealDetailLiveData(): SingleLiveEvent<ResponWrap<AppealRecheckDetailResp>> {
        return appealDetailEvent
    }
    fun getAppealResultLiveData(): SingleLiveEvent<ResponWrap<Any>> = appealResultLiveData

    private val submitResultLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getSubmitResultLiveData(): SingleLiveEvent<ResponWrap<Any>> = submitResultLiveData

    private val operateResultLiveData = SingleLiveEvent<ResponWrap<Any>>()
    fun getOperateResultLiveData(): SingleLiveEvent<ResponWrap<Any>> = operateResultLiveData
    fun getSupProductLiveData(): SingleLiveEvent<ResponWrap<SupProductBean>> = supProductLiveData
    fun getVisitSaveLiveData(): SingleLiveEvent<ResponWrap<Any>> {
        return visitSaveLiveData
    }

    /**
     * Every code emits on actionResult2. Only code "1" keeps data, which stays the raw payload
     * with no conversion to a model class.
     */
    fun verifyScan(params: ScanVerifyRequest) {
        apiService.scanVerify(params).subscribe({
            when (it.code) {
                "1" -> {
                    actionResult2.value = ResponWrap(it.data, it.code, it.msg)
                }
                "0" -> {
                    actionResult2.value = ResponWrap(null, it.code, it.msg)
                }
                else -> {
                    actionResult2.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            actionResult2.call()
            it.printStackTrace()
        })
    }

    /**
     * Calls getAppealRecheckDetail rather than appealRecheckDetail, but posts to the same
     * appealDetailEvent as fetchAppealDetail with the same code handling.
     */
    fun loadAppealDetail(params: AppealRecheckDetailReq) {
        apiService.getAppealRecheckDetail(params).subscribe({
            when (it.code) {
                "1" -> {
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
        // This overload by id uses getVisitRecord and follows the same rules as the body overload:
        // only "1" parses, "0" posts null, other codes stay silent.
        apiService.getVisitRecord(visitID).subscribe({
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
        return sfaInfoLiveData
    }

    /**
     * This overload without a contact builds CheckOrderStateReq from the copied ids alone, then
     * posts through getMessageResult to the same messageResult event.
     */
    fun checkOrderState(ids: List<Int>) {
        apiService.checkOrderState(CheckOrderStateReq(ids.toMutableList())).subscribe({
            getMessageResult().setValue(ResponWrap(null, it.code, it.msg))
        }, {
            getMessageResult().call()
            it.printStackTrace()
        })
    }
    fun getCheckListLiveData(): SingleLiveEvent<ResponWrap<CheckListResp>> {
        return checkListLiveData
    }

    /**
     * The page size is fixed at 10 and next is passed as is, so the caller advances it. Any code
     * but "1" posts null data, whereas loadCheckList(body) stays silent for codes other than "1"
     * and "0".
     */
    fun loadCheckList(next: Int, keyWord: String?) {
        apiService.getCheckList(next, keyWord, 10).subscribe({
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
    fun getWeekListLiveData(): SingleLiveEvent<List<WeekModel>> {
        return weekListLiveData
    }

    private val shopStepDetailLiveData = SingleLiveEvent<ResponWrap<ShopStepBean>>()
    fun getShopStepDetailLiveData(): SingleLiveEvent<ResponWrap<ShopStepBean>> {
        return shopStepDetailLiveData
    }

    //获取门店步骤信息
    fun loadShopStep(b_uid: Int, start_time: String?, end_time: String?) {
        // Despite taking b_uid, this overload posts to shopStepDetailLiveData, separate from
        // shopStepResult and with no request-id guard. Codes "1" to "3" parse, "0" posts null, and
        // the empty else branch means any other code posts nothing.
        apiService.getVisitDeliveryProviderStep(VisitDeliveryProviderStepReq(b_uid, start_time, end_time)).subscribe({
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

    /**
     * Every code posts null data to unBindResultLiveData, and a failure fires it empty.
     */
    fun bindUnRegister(params: UnRegisterBindReq) {
        apiService.bindUnRegister(params).subscribe({
            unBindResultLiveData.setValue(ResponWrap(null, it.code, it.msg))
        }, {
            unBindResultLiveData.call()
            it.printStackTrace()
        })
    }
    fun getUnBindResultLiveData(): SingleLiveEvent<ResponWrap<Any>> {
        return unBindResultLiveData
    }
    fun getUnRegisterDetailsLiveData(): SingleLiveEvent<ResponWrap<UnRegisterDetails>> {
        return unRegisterDetailsLiveData
    }
    fun getUnRegisterLiveData(): SingleLiveEvent<ResponWrap<UnRegisterResp>> {
        return unRegisterLiveData
    }

    /**
     * Only hotRegionResult is written; hotRegionEvent is a separate event that this method leaves
     * alone.
     */
    fun loadHotRegion() {
        apiService.getHotRegion().subscribe({
            when (it.code) {
                "1" -> {
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), HotRegionBean::class.java)
                    hotRegionResult.value = ResponWrap(data, it.code, it.msg)
                }
                "0" -> {
                    hotRegionResult.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            hotRegionResult.call()
            it.printStackTrace()
        })
    }

    /**
     * The page size is fixed at 10 and type may be null. Each event carries one page only, so
     * accumulating pages across calls is up to the observer.
     */
    fun loadVisitRecordPage(shopID: Int, next: Int, type: Int?) {
        apiService.getShopVisitRecords(shopID, next, type, 10).subscribe({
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
        apiService.saveAssetScrap(params).subscribe({
            // Saving reports on textResult, while submit and cancel share
            // assetScrapResult. An observer of that shared event cannot tell a submit
            // result from a cancel result.
            textResult.setValue(ResponWrap(null, it.code, it.msg))
        }, {
            textResult.call()
            it.printStackTrace()
        })
    }
    // 提交资产报废
    fun submitAssetScrap(params: AssetScrapInfoReq) {
        apiService.submitAssetScrap(params).subscribe({
            assetScrapResult.setValue(ResponWrap(null, it.code, it.msg))
        }, {
            assetScrapResult.call()
            it.printStackTrace()
        })
    }
    // 取消资产报废
    fun cancelAssetScrap(params: AssetScrapInfoReq) {
        apiService.cancelAssetScrap(params).subscribe({
            assetScrapResult.setValue(ResponWrap(null, it.code, it.msg))
        }, {
            assetScrapResult.call()
            it.printStackTrace()
        })
    }

    var appealList2Result = SingleLiveEvent<ResponWrap<AppealListResp>>()

    /**
     * Uses its own endpoint (appealList2) and event (appealList2Result). Every code emits, with
     * parsed data only for "1".
     */
    fun loadAppealList2(body: AppealListReq) {
        apiService.appealList2(body)
            .subscribe({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, AppealListResp::class.java)
                    appealList2Result.value = ResponWrap<AppealListResp>(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    appealList2Result.value = ResponWrap<AppealListResp>(null, it.code, it.msg)
                } else {
                    appealList2Result.value = ResponWrap<AppealListResp>(null, it.code, it.msg)
                }
            }, {
                appealList2Result.call()
                it.printStackTrace()
            })
    }
    /**
     * Codes other than "1" and "0" produce no event here, while several other writers of
     * checkListLiveData post null data for them.
     */
    fun loadCheckList(body: DSVisitCustomReq) {
        apiService.checkList(body)
            .subscribe({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, CheckListResp::class.java)
                    checkListLiveData.value = ResponWrap<CheckListResp>(jsonResp, it.code, it.msg)
                } else if (it.code == "0") {
                    checkListLiveData.value = ResponWrap<CheckListResp>(null, it.code, it.msg)
                }
            }, {
                checkListLiveData.call()
                it.printStackTrace()
            })
    }

    /**
     * The reply is posted with null data for every code on deliveryResultLiveData.
     */
    fun unbindShop(body: UnBingShopReq) {
        apiService.unbindShop(body)
            .subscribe({
                deliveryResultLiveData.value = ResponWrap(null, it.code, it.msg)
            }, {
                deliveryResultLiveData.call()
                it.printStackTrace()
            })
    }

    fun deleteImages(g: DeleteListImgParOverseer) {
        apiService.deleteListImg(g)
            .subscribe({
                // On success the request object g itself is posted back, so the observer learns
                // which images were removed without any payload from the server.
                if (it.code == "1") {
                    deleteImgEvent.value = g
                } else {
                    // A non-success code fires the event empty and toasts the server message; a
                    // failed request only fires the event, with no toast.
                    deleteImgEvent.call()
                    it.msg.showShortToast()
                }
            }, {
                deleteImgEvent.call()
                it.printStackTrace()
            })
    }

    /**
     * The fields go to the repository in the same positional order; spu_no may be null. The reply
     * shares stringEvent with createShop.
     */
    fun updateShopInfo(
        id: Int?, picture: String, name: String,
        contact: String, mobile: String, lat: String, lng: String, addr: String, address: String,
        marketing_area: Int, channel: Int, channel2: Int, channel3: Int, spu_no: List<String>?
    ) {
        apiService.updateShopInfo(
            id, picture, name, contact, mobile, lat, lng, addr, address,
            marketing_area, channel, channel2, channel3, spu_no
        )
            .subscribe({
                stringEvent.value = ResponWrap(null, it.code, it.msg)
            }, {
                stringEvent.call()
                it.printStackTrace()
            })
    }

    /**
     * AssetTransferInfoReq replies go to textResult, whereas transferAssetInfo sends
     * AssetAgentTransferInfoReq and reports on assetTransferResult.
     */
    fun transferAsset(body: AssetTransferInfoReq) {
        apiService.assetTransferInfo(body)
            .subscribe({
                textResult.value = ResponWrap(null, it.code, it.msg)
            }, {
                textResult.call()
                it.printStackTrace()
            })
    }

    //    /拜访资产列表
    fun loadAssetList(body: AssetListReq) {
        // Same endpoint, parsing and event as fetchAssetList. Codes other than "1" and "0" emit
        // nothing.
        apiService.assetList(body)
            .subscribe({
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

    /**
     * Calls apiService.visitRecord by id, a different call from getVisitRecord used by
     * loadVisitRecord(visitID), and writes visitRecordEvent directly rather than through its
     * getter.
     */
    fun loadVisitRecord2(visitID: Int) {
        apiService.visitRecord(visitID)
            .subscribe({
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

    /**
     * Posts null data with code and message to the shared genericEvent.
     */
    fun requestOrderAction(oid: Int, uid: Int) {
        apiService.orderAction(oid, uid)
            .subscribe({
                genericEvent.value = ResponWrap(null, it.code, it.msg)
            }, {
                genericEvent.call()
                it.printStackTrace()

            })
    }

    /**
     * Every code emits on appealListResult, which queryAppealList also writes from a different
     * endpoint with the same handling.
     */
    fun loadAppealList(body: AppealListReq) {
        apiService.appealList(body)
            .subscribe({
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
        apiService.checkOrder(body)
            .subscribe({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val jsonResp = GsonUtils.fromJson(json, VisitOrderResp::class.java)
                    // visitOrderResult carries a bare VisitOrderResp, not a wrapper. Code "0" fires it
                    // without data, and other codes fire nothing.
                    visitOrderResult.value = jsonResp
                } else if (it.code == "0") {
                    visitOrderResult.call()
                }
            }, {
                visitOrderResult.call()
                it.printStackTrace()
            })
    }

    // Counts shop step requests so that only the latest one delivers its result
    var shopStepRequestId = 0

    var updateShopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    var appealUrgeResult = SingleLiveEvent<ResponWrap<Any>>()

    @SuppressLint("CheckResult")
    fun loadShopStep(shopId: Int) {
        // Example: two calls in a row set the counter to 1 and then 2. When the first reply
        // arrives, its captured requestId 1 no longer equals 2, so it is discarded and only the
        // second reply reaches shopStepResult.
        val requestId = shopStepRequestId + 1
        shopStepRequestId = requestId
        // Fires an empty event before the request starts, so observers are notified before any
        // reply arrives for this call.
        shopStepResult.call()
        apiService.shopStep(shopId, null, null)
            .map {
                ResponWrap(
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopStepBean::class.java),
                    it.code,
                    it.msg
                )
            }
            .subscribe({
                // A reply posts only if no newer loadShopStep(shopId) call has started since this
                // one.
                if (requestId == shopStepRequestId) {
                    shopStepResult.value = it
                }
            }, {
                // A failure clears the event only for the latest request; the stack trace is
                // printed either way.
                if (requestId == shopStepRequestId) {
                    shopStepResult.call()
                }
                it.printStackTrace()
            })
    }

    // 删除图片
    fun deleteAppealImages(body: AppealDeleteImgReq) {
        // Every path posts a non-null wrapper to appealResult. A failed request becomes code "0"
        // with the error message, the same shape an observer sees for a server-side "0".
        apiService.appealDeleteImg(body)
            .subscribe({
                if (it.code == "1") {
                    appealResult.value = ResponWrap(it.data, it.code, it.msg)
                } else if (it.code == "0") {
                    appealResult.value = ResponWrap(null, it.code, it.msg)
                } else {
                    appealResult.value = ResponWrap(null, it.code, it.msg)
                }
            }, {
                appealResult.value = ResponWrap(null, "0", it.message)
                it.printStackTrace()

            })
    }

    /**
     * Posts only code and message to assetTransferResult, and fires it empty on failure.
     */
    fun transferAssetInfo(body: AssetAgentTransferInfoReq) {
        apiService.assetAgentTransferInfo(body)
            .subscribe({ response ->
                assetTransferResult.value = ResponWrap(null, response.code, response.msg)
            }, { throwable ->
                assetTransferResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Same endpoint and event as loadAssetShop. getVisitAssetShop calls a different endpoint and
     * posts to assetShopResult instead.
     */
    fun fetchVisitAssetShop(body: VisitAssetShopReq) {
        apiService.visitAssetShop(body)
            .subscribe({ response ->
                when (response.code) {
                    "1" -> {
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
                throwable.printStackTrace()
            })
    }

    /**
     * The auditId request matches fetchSupRecord, but this parses SupAgentSiteContent into
     * siteContentResult. Codes other than "1" and "0" emit nothing.
     */
    fun fetchSupAgentSiteContent(auditId: Int) {
        apiService.supSingleRecord(SupSingleRecordReq(auditId))
            .subscribe({ response ->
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

    /**
     * Posts to auditActionResult like the handleRequest actions, but rebuilds the wrapper and
     * reports a failed request as code "0" with the error message. Observers of that event must
     * handle both this shape and the empty event handleRequest fires.
     */
    fun submitAppealExplain(body: AppealAddExplainReq) {
        apiService.appealAddExplain(body)
            .subscribe({ response ->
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
     * The file and coordinate strings go to the repository unchanged. Every code emits, with
     * parsed data only for "1"; a failure fires uploadImgLiveData empty, and uploadImgResult
     * returns the same event.
     */
    fun uploadDeliveryImg(oid: String, lat: String, lng: String, file: File) {
        apiService.upLoadImgDelivery(oid, lat, lng, file)
            .subscribe({ response ->
                when (response.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            UpLoadImgDeliveryResp::class.java
                        )
                        uploadImgLiveData.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> uploadImgLiveData.value = ResponWrap(null, response.code, response.msg)
                    else -> uploadImgLiveData.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                uploadImgLiveData.call()
                throwable.printStackTrace()
            })
    }

    fun getAppealListLatestEvent(): SingleLiveEvent<ResponWrap<AppealListResp>> = appealListEvent2

    fun getOrderFormEvent(): SingleLiveEvent<ResponWrap<OrderFormResp>> = orderForm

    fun uploadAppealImg(body: AppealUploadImgParameter) {
        // Unlike most uploads here, a failed request posts code "0" with the error message, so
        // every path yields a non-null wrapper.
        apiService.appealUploadImg(body)
            .subscribe({ response ->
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

    /**
     * Calls assetRecordList and posts to assetRecordListResult. getAssetRecordList takes the same
     * request type but calls a different endpoint and posts to assetListBackupResult.
     */
    fun fetchAssetRecordList(body: AssetRecordListReq) {
        apiService.assetRecordList(body)
            .subscribe({ response ->
                when (response.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            AssetListResp::class.java
                        )
                        assetRecordListResult.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> assetRecordListResult.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                assetRecordListResult.call()
                throwable.printStackTrace()
            })
    }

    fun getGenericEventGetter(): SingleLiveEvent<ResponWrap<Any>> = genericEvent

    /**
     * Sends VisitAgentRecordReq to visitAgentRecord and parses the reply as VisitSupAgentResp onto
     * supAgentResult. getVisitAgentRecord takes the same request type but posts a VisitAgentResp
     * to visitAgentResult.
     */
    fun submitVisitAgentRecord(body: VisitAgentRecordReq) {
        apiService.visitAgentRecord(body)
            .subscribe({ response ->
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

    /**
     * Returns shopStepEvent, a different event from the shopStepResult that getShopStepLiveData
     * returns.
     */
    fun getShopStepGetter(): SingleLiveEvent<ResponWrap<ShopStepBean>> = shopStepEvent

    /**
     * Same behaviour as loadAssetList: codes "1" and "0" post to assetListResult, and other codes
     * are silent.
     */
    fun fetchAssetList(body: AssetListReq) {
        apiService.assetList(body)
            .subscribe({ response ->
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

    /**
     * bUid is wrapped in SupPurchaserReq. Only codes "1" and "0" emit; a failure fires
     * supPurchaserListEvent empty.
     */
    fun fetchSupPurchasers(bUid: Int) {
        apiService.supPurchaser(SupPurchaserReq(bUid))
            .subscribe({ response ->
                when (response.code) {
                    "1" -> {
                        // The payload is an array, so getListType gives Gson the element type
                        // SupPurchaserResp. Null data yields a null list in the wrapper.
                        val data = GsonUtils.fromJson<List<SupPurchaserResp>>(
                            GsonUtils.toJson(response.data),
                            GsonUtils.getListType(SupPurchaserResp::class.java)
                        )
                        supPurchaserListEvent.value = ResponWrap(data, response.code, response.msg)
                    }

                    "0" -> supPurchaserListEvent.value = ResponWrap(null, response.code, response.msg)
                }
            }, { throwable ->
                supPurchaserListEvent.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Like loadCheckList(next, keyWord), but calls checkList instead of getCheckList and takes a
     * non-null keyWord. Any code but "1" posts null data.
     */
    fun searchCheckList(next: Int, keyWord: String) {
        apiService.checkList(next, keyWord, 10)
            .subscribe({ response ->
                if (response.code == "1") {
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
    fun uploadImgResult() = uploadImgLiveData

    /**
     ***************************************补件的变量和方法***********************************
     */
    // 提交补件
    var submitSupplementLiveData = SingleLiveEvent<ResponWrap<SupAgentSiteContent>>()
    fun submitSupplementResult() = submitSupplementLiveData

    // 申诉提交整改
    fun addAppealRectify(body: AppealAddRectifyReq) {
        // Every path posts a non-null wrapper to auditRejectResult: data only for "1", and code
        // "0" with the error message for a failed request.
        apiService.submitAppealRectify(body)
            .subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        auditRejectResult.setValue(ResponWrap(result.data, result.code, result.msg))
                    }

                    "0" -> {
                        auditRejectResult.setValue(ResponWrap(null, result.code, result.msg))
                    }

                    else -> {
                        auditRejectResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                auditRejectResult.setValue(ResponWrap(null, "0", throwable.message))
                throwable.printStackTrace()
            }
        )
    }

    // 按订单 ID 提交操作
    fun operateOrder(oid: Int) {
        // The reply goes to the shared genericEvent with null data.
        apiService.operateOrder(oid).subscribe(
            { result ->
                genericEvent.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                genericEvent.call()
                throwable.printStackTrace()
            }
        )
    }

    // 申请权限后按 SKU 上传督查图片
    fun uploadListImgSupervisionBySku(skuNo: String?, auditId: Int?) {
        // Logging runs before the check, so calls with an empty skuNo are still logged.
        LogUtils.d("VisitViewModel=>uploadListImgSupervisionBySku: skuNo = $skuNo, auditID = $auditId")
        // A null or empty skuNo returns before any permission request. A null auditId is passed on
        // unchanged.
        if (skuNo.isNullOrEmpty()) return
        // The photo launch sits in the callback handed to requestCameraPermission, so it runs only
        // when that helper invokes it. The rationale texts come from string resources.
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.txt_camera_permission),
                StringUtils.getString(R.string.txt_permission_details)
            )
        ) {
            // The launcher receives this view model, with auditId as sceneId and skuNo as remark.
            TakePhotoLauncher.launchWithCallback(
                UploadImageLauncher(
                    model = this,
                    sceneId = auditId,
                    remark = skuNo
                )
            )
        }
    }

    // 查询拜访责任人
    fun getVisitAgent(body: VisitAgentReq) {
        // Parses a VisitAgentResp onto visitAgentResult, the event getVisitAgentRecord also
        // writes. Codes other than "1" and "0" emit nothing.
        apiService.getVisitAgent(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val visitAgentResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitAgentResp::class.java
                            )
                        visitAgentResult.setValue(ResponWrap(visitAgentResp, result.code, result.msg))
                    }

                    "0" -> {
                        visitAgentResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                visitAgentResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 提交补件内容
    fun submitSupAgentSite(body: SupAgentSiteContent) {
        // Posts code and message to messageLiveData, read through getMessageLiveData, not to
        // submitSupplementLiveData.
        apiService.submitSupAgentSite(body).subscribe(
            { result ->
                messageLiveData.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                messageLiveData.call()
                throwable.printStackTrace()
            }
        )
    }

    // 签到
    fun signIn(oid: Int, lat: String, lng: String) {
        // The coordinates are sent as strings. The reply lands on the shared genericEvent with
        // null data.
        apiService.signIn(oid, lat, lng).subscribe(
            { result ->
                genericEvent.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                genericEvent.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询可选择的门头
    fun getVisitAssetShop(body: VisitAssetShopReq) {
        // Uses the getVisitAssetShop endpoint and the assetShopResult event, both separate from
        // fetchVisitAssetShop and loadAssetShop.
        apiService.getVisitAssetShop(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val assetShopResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitAssetShopResp::class.java
                            )
                        assetShopResult.setValue(ResponWrap(assetShopResp, result.code, result.msg))
                    }

                    "0" -> {
                        assetShopResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                assetShopResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询签到核对列表
    fun getReportLogRecord(body: ReportLogRecordReq) {
        // Parses the reply as CheckListResp onto checkListLiveData, and any code but "1" posts
        // null data. submitLogRecord takes the same request type but calls another endpoint and
        // posts to supRecordResult.
        apiService.getReportLogRecord(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val checkListResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                CheckListResp::class.java
                            )
                        checkListLiveData.setValue(ResponWrap(checkListResp, result.code, result.msg))
                    }

                    else -> {
                        checkListLiveData.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                checkListLiveData.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询拜访记录列表
    fun getVisitOrderList(
        type: Int,
        next: Int,
        shop_id: Int?,
        uid: Int?,
        keyWord: String?,
        startTime: String?,
        endTime: String?,
        sortTime: Int?
    ) {
        // Arguments go positionally in a different order from the parameters: keyWord before
        // shop_id and uid, then the fixed page size 10, then the time filters and sortTime.
        apiService.getVisitOrderList(
            type,
            next,
            keyWord,
            shop_id,
            uid,
            10,
            startTime,
            endTime,
            sortTime
        ).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val visitOrderResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitOrderResp::class.java
                            )
                        // Publishes a bare VisitOrderResp on visitOrderEvent. Code "0" and
                        // failures fire it with no value, and other codes fire nothing.
                        visitOrderEvent.setValue(visitOrderResp)
                    }

                    "0" -> {
                        visitOrderEvent.call()
                    }
                }
            },
            { throwable ->
                visitOrderEvent.call()
                throwable.printStackTrace()
            }
        )
    }

    // 提交资产补充信息
    fun addAssetInfo(body: AssetAddInfoReq) {
        // Posts only code and message to the shared textResult.
        apiService.addAssetInfo(body).subscribe(
            { result ->
                textResult.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                textResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询拜访责任人记录
    fun getVisitAgentRecord(body: VisitAgentRecordReq) {
        // Same parsing and event as getVisitAgent, but it sends VisitAgentRecordReq to a different
        // endpoint.
        apiService.getVisitAgentRecord(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val visitAgentResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitAgentResp::class.java
                            )
                        visitAgentResult.setValue(ResponWrap(visitAgentResp, result.code, result.msg))
                    }

                    "0" -> {
                        visitAgentResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                visitAgentResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 提交门店审核
    fun shopVerify(body: ShopVerifyReq) {
        // Every code emits on actionResult; only code "1" keeps data, as the raw payload.
        apiService.shopVerify(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        actionResult.setValue(ResponWrap(result.data, result.code, result.msg))
                    }

                    "0" -> {
                        actionResult.setValue(ResponWrap(null, result.code, result.msg))
                    }

                    else -> {
                        actionResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                actionResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询资产记录列表
    fun getAssetRecordList(body: AssetRecordListReq) {
        // Writes assetListBackupResult, not assetListResult or assetRecordListResult. Codes other
        // than "1" and "0" emit nothing.
        apiService.getAssetRecordList(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val assetListResp = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            AssetListResp::class.java
                        )
                        assetListBackupResult.setValue(ResponWrap(assetListResp, result.code, result.msg))
                    }

                    "0" -> {
                        assetListBackupResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                assetListBackupResult.call()
                throwable.printStackTrace()
            }
        )
    }

    fun getVisitRecordEvent(): SingleLiveEvent<ResponWrap<VisitRecordResp>> {
        return visitRecordEvent
    }

    fun getHelpManagerEvent(): SingleLiveEvent<ResponWrap<HelpManagerResp>> {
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
        // The repository receives routeType before next, unlike this method's parameter order, and
        // the page size 10 last. Codes other than "1" and "0" emit nothing.
        apiService.getVisitShopList(lat,lng, routeType, next, keyWord, flow_type, grade, cashStatus, 10)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        getCheckListLiveData().value = ResponWrap(
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), CheckListResp::class.java),
                            it.code, it.msg)
                    }
                    "0" -> {  //空数据
                        getCheckListLiveData().value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                getCheckListLiveData().call()
                it.printStackTrace()
            })
    }

    // 取消分配任务单
    fun reviewOrder(oid: Int, note: String) {
        // The reply posts null data with code and message to the shared genericEvent.
        apiService.visitCancelOrder(oid, note)
            .subscribe({
                genericEvent.value = ResponWrap(null, it.code, it.msg)
            }, {
                // A failed request sets the value to null directly instead of calling call(), so
                // genericEvent observers must accept a null wrapper.
                genericEvent.value = null
                it.printStackTrace()
            })
    }

    // 获取审核拜访记录
    fun loadShopStep2(shop_id: Int, start_time:String?, end_time: String?) {
        // Posts an AuditShopStepBean to auditShopStep. Codes "1" to "3" parse the payload, "0"
        // posts null, and other codes emit nothing.
        apiService.getAuditShopStep(shop_id, start_time, end_time)
            .subscribe({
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
        // Uses the same request class as loadShopStep(b_uid, ...) but another endpoint, and posts
        // an AuditDeliveryStepBean to auditDeliveryStep.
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
        // Sends ReportAgentRecordReq to getAgentReportStepList and posts the reply on
        // supRecordResult. submitAgentRecord sends the same request type to getAgentReportLogList
        // and posts to supAgentResult.
        apiService.getAgentReportStepList(body)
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

    fun loadSupLine(body: VisitSupLineReq) {
        // Any code but "1" posts null data to checkListLiveData, which many other loaders share.
        apiService.getRouteList(body)
            .subscribe({
                when (it.code) {
                    "1" -> {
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
        // Posts a parsed VisitSupRecordResp to supRecordResult; codes other than "1" and "0" emit
        // nothing.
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
        // Posts a parsed VisitSupAgentResp to supAgentResult; codes other than "1" and "0" emit
        // nothing.
        apiService.getAgentReportLogList(body)
            .subscribe({
                when (it.code) {
                    "1" -> {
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
        // Shares supRecordResult with the other log and step submissions, using the same code
        // handling.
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
        // Reads a single record by auditId through getSupAgentStepSingle onto supRecordResult.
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
        // Posts only code and message to addAssetAgentResult, and fires it empty on failure.
        apiService.addDeliveryAssetInfo(body)
            .subscribe({ addAssetAgentResult.value = ResponWrap(null, it.code, it.msg) }, {
                addAssetAgentResult.call()
                it.printStackTrace()
            })
    }

    //分销事业部审核执行 通过
    fun approveAppeal(body: AppealAuditActionReq) {
        // The reply lands on auditActionResult through handleRequest, the same event as
        // approveAppealAudit and rejectAppealAudit, which call different endpoints.
        handleRequest(apiService.appealBranchApprove(body))
    }

    //分销事业部审核执行 驳回
    fun rejectAppeal(body: AppealAuditActionReq) {
        handleRequest(apiService.appealBranchBounce(body))
    }


    fun getDeleteImgEvent(): SingleLiveEvent<DeleteListImgParOverseer> {
        return deleteImgEvent
    }

    fun getSkuImageEvent(): SingleLiveEvent<SkuImage> {
        return skuImageEvent
    }

    /**
     * Same endpoint, parsing and event as fetchVisitAssetShop; codes other than "1" and "0" emit
     * nothing.
     */
    fun loadAssetShop(body: VisitAssetShopReq){
        val typeApi = apiService
        val observable = typeApi.visitAssetShop(body)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,VisitAssetShopResp::class.java)
                    visitAssetShopResult.value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    visitAssetShopResult.value = ResponWrap(null, it.code, it.msg)
                }
            }

        }){
            visitAssetShopResult.call()
            it.printStackTrace()
        };
    }

    fun getSupAgentResult(): SingleLiveEvent<ResponWrap<VisitSupAgentResp>> {
        return supAgentResult
    }

    /**
     * Like the other appeal actions, posts the unparsed reply, or an empty event on failure, to
     * auditActionResult.
     */
    fun submitAppealAudit(body: AppealAuditActionReq) {
        handleRequest(apiService.appealAuditAction(body))
    }


    /**
     * Same request type, parsing and event as refreshSupAgent, which calls a different endpoint.
     */
    fun loadSupAgent(body: VisitAgentReq){
        //请求帮扶客户列表
        val typeApi = apiService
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
     * Every code emits on visitSaveLiveData, with raw data only for "1". A failure fires the event
     * empty.
     */
    fun submitRecheckAgree(body: AppealRecheckAgreeReq) {
        val typeApi = apiService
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

    /**
     * Parses a VisitRecordResp onto visitRecordEvent, shared with the visit record loaders.
     */
    fun loadAgentStep(body:VisitAgentStepReq){
        //请求拜访记录
        val typeApi = apiService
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
     * limit is chosen by the caller; the dates and check_status may be null and are passed
     * through. Codes "1" and "0" post to checkLogResult.
     */
    fun loadCheckLog(next:Int, limit:Int, start_time:String?, end_time:String?, check_status: Int?){
        //请求对账记录
        val typeApi = apiService
        val observable = typeApi.getCheckLog(next, limit, start_time, end_time, check_status)
        observable.subscribe({
            when(it.code){
                "1"->{
                    val gson = GsonUtils.toJson(it.data)
                    val entity = GsonUtils.fromJson(gson,CheckLogBean::class.java)
                    checkLogResult.value = ResponWrap(entity, it.code, it.msg)
                }
                "0"->{
                    checkLogResult.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }){
            checkLogResult.call()
            it.printStackTrace()
        };
    }

    /**
     * channel_id may be null and is wrapped in ChannelReq. The result goes to sfaChannel, read
     * through getSfaChannel.
     */
    fun loadSfaChannel(channel_id: Int?){
        //请求帮扶渠道详情
        val typeApi = apiService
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

    /**
     * Same endpoint, event and code handling as searchHelpManagers.
     */
    fun loadHelpManagers(officeID: Int?, next: Int, keyWord: String?, limit: Int){
        //请求帮扶管理人员列表
        val typeApi = apiService
        val observable = typeApi.helpManagerList(officeID, next, keyWord, limit)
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
     * Same event and handling as loadSupAgent, with the refresh endpoint.
     */
    fun refreshSupAgent(body: VisitAgentReq){
        //刷新帮扶客户列表
        val typeApi = apiService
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
     * Every response code emits; the result goes to orderStateLiveData, shared with whatever
     * else posts there.
     */
    fun submitRecheckReject(body: AppealRecheckRejectReq) {
        val typeApi = apiService
        val observable = typeApi.appealRecheckReject(body)
        observable.subscribe({
            when (it.code) {
                "1" -> {
                    orderStateLiveData.value = ResponWrap(it.data, it.code, it.msg)
                }

                "0" -> {
                    orderStateLiveData.value = ResponWrap(null, it.code, it.msg)
                }

                else -> {
                    orderStateLiveData.value = ResponWrap(null, it.code, it.msg)
                }
            }

        }) {
            // A failed request fires the event with no value rather than the code "0" wrapper some
            // appeal calls post on failure.
            orderStateLiveData.call()
            it.printStackTrace()
        };
    }

    /** Posts an audit action's response, or an empty event on failure, to auditActionResult. */
    private fun handleRequest(request: Single<ResponWrap<Any>>) {
        request.subscribe({ auditActionResult.value = it }, {
            auditActionResult.call()
            it.printStackTrace()
        })
    }

    fun getAuditActionResult(): SingleLiveEvent<ResponWrap<Any>> {
        return auditActionResult
    }

    fun getVisitOrderResult(): SingleLiveEvent<VisitOrderResp> {
        return visitOrderResult
    }


    /**
     * The time filters, flow_type and grade may be null; the page size is fixed at 10. Any code
     * but "1" posts null data.
     */
    fun loadCheckList(next: Int, keyWord: String?, startTime: String?, endTime: String?, flow_type: Int?, grade: Int?){
        val typeApi = apiService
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
     * Same endpoint and event as fetchSfaInfo, with the same silence for codes other than "1" and
     * "0".
     */
    fun loadSfaInfo(id: Int) {
        val typeApi = apiService
        val observable = typeApi.sfaInfo(id)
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

    // ============ LiveData 聚合（通过 SingleLiveEvent 统一管理）============
    var checkListResult = SingleLiveEvent<ResponWrap<CheckListResp>>()

    var validResult = SingleLiveEvent<ResponWrap<Any>>()
    var operateResult = SingleLiveEvent<ResponWrap<Any>>()
    var commitResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * Code "1" parses an UnRegisterResp, "0" posts null data, and other codes emit nothing.
     */
    fun submitUnRegister(unRegisterReq: UnRegisterReq) {
        apiService.submitUnRegister(unRegisterReq)
            .subscribe({ value ->
                if (value.code == "1") {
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
                unRegisterLiveData.call()
                e.printStackTrace()
            })
    }

    /**
     * 查询未登记详情
     */
    fun queryUnRegisterDetails(reqBean: UnRegisterDetailsReq) {
        // Code "1" parses UnRegisterDetails, "0" posts null data, and other codes emit nothing.
        apiService.queryUnRegisterDetails(reqBean)
            .subscribe({ value ->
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
                unRegisterDetailsLiveData.call()
                e.printStackTrace()
            })
    }

    /**
     * Every path posts a non-null wrapper to shopUpdateResult, with a failed request reported as
     * code "0" and the error message.
     */
    fun submitAppeal(appealSubmitReq: AppealSubmitReq) {

        apiService.submitAppeal(appealSubmitReq)
            .subscribe({ value ->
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
        // uid and the coordinates are required, and the page size 10 is passed last. Any code but
        // "1" posts null data to checkListLiveData.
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
        ).subscribe({ value ->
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
            checkListLiveData.call()
            e.printStackTrace()
        })
    }

    /**
     * The reply is parsed as CheckListResp and posted to checkListLiveData, so a list screen
     * observing that event also receives this submission's result.
     */
    fun submitVisitLog(reqBean: VisitLogRecordReq) {
        apiService.submitVisitLog(reqBean)
            .subscribe({ value ->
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
                checkListLiveData.call()
                e.printStackTrace()
            })
    }

    /**
     * Posts to checkListLiveData like submitVisitLog, so list loads and this submission share one
     * event.
     */
    fun submitVisitCoCustom(reqBean: VisitCoCustomReq) {
        apiService.submitVisitCoCustom(reqBean)
            .subscribe({ value ->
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
                checkListLiveData.call()
                e.printStackTrace()
            })
    }

    /**
     * Code "1" is parsed into SupProductBean for supProduct, and other codes post null data
     * without a toast.
     */
    fun queryProductInfo(productInfoBody: ProductInfoBody) {
        apiService.queryProductInfo(productInfoBody)
            .subscribe({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, SupProductBean::class.java)
                    // Example: code "1" with null data parses to null, so the event gets
                    // ResponWrap(null, "1", msg) and a short toast with a fixed message is shown.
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
                supProduct.call()
                e.printStackTrace()
            })
    }

    /**
     * 上传图片识别产品信息
     */
    fun recognizeProduct(file: File) {
        // The image file goes to the repository unchanged; the result is published on
        // supProductLiveData.
        apiService.recognizeProduct(file)
            .subscribe({ value ->
                if (value.code == "1") {
                    val json = GsonUtils.toJson(value.data)
                    val resultBean =
                        GsonUtils.fromJson(json, SupProductBean::class.java)
                    // Same null check as queryProductInfo: an empty parse posts null data with
                    // code "1" and shows its own fixed toast.
                    if (resultBean != null) {
                        supProductLiveData.value =
                            ResponWrap(resultBean, value.code, value.msg)
                    } else {
                        supProductLiveData.value =
                            ResponWrap(null, value.code, value.msg)
                        showShortToast("识别数据为空")
                    }
                } else {
                    supProductLiveData.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                supProductLiveData.call()
                e.printStackTrace()
            })
    }

    /**
     * 查询申诉列表
     * @see AppealListReq
     * @see AppealListResp
     */
    fun queryAppealList(reqBean: AppealListReq) {
        // Calls queryAppealList rather than appealList, but posts to appealListResult with the
        // same handling as loadAppealList.
        apiService.queryAppealList(reqBean)
            .subscribe({ value ->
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
                appealListResult.call()
                e.printStackTrace()
            })
    }

    /**
     * Every path posts a non-null wrapper to appealResultLiveData, with a failed request reported
     * as code "0" and the error message.
     */
    fun submitAppealRefuse(appealRefuseReq: AppealRefuseReq) {
        apiService.submitAppealRefuse(appealRefuseReq)
            .subscribe({ value ->
                if (value.code == "1") {
                    appealResultLiveData.value =
                        ResponWrap(value.data, value.code, value.msg)
                } else if (value.code == "0") {
                    appealResultLiveData.value =
                        ResponWrap(null, value.code, value.msg)
                } else {
                    appealResultLiveData.value =
                        ResponWrap(null, value.code, value.msg)
                }
            }, { e ->
                appealResultLiveData.value = ResponWrap(null, "0", e.message)
                e.printStackTrace()
            })
    }

    /**
     * Like submitVisitLog, parses the reply as CheckListResp and posts it to the shared
     * checkListLiveData.
     */
    fun submitDsVisitLog(reqBean: DSVisitLogRecordReq) {
        apiService.submitDsVisitLog(reqBean)
            .subscribe({ value ->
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
                checkListLiveData.call()
                e.printStackTrace()
            })
    }
}
