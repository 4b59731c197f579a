/*
 * Fetches shop, contract, display, distributor and home data through RxJava Singles and hands each
 * answer to a LiveData field that a screen observes. Most loads follow one path: subscribe, then
 * on success re-read the untyped ResponWrap<Any> into the screen's bean with typed() and set it,
 * or on error set null and print the stack trace. Several fields are private and reached only
 * through getter methods. Some fields are shared by two or more loaders, so whichever answer
 * arrives last is what observers see. Values are set with LiveData.setValue, so the subscribe
 * callbacks have to run on the main thread.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ShopRepository
import app.repository.AgentApiRepository
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.OfficeProListRequest
import com.valtaza.agent.api.data.ShopChannelReq
import com.valtaza.agent.api.data.ShopLabelListResp
import com.valtaza.agent.api.data.ShopChannelResp
import com.valtaza.agent.api.data.ShopProBean
import com.valtaza.agent.api.data.UserProListInExecutionRequest
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.AgentActDetailsReq
import com.valtaza.agent.api.data.AgentActDetailsResp
import com.valtaza.agent.api.data.AgentDataHomeBean
import com.valtaza.agent.api.data.CanCelSignBean
import com.valtaza.agent.api.data.CanCelSignCheckReq
import com.valtaza.agent.api.data.CanCelSignLogBean
import com.valtaza.agent.api.data.CanCelSignLogResp
import com.valtaza.agent.api.data.CanCelSignLogReq
import com.valtaza.agent.api.data.CanCelSignReq
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.agent.api.data.CheckDisBean
import com.valtaza.agent.api.data.DisCheckBtReq
import com.valtaza.agent.api.data.DisCheckPicReq
import com.valtaza.agent.api.data.DisCheckPicResp
import com.valtaza.agent.api.data.CanCelSignResp
import com.valtaza.agent.api.data.DisLastOrderBean
import com.valtaza.agent.api.data.DisPlayRecordBean
import com.valtaza.agent.api.data.DisUserCarRequest
import com.valtaza.agent.api.data.DisUserCardNumBean
import com.valtaza.agent.api.data.DisUserDataBean
import com.valtaza.agent.api.data.HomeStatBean
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.MarketingEvenBean
import com.valtaza.agent.api.data.MarketingEvenReq
import com.valtaza.agent.api.data.MarketingEvenResp
import com.valtaza.agent.api.data.ShopAnnualDataBean
import com.valtaza.agent.api.data.ShopCardNumBean
import com.valtaza.agent.api.data.ShopCardNumRequest
import com.valtaza.agent.api.data.ShopOrderListBean
import com.valtaza.agent.api.data.ShopOrderUnreceivedReset
import com.valtaza.agent.api.data.ShopProIndexBean
import com.valtaza.agent.api.data.ShopTransferParameter
import com.valtaza.agent.api.data.UserDisInfoBean
import com.valtaza.agent.order.bean.SignDetailsReq
import com.valtaza.agent.order.bean.SignDetailsResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import io.reactivex.Single
import androidx.lifecycle.viewModelScope
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.api.data.CreateContractReq
import com.valtaza.agent.api.data.CreateContractResp
import com.valtaza.agent.api.data.GetContractResp
import com.valtaza.agent.api.data.CreateShopProRequest
import com.valtaza.agent.api.data.PromotionListBean
import com.valtaza.agent.api.data.ShopProActivityBean
import com.valtaza.agent.api.data.ShopProListActivityRequest
import com.valtaza.agent.api.data.ShopProNewDataBean
import com.valtaza.agent.api.data.ShopProNewRequest
import com.valtaza.agent.api.data.ShopTransferResult
import com.valtaza.agent.api.data.UpdateShopInfoBean
import com.valtaza.agent.api.data.UpdateShopInfoRequest
import com.valtaza.agent.order.bean.SignShopResp
import kotlinx.coroutines.launch
import com.valtaza.agent.api.data.CreateShopPurBean
import com.valtaza.agent.api.data.DisRequest
import com.valtaza.agent.api.data.ImgListBean
import com.valtaza.agent.api.data.OrderShopBrandBean
import com.valtaza.agent.api.data.ShopDisplayResp
import com.valtaza.agent.api.data.UserShopProNewBean
import java.io.File

/**
 * Shop promotion work: KPI shop details, contracts and their cancelling, displays, transfers,
 * distributor figures and the home statistics. Each load posts to the LiveData its screen
 * observes; a failed request posts null.
 */
class PromotionModule : ViewModel() {
    /**
     * Source of every request in this class except loadShopChannels, which goes to
     * AgentApiRepository. The Disposable returned by each subscribe is not kept, and the
     * CheckResult suppression on each method covers that.
     */
    private val api: ShopRepository = ShopRepository.getLazyInstance()

    /** Path of the last contract preview saved by pdfDownload. */
    val stringValue = MutableLiveData<String>()

    // 门店详情
    val kpiShopInfo = MutableLiveData<ResponWrap<KpiShopInfoBean>>()
    val shopCardNum = MutableLiveData<ResponWrap<ShopCardNumBean>>()
    /**
     * Null here means the request itself failed. A server error still arrives as a wrap carrying
     * its code, so observers have to check both cases.
     */
    val shopAnnual = MutableLiveData<ResponWrap<ShopAnnualDataBean>?>()
    val shopOrderList = MutableLiveData<ResponWrap<ShopOrderListBean>?>()
    val unreceivedReset = MutableLiveData<ShopOrderUnreceivedReset>()
    val shopProIndex = MutableLiveData<ResponWrap<ShopProIndexBean>?>()
    /**
     * Private; screens read it through getShopProIndexByAct. loadShopProIndexAct fills it from the
     * activity details endpoint, not the getShopPro endpoint that feeds shopProIndex.
     */
    private val shopProIndexByAct = MutableLiveData<ResponWrap<ShopProIndexBean>?>()
    val agentActDetails = MutableLiveData<ResponWrap<AgentActDetailsResp?>?>()
    /**
     * Private; loadShopCardBag fills it and getCardBagSum exposes it.
     */
    private val cardBagSum = MutableLiveData<ResponWrap<CardBagSumBean>?>()

    // 解约
    val cancelSignLiveData = MutableLiveData<ResponWrap<CanCelSignResp>?>()
    /**
     * Gets the repository's wrap as it comes, without typed(), because its payload type is Any.
     */
    val cancelSignCheckResult = SingleLiveEvent<ResponWrap<Any>>()
    /**
     * Private; cancelSignLog fills it and getCanCelSignLog exposes it.
     */
    private val cancelSignLogData = MutableLiveData<ResponWrap<CanCelSignLogResp>?>()

    // 陈列
    val disPlayRecord = MutableLiveData<ResponWrap<DisPlayRecordBean>?>()
    /**
     * Fed by the same endpoint as disPlayRecord. Keeping two fields lets two observers load
     * display records without receiving each other's answers.
     */
    val displayRecordAlt = MutableLiveData<ResponWrap<DisPlayRecordBean>?>()
    val checkDisBtResult = SingleLiveEvent<ResponWrap<Any>>()
    /**
     * Holds the bean itself, not a wrap. checkDisplayPicture sets it only from a code "1" answer,
     * so a server error and a failed request both arrive here as null.
     */
    val disCheckPic = MutableLiveData<DisCheckPicResp?>()

    // 签约
    val signDetails = MutableLiveData<SignDetailsResp?>()
    val marketingEven = MutableLiveData<ResponWrap<MarketingEvenResp>?>()

    // 经销商
    private val userDisInfo = MutableLiveData<ResponWrap<UserDisInfoBean>?>()
    /**
     * The four distributor fields are private, and each is exposed by a getter of matching name.
     * Each one is filled by exactly one load method.
     */
    private val disUserData = MutableLiveData<ResponWrap<DisUserDataBean>?>()
    private val disUserCardNum = MutableLiveData<ResponWrap<DisUserCardNumBean>?>()
    private val disLastOrder = MutableLiveData<ResponWrap<DisLastOrderBean>?>()

    // 首页
    val agentDataHome = MutableLiveData<ResponWrap<AgentDataHomeBean>?>()
    val homeStat = MutableLiveData<ResponWrap<HomeStatBean>?>()

    // 转移
    val transferWrap = SingleLiveEvent<ResponWrap<Any>>()
    /**
     * Built on first access by the factory. LazyThreadSafetyMode.NONE takes no lock, so first
     * access has to come from a single thread, which setValue already requires to be the main one.
     * loadTransferResult sets it to a ShopTransferResult or to null.
     */
    val shopTransferResult by lazy(LazyThreadSafetyMode.NONE, ShopTransferEventFactory())

    // 门店信息
    val updateShopInfo = MutableLiveData<ResponWrap<UpdateShopInfoBean>?>()
    val shopLabels = SingleLiveEvent<ResponWrap<ShopLabelListResp>>()
    /**
     * Private; checkShop fills it and checkShopResult exposes it.
     */
    private val checkShopData = SingleLiveEvent<ResponWrap<Any>>()

    // 合同与活动
    val signShop = MutableLiveData<ResponWrap<SignShopResp>?>()
    val shopProCreateResult = SingleLiveEvent<ResponWrap<Any>>()
    val promotionList = MutableLiveData<ResponWrap<PromotionListBean>>()
    /**
     * Lazy like shopTransferResult, and exposed through activityListEvent. loadActivities fills
     * it, while getShopProActivity sends the same request but posts to shopProActivity instead.
     */
    private val activityList by lazy(LazyThreadSafetyMode.NONE, PromotionActivityEventFactory())
    val shopProActivity = MutableLiveData<ResponWrap<ShopProActivityBean>?>()
    val marketingEvenDetail = MutableLiveData<ResponWrap<MarketingEvenResp>?>()
    val shopProNewData = MutableLiveData<ResponWrap<ShopProNewDataBean>?>()
    private val visitRecord = MutableLiveData<ResponWrap<VisitRecordItem>?>()
    /**
     * Private; createContract fills it and createContractData exposes it.
     */
    private val contractData = SingleLiveEvent<ResponWrap<CreateContractResp>>()
    /**
     * Private; loadContract fills it and getContract exposes it.
     */
    private val contract = MutableLiveData<ResponWrap<GetContractResp>?>()
    /**
     * Shared by loadShopBrandByShop and loadShopBrand. When both run, the later answer replaces
     * the earlier one.
     */
    val orderShopBrandAlt = MutableLiveData<ResponWrap<OrderShopBrandBean>?>()

    // 合同列表
    val shopPro = MutableLiveData<ResponWrap<ShopProBean>?>()
    /**
     * Only loadShopChannels writes this, and only on a code "1" answer.
     */
    val filterItems = MutableLiveData<List<FilterItem>>()

    // 选择套餐
    val userShopProWrap = MutableLiveData<ResponWrap<UserShopProNewBean>?>()
    /**
     * In this class, userShopProBean and userShopPro are written only by postUserShopPro. Both
     * always get the same bean, and both are set before userShopProWrap.
     */
    val userShopProBean = MutableLiveData<UserShopProNewBean>()
    val userShopPro = MutableLiveData<UserShopProNewBean>()
    val visitSubmitResult = SingleLiveEvent<ResponWrap<Any>>()

    // 陈列详情
    private val shopDisplay = MutableLiveData<ResponWrap<ShopDisplayResp>?>()
    /**
     * Private; load_check_display fills it and getDisplayTempResult exposes it.
     */
    private val displayTempResult = SingleLiveEvent<ResponWrap<String>>()
    /**
     * Private; uploadShopImage fills it and getUpLoadImg exposes it.
     */
    private val upLoadImg = SingleLiveEvent<ResponWrap<ImgListBean>>()
    val deliveryImageResult = SingleLiveEvent<ResponWrap<Any>>()

    /** Re-reads the untyped payload into the bean the screen binds. */
    private inline fun <reified T> ResponWrap<Any>.typed(): ResponWrap<T> =
        ResponWrap(data?.let { GsonUtils.fromJson(GsonUtils.toJson(it), T::class.java) }, code, msg)

    // ---------------- 门店详情 ----------------

    @SuppressLint("CheckResult")
    fun requestShopInfo(shopId: Int) {
        // loadShopInfoACB and refreshAfterTransfer send this same request, so all three callers
        // feed kpiShopInfo.
        api.getNewShopDetail(shopId, null).subscribe({
            // typed() writes the payload back to JSON and parses it as KpiShopInfoBean, keeping
            // code and msg. A null payload stays null, so a wrap without data still reaches the
            // observer with its code.
            kpiShopInfo.value = it.typed()
        }, {
            // On failure the observer gets null rather than a wrap, so no server message is
            // available in this case.
            kpiShopInfo.value = null
            it.printStackTrace()
        })
    }

    /**
     * Same request as requestShopInfo under another name. It posts to the same kpiShopInfo field.
     */
    fun loadShopInfoACB(shopId: Int) = requestShopInfo(shopId)

    /** Re-reads the shop after it moved to another salesman. */
    fun refreshAfterTransfer(shopId: Int) = requestShopInfo(shopId)

    @SuppressLint("CheckResult")
    fun loadShopCardNum(request: ShopCardNumRequest) {
        api.getShopCardNum(request).subscribe({
            shopCardNum.value = it.typed()
        }, {
            shopCardNum.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadShopAnnual(shopId: Int) {
        api.getShopAnnualData(shopId).subscribe({
            shopAnnual.value = it.typed()
        }, {
            shopAnnual.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadShopOrders(
        shopId: Int, startDate: String?, endDate: String?, orderType: Int?, status: Int,
        pageIndex: Int, pageSize: Int
    ) {
        // The three nullable filters are passed on as null when absent. pageIndex and pageSize set
        // the page, unlike the fixed page of ten used elsewhere in this class.
        api.getShopOrderList(shopId, startDate, endDate, orderType, status, pageIndex, pageSize).subscribe({
            shopOrderList.value = it.typed()
        }, {
            shopOrderList.value = null
            it.printStackTrace()
        })
    }

    /** The shop's orders still waiting to be received. */
    @SuppressLint("CheckResult")
    fun loadUnreceivedReset(shopId: Int) {
        api.getShopOrderUnreceived(shopId, 0).subscribe({
            // Only a code "1" answer with data is posted. Any other code, a null payload or an
            // error leaves unreceivedReset at its last value and posts nothing, so observers get
            // no signal in those cases.
            if (it.code == "1") {
                it.typed<ShopOrderUnreceivedReset>().data?.let { reset -> unreceivedReset.value = reset }
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * requestUnreceivedReset, loadShopPro and submitShop all run loadUnreceivedReset unchanged.
     * Each of them therefore posts only to unreceivedReset.
     */
    fun requestUnreceivedReset(shopId: Int) = loadUnreceivedReset(shopId)

    /** Before ordering for a shop, looks for its orders still waiting to be received. */
    fun loadShopPro(shopId: Int) = loadUnreceivedReset(shopId)

    fun submitShop(shopId: Int) = loadUnreceivedReset(shopId)

    @SuppressLint("CheckResult")
    fun loadShopProIndex(shopId: Int, proId: Int) {
        // Posts the contract details for one shop and contract to shopProIndex.
        // loadShopProIndexAct answers into a separate field.
        api.getShopPro(shopId, proId).subscribe({
            shopProIndex.value = it.typed()
        }, {
            shopProIndex.value = null
            it.printStackTrace()
        })
    }

    /**
     * Returns the private field as MutableLiveData, so callers can set it as well as observe it.
     */
    fun getShopProIndexByAct(): MutableLiveData<ResponWrap<ShopProIndexBean>?> = shopProIndexByAct

    @SuppressLint("CheckResult")
    fun loadShopProIndexAct(shopId: Int, actId: Int) {
        api.getShopActDetails(shopId, actId).subscribe({
            shopProIndexByAct.value = it.typed()
        }, {
            shopProIndexByAct.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadActDetails(actId: Int) {
        // Wraps the id in AgentActDetailsReq. The bean type is nullable, so typed() can hand over
        // a wrap that has no data.
        api.getActDetail(AgentActDetailsReq(actId)).subscribe({
            agentActDetails.value = it.typed()
        }, {
            agentActDetails.value = null
            it.printStackTrace()
        })
    }

    fun getCardBagSum(): MutableLiveData<ResponWrap<CardBagSumBean>?> = cardBagSum

    @SuppressLint("CheckResult")
    fun loadShopCardBag() {
        api.getCardBagSum().subscribe({
            cardBagSum.value = it.typed()
        }, {
            cardBagSum.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 解约 ----------------

    @SuppressLint("CheckResult")
    fun cancelSign(request: CanCelSignReq) {
        // Sends the request to the cancel-check list endpoint and posts the typed list to
        // cancelSignLiveData. checkCancelSign uses the separate checkCancel endpoint.
        api.getCanCelSignCheckList(request).subscribe({
            cancelSignLiveData.value = it.typed()
        }, {
            cancelSignLiveData.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun checkCancelSign(request: CanCelSignCheckReq) {
        // Passed on without typed(), so the observer receives the repository's wrap on success and
        // null on failure.
        api.checkCancel(request).subscribe({
            cancelSignCheckResult.value = it
        }, {
            cancelSignCheckResult.value = null
            it.printStackTrace()
        })
    }

    fun getCanCelSignLog(): MutableLiveData<ResponWrap<CanCelSignLogResp>?> = cancelSignLogData

    @SuppressLint("CheckResult")
    fun cancelSignLog(request: CanCelSignLogReq) {
        // Fills the private cancelSignLogData, which screens reach through getCanCelSignLog.
        api.getCancelCheckLogList(request).subscribe({
            cancelSignLogData.value = it.typed()
        }, {
            cancelSignLogData.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 陈列 ----------------

    @SuppressLint("CheckResult")
    fun loadDisplayRecordByShop(shopId: Int, disId: Int) {
        api.getShopDisDays(shopId, disId).subscribe({
            disPlayRecord.value = it.typed()
        }, {
            disPlayRecord.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadDisplayRecord(shopId: Int, disId: Int) {
        // Same endpoint and arguments as loadDisplayRecordByShop, but the answer lands in
        // displayRecordAlt.
        api.getShopDisDays(shopId, disId).subscribe({
            displayRecordAlt.value = it.typed()
        }, {
            displayRecordAlt.value = null
            it.printStackTrace()
        })
    }

    /** Asks for one display period to be checked again. */
    @SuppressLint("CheckResult")
    fun checkDisBt(request: DisCheckBtReq) {
        // Uses the period recheck endpoint. load_check_display is different: it rechecks one dated
        // day through applyRecheck.
        api.applyPeriodRecheck(request).subscribe({
            checkDisBtResult.value = it
        }, {
            checkDisBtResult.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun checkDisplayPicture(request: DisCheckPicReq) {
        api.getShopDisImgList(request).subscribe({
            // A code "1" answer with a payload gives the parsed DisCheckPicResp. Any other code
            // gives null, which looks the same as a failed request.
            disCheckPic.value = if (it.code == "1") it.typed<DisCheckPicResp>().data else null
        }, {
            disCheckPic.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 签约 ----------------

    /** One page of ten shops signed to the promotion [proId]. */
    @SuppressLint("CheckResult")
    fun loadSignDetails(proId: Int, next: Int) {
        // next is sent as the cursor. Only a code "1" answer yields data; any other code sets
        // signDetails to null, just as a failed request does.
        api.getProShopList(SignDetailsReq(proId, next, 10)).subscribe({
            signDetails.value = if (it.code == "1") it.typed<SignDetailsResp>().data else null
        }, {
            signDetails.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadMarketingEvent(request: MarketingEvenReq) {
        api.getMarketingList(request).subscribe({
            marketingEven.value = it.typed()
        }, {
            marketingEven.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 经销商 ----------------

    fun getUserDisInfo(): MutableLiveData<ResponWrap<UserDisInfoBean>?> = userDisInfo

    @SuppressLint("CheckResult")
    fun loadDisUserInfo(request: DisUserCarRequest) {
        // DisUserCarRequest is the request type for loadDisUserInfo, loadDisUserCardNum,
        // loadLastOrderByCar and loadVisitRecordItem, so one request object can drive all four
        // loads.
        api.getDisUserDetail(request).subscribe({
            userDisInfo.value = it.typed()
        }, {
            userDisInfo.value = null
            it.printStackTrace()
        })
    }

    fun getDisUserData(): MutableLiveData<ResponWrap<DisUserDataBean>?> = disUserData

    /** Sales figures of one distributor for the product line [spuNo] ("ND1", "ND2"). */
    @SuppressLint("CheckResult")
    fun loadDisUserData(agentUid: Int, spuNo: String) {
        api.getDisUserData(agentUid, spuNo).subscribe({
            disUserData.value = it.typed()
        }, {
            disUserData.value = null
            it.printStackTrace()
        })
    }

    fun getDisUserCardNum(): MutableLiveData<ResponWrap<DisUserCardNumBean>?> = disUserCardNum

    @SuppressLint("CheckResult")
    fun loadDisUserCardNum(request: DisUserCarRequest) {
        api.getDisUserCardNum(request).subscribe({
            disUserCardNum.value = it.typed()
        }, {
            disUserCardNum.value = null
            it.printStackTrace()
        })
    }

    fun getDisLastOrder(): MutableLiveData<ResponWrap<DisLastOrderBean>?> = disLastOrder

    @SuppressLint("CheckResult")
    fun loadLastOrderByCar(request: DisUserCarRequest) {
        api.getUserLastOrder(request).subscribe({
            disLastOrder.value = it.typed()
        }, {
            disLastOrder.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 首页 ----------------

    @SuppressLint("CheckResult")
    fun loadAgentHome() {
        api.getAgentDataHome().subscribe({
            agentDataHome.value = it.typed()
        }, {
            agentDataHome.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadHomeStat() {
        // Independent of loadAgentHome. The two home fields fill in whatever order their answers
        // arrive.
        api.getHomeStats().subscribe({
            homeStat.value = it.typed()
        }, {
            homeStat.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 转移 ----------------

    /** Hands the shop [shopId] over to the salesman [uid]. */
    @SuppressLint("CheckResult")
    fun transferShop(shopId: Int, uid: Int) {
        // Sends the shop id and the salesman id together. The answer wrap goes to transferWrap
        // untouched, and refreshAfterTransfer is the matching reload of the shop afterwards.
        api.transferShop(ShopTransferParameter(shopId, uid)).subscribe({
            transferWrap.value = it
        }, {
            transferWrap.value = null
            it.printStackTrace()
        })
    }
    /** The salesmen a shop can be handed over to. */
    @SuppressLint("CheckResult")
    fun loadTransferResult() {
        api.getYwyList().subscribe({
            // Only a code "1" answer is parsed into ShopTransferResult. Other codes post null, so
            // the salesman list looks the same as after a failed request.
            shopTransferResult.value = if (it.code == "1") it.typed<ShopTransferResult>().data else null
        }, {
            shopTransferResult.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 门店信息 ----------------

    fun updateShopInfoResult(): MutableLiveData<ResponWrap<UpdateShopInfoBean>?> = updateShopInfo

    @SuppressLint("CheckResult")
    fun updateShopInfo(request: UpdateShopInfoRequest) {
        // This method shares its name with the updateShopInfo field. Inside it,
        // updateShopInfo.value refers to the field, which screens observe through
        // updateShopInfoResult.
        api.updateShopInfo(request).subscribe({
            updateShopInfo.value = it.typed()
        }, {
            updateShopInfo.value = null
            it.printStackTrace()
        })
    }

    /** The labels a shop can carry, for the shop details screen. */
    @SuppressLint("CheckResult")
    fun loadShopLabels() {
        api.getShopLabelList().subscribe({
            shopLabels.value = it.typed()
        }, {
            shopLabels.value = null
            it.printStackTrace()
        })
    }

    fun checkShopResult(): SingleLiveEvent<ResponWrap<Any>> = checkShopData

    /** Submits the shop's opening information for review in the given [status]. */
    @SuppressLint("CheckResult")
    fun checkShop(shopId: Int, status: Int) {
        // The answer wrap is posted untouched to the private checkShopData, which checkShopResult
        // exposes.
        api.checkOpenBusinessShop(shopId, status).subscribe({
            checkShopData.value = it
        }, {
            checkShopData.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 合同与活动 ----------------

    /** Shops the salesman can sign to the promotion [proId]. */
    @SuppressLint("CheckResult")
    fun loadSignShop(proId: Int) {
        api.getUserShopList(proId).subscribe({
            signShop.value = it.typed()
        }, {
            signShop.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun createShopPro(request: CreateShopProRequest) {
        api.createProShop(request).subscribe({
            shopProCreateResult.value = it
        }, {
            shopProCreateResult.value = null
            it.printStackTrace()
        })
    }

    /** One page of ten promotion notices. */
    @SuppressLint("CheckResult")
    fun requestPromotionList(next: Int) {
        api.getNoticeList(next, 10).subscribe({
            promotionList.value = it.typed()
        }, {
            promotionList.value = null
            it.printStackTrace()
        })
    }

    fun activityListEvent(): SingleLiveEvent<ResponWrap<ShopProActivityBean>> = activityList

    /** One page of ten of the distributor's contracts; status 0 running, 1 ended. */
    @SuppressLint("CheckResult")
    fun loadActivities(next: Int, status: Int) {
        // Same request as getShopProActivity, but the answer goes to activityList instead.
        api.getAgentShopProList(ShopProListActivityRequest(next, 10, status)).subscribe({
            activityList.value = it.typed()
        }, {
            activityList.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun getShopProActivity(next: Int, status: Int) {
        api.getAgentShopProList(ShopProListActivityRequest(next, 10, status)).subscribe({
            shopProActivity.value = it.typed()
        }, {
            shopProActivity.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadMarketingEventDetail(request: MarketingEvenReq) {
        // Takes the same MarketingEvenReq as loadMarketingEvent, but calls the activity list
        // endpoint and posts to marketingEvenDetail.
        api.getActivityList(request).subscribe({
            marketingEvenDetail.value = it.typed()
        }, {
            marketingEvenDetail.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun createShopProNew(request: ShopProNewRequest) {
        // Sends the request to the shop new-contract list endpoint and posts the typed list to
        // shopProNewData.
        api.getShopNewProList(request).subscribe({
            shopProNewData.value = it.typed()
        }, {
            shopProNewData.value = null
            it.printStackTrace()
        })
    }

    fun getVisitRecord(): MutableLiveData<ResponWrap<VisitRecordItem>?> = visitRecord

    @SuppressLint("CheckResult")
    fun loadVisitRecordItem(request: DisUserCarRequest) {
        // The typed last-visit answer goes to the private visitRecord, which getVisitRecord
        // exposes.
        api.getUserLastVisit(request).subscribe({
            visitRecord.value = it.typed()
        }, {
            visitRecord.value = null
            it.printStackTrace()
        })
    }

    /**
     * A second getter for the public agentDataHome field, so callers may use either one.
     */
    fun getAgentDataHomeLiveData(): MutableLiveData<ResponWrap<AgentDataHomeBean>?> = agentDataHome

    fun createContractData(): SingleLiveEvent<ResponWrap<CreateContractResp>> = contractData

    @SuppressLint("CheckResult")
    fun createContract(proId: Int, shopId: Int) {
        // Pairs proId and shopId into CreateContractReq. The typed answer goes to the private
        // contractData, which createContractData exposes.
        api.createContract(CreateContractReq(proId, shopId)).subscribe({
            contractData.value = it.typed()
        }, {
            contractData.value = null
            it.printStackTrace()
        })
    }

    fun getContract(): MutableLiveData<ResponWrap<GetContractResp>?> = contract

    /** The file urls of the signed contract [flowId]. */
    @SuppressLint("CheckResult")
    fun loadContract(flowId: String) {
        // The typed file urls go to the private contract field, which getContract exposes.
        api.getFileUrls(flowId).subscribe({
            contract.value = it.typed()
        }, {
            contract.value = null
            it.printStackTrace()
        })
    }

    /** Downloads the contract preview of [proId] for [shopId]; its path arrives in stringValue. */
    @SuppressLint("CheckResult")
    fun loadVisitShopPro(proId: Int, shopId: Int) {
        // On success the body is handed to pdfDownload inside viewModelScope, so the save runs as
        // a coroutine that is cancelled when the ViewModel is cleared. This method sets
        // stringValue only on failure, to null.
        api.getPreview(proId, shopId).subscribe({ body ->
            viewModelScope.launch { pdfDownload(body, this@PromotionModule) }
        }, {
            stringValue.value = null
            it.printStackTrace()
        })
    }
    /** Contracts and goods the shop can order under (type 0 in the app, 1 offline). */
    @SuppressLint("CheckResult")
    fun loadShopBrandByShop(shopId: Int) {
        // Both brand loaders write to orderShopBrandAlt. This one calls the in-app endpoint, and
        // loadShopBrand calls the offline one.
        api.getOrderShopPro(shopId).subscribe({
            orderShopBrandAlt.value = it.typed()
        }, {
            orderShopBrandAlt.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadShopBrand(shopId: Int) {
        api.getOfflineOrderShopPro(shopId).subscribe({
            orderShopBrandAlt.value = it.typed()
        }, {
            orderShopBrandAlt.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 选择套餐 ----------------

    /** Posts the packages of one contract to the wrap and, on success, to both bean holders. */
    private fun postUserShopPro(wrap: ResponWrap<UserShopProNewBean>) {
        // The bean holders change only on code "1" with data. The wrap is posted after them, so an
        // observer of userShopProWrap finds the beans already updated. For example, a code "0"
        // answer posts just the wrap, and the holders keep the previous contract's packages.
        if (wrap.code == "1") {
            wrap.data?.let {
                userShopProBean.value = it
                userShopPro.value = it
            }
        }
        userShopProWrap.value = wrap
    }

    /** The packages of contract [proId] allotted to the user. */
    @SuppressLint("CheckResult")
    fun loadUserShopPro(proId: Int) {
        api.getUserAllotPro(proId).subscribe({
            postUserShopPro(it.typed())
        }, {
            // On failure only the wrap is cleared. userShopProBean and userShopPro keep whatever
            // they held before.
            userShopProWrap.value = null
            it.printStackTrace()
        })
    }

    /** The packages of contract [proId] as bound to the shop [shopId]. */
    @SuppressLint("CheckResult")
    fun loadUserShopProBind(proId: Int, shopId: Int) {
        // Posts the same way as loadUserShopPro, but with the packages bound to the shop.
        api.getUserShopPro(proId, shopId).subscribe({
            postUserShopPro(it.typed())
        }, {
            userShopProWrap.value = null
            it.printStackTrace()
        })
    }

    /** Signs the shop to the chosen purchase and display packages. */
    @SuppressLint("CheckResult")
    fun submitVisitRecord(
        proId: Int, shopId: Int?, shops: List<Int>?, pur: List<CreateShopPurBean>?, name: String?,
        mobile: String?, dis: List<DisRequest>?, visitId: Int?
    ) {
        // All eight arguments go straight to the repository, nulls included. The answer wrap
        // reaches visitSubmitResult untouched.
        api.getCreateShopPro(proId, shopId, shops, pur, name, mobile, dis, visitId).subscribe({
            visitSubmitResult.value = it
        }, {
            visitSubmitResult.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 陈列详情 ----------------

    fun getShopDisplay(): MutableLiveData<ResponWrap<ShopDisplayResp>?> = shopDisplay

    /** The display of one day. */
    @SuppressLint("CheckResult")
    fun get_check_display(shopId: Int, disId: Int, date: String) {
        // date is passed on as given. The typed display goes to the private shopDisplay field.
        api.getShopDis(shopId, disId, date).subscribe({
            shopDisplay.value = it.typed()
        }, {
            shopDisplay.value = null
            it.printStackTrace()
        })
    }

    fun getDisplayTempResult(): SingleLiveEvent<ResponWrap<String>> = displayTempResult

    /** Asks for the display of one day to be checked again. */
    @SuppressLint("CheckResult")
    fun load_check_display(shopId: Int, disId: Int, date: String) {
        // The String wrap is posted as it comes to displayTempResult, or null on failure.
        api.applyRecheck(shopId, disId, date).subscribe({
            displayTempResult.value = it
        }, {
            displayTempResult.value = null
            it.printStackTrace()
        })
    }

    fun getUpLoadImg(): SingleLiveEvent<ResponWrap<ImgListBean>> = upLoadImg

    /** Uploads a display photo taken at [lat], [lng] for recognition. */
    @SuppressLint("CheckResult")
    fun uploadShopImage(shopId: String, disId: String, tag: String, lat: String, lng: String, file: File) {
        // The ids and coordinates are all strings here, and the photo goes as the file. The answer
        // is typed into ImgListBean.
        api.uploadImgAI(shopId, disId, tag, lat, lng, file).subscribe({
            upLoadImg.value = it.typed()
        }, {
            upLoadImg.value = null
            it.printStackTrace()
        })
    }
    /** Uploads the delivery photo of order [oid], taken at [lat], [lng]. */
    @SuppressLint("CheckResult")
    fun uploadDeliveryImage(oid: String, lat: String, lng: String, file: File) {
        // The wrap is posted untouched to deliveryImageResult, or null on failure.
        api.uploadDeliveryPhoto(oid, lat, lng, file).subscribe({
            deliveryImageResult.value = it
        }, {
            deliveryImageResult.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 合同列表 ----------------

    @SuppressLint("CheckResult")
    private fun postShopPro(request: Single<ResponWrap<Any>>) {
        // Every contract list loader below goes through here, so they all write shopPro. An
        // earlier request that answers late can overwrite a newer page.
        request.subscribe({
            shopPro.value = it.typed()
        }, {
            shopPro.value = null
            it.printStackTrace()
        })
    }

    /** The shop channels offered as a filter (top level, pid 0). */
    @SuppressLint("CheckResult")
    fun loadShopChannels() {
        // The one request in this class sent through AgentApiRepository rather than api.
        AgentApiRepository.getInstance().shopChannel(ShopChannelReq(0)).subscribe({
            // Only code "1" updates the filter. Each channel becomes one FilterItem of its name
            // and id, in list order, and a missing list posts an empty one. For example, two
            // channels give two items, while any other code posts nothing.
            if (it.code == "1") {
                filterItems.value = it.typed<ShopChannelResp>().data?.list
                    ?.map { channel -> FilterItem(channel.name ?: "", channel.id) }
                    ?: emptyList()
            }
        }, {
            it.printStackTrace()
        })
    }

    /** The user's running contracts, ten a page, filtered by status, type and channel. */
    fun loadPromotions(next: Int, status: Int?, type: Int?, channel: Int?) =
        postShopPro(api.getUserProList(next, 10, status, type, channel))

    /** As loadPromotions, for the contracts a salesman can sign the shop [shopId] to. */
    fun loadSalespersonPromotions(next: Int, status: Int?, type: Int?, channel: Int?, shopId: Int?) =
        postShopPro(api.queryUserProList(UserProListInExecutionRequest(next, 10, status, type, channel, shopId)))

    /**
     * Same request as loadSalespersonPromotions, but built without a shop id.
     */
    fun loadPromotionsByChannel(next: Int, status: Int?, type: Int?, channel: Int?) =
        postShopPro(api.queryUserProList(UserProListInExecutionRequest(next, 10, status, type, channel)))

    /** The office's contracts, filtered by status, type and channel. */
    fun loadShopPromotions(next: Int, status: Int?, type: Int?, channel: Int?) =
        postShopPro(api.getOfficeProList(OfficeProListRequest(next, 10, status, type, channel)))

    /** The contracts of the shop visited; status -1 lists them all. */
    fun loadVisitPromotions(shopId: Int, next: Int, status: Int = -1, type: Int? = null, visitId: Int? = null) =
        postShopPro(api.getShopProList(shopId, next, status, 10, type, null, visitId))

    /**
     * The general form: loadVisitPromotions is this with limit 10 and flowType null. The
     * repository takes limit before type, which differs from this method's parameter order.
     */
    fun loadShopProPaged(shopId: Int, next: Int, status: Int, type: Int?, limit: Int, flowType: Int?, visitId: Int?) =
        postShopPro(api.getShopProList(shopId, next, status, limit, type, flowType, visitId))
}
