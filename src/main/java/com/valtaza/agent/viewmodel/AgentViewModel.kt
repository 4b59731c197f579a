/*
 * Backs the agent's money and ticket screens with one LiveData per result. Every request method
 * subscribes to a call on the shared AgentRepository and writes the reply in its callbacks; most
 * post the whole ResponWrap or only its data, and post null on error, so observers must handle
 * null. Untyped replies go through typed(), a Gson round trip into the bean type. Some LiveData
 * are fed by several requests, such as cardList, billSub, monthBill and relationActionEvent, so
 * the reply that arrives last wins. Subscriptions are neither kept nor disposed, and the callbacks
 * assign value, which LiveData accepts only on the main thread.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.AgentRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ActCardbagList
import com.valtaza.agent.api.data.AddOrderReq
import com.valtaza.agent.api.data.AddRelationOrderReq
import com.valtaza.agent.api.data.AddRelationOrderResp
import com.valtaza.agent.api.data.ApplyCashBean
import com.valtaza.agent.api.data.BillBodyResp
import com.valtaza.agent.api.data.BillDetailsReq
import com.valtaza.agent.api.data.BillDetailsResp
import com.valtaza.agent.api.data.BillOrderReq
import com.valtaza.agent.api.data.BillRecordReq
import com.valtaza.agent.api.data.BillRecordResp
import com.valtaza.agent.api.data.BillSubReq
import com.valtaza.agent.api.data.BillSubResp
import com.valtaza.agent.api.data.CashConditionBean
import com.valtaza.agent.api.data.CreateRelationReq
import com.valtaza.agent.api.data.DeleteOrderReq
import com.valtaza.agent.api.data.ExchangeAddBean
import com.valtaza.agent.api.data.MemInfoBean
import com.valtaza.agent.api.data.MonthBillBean
import com.valtaza.agent.api.data.QueryAccountBean
import com.valtaza.agent.api.data.QueryBalanceListBean
import com.valtaza.agent.api.data.QueryCashDetailBean
import com.valtaza.agent.api.data.QueryPayDetailBean
import com.valtaza.agent.api.data.QueryRechargeDetailBean
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.api.data.RelationOrderReq
import com.valtaza.agent.api.data.RelationOrderResp
import com.valtaza.agent.api.data.StoreIndexBean
import com.valtaza.agent.api.data.TKBrandTypeReq
import com.valtaza.agent.api.data.TKBrandTypeResp
import com.valtaza.agent.api.data.TKCarListReq
import com.valtaza.agent.api.data.TKCarListResp
import com.valtaza.agent.api.data.TKCheckIngResp
import com.valtaza.agent.api.data.TKCheckedReq
import com.valtaza.agent.api.data.TKCheckingReq
import com.valtaza.agent.api.data.TKDetailsDateReq
import com.valtaza.agent.api.data.TKDetailsDateResp
import com.valtaza.agent.api.data.TKExpiredReq
import com.valtaza.agent.api.data.TKExpiredResp
import com.valtaza.agent.api.data.TKFilterReq
import com.valtaza.agent.api.data.TKFilterResp
import com.valtaza.agent.api.data.TkCardPagReq
import com.valtaza.agent.api.data.TkCardPagResp
import com.valtaza.agent.api.data.ZXConfigListResp
import com.valtaza.agent.modules.AmountWithdraw
import com.valtaza.agent.modules.CardListBean
import com.valtaza.agent.modules.CardbagSumBean
import com.valtaza.agent.modules.DeliveryBean
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.modules.RecordBean
import com.valtaza.agent.modules.RedListBean
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.agent.modules.UserTypeListBean
import com.valtaza.agent.modules.Withdrawal
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

/**
 * Agent money screens: red packets, card bags, withdrawals, balances, bills and relation orders.
 * Each fetch posts its result to the LiveData the screen observes; a failed request posts null.
 */
class AgentViewModel : ViewModel() {
    /**
     * Obtained once per view model through getInstance; every request below goes through it.
     */
    private val api: AgentRepository = AgentRepository.getInstance()

    // 红包
    val redpacketSum = MutableLiveData<ResponWrap<RedpacketSumBean>>()
    /**
     * Holds only the reply's data, so code and msg of a red-packet page are dropped; null stands
     * for both a failure and a reply without data.
     */
    val redListData = MutableLiveData<RedListBean?>()
    /**
     * Either "ok" or "fail", set by fetchOrderMessage only after orderMessage.
     */
    val orderStatus = MutableLiveData<String>()
    val orderMessage = MutableLiveData<String>()
    val userTypeList = MutableLiveData<UserTypeListBean?>()
    val deliveryData = MutableLiveData<DeliveryBean?>()
    val recordData = MutableLiveData<RecordBean?>()

    // 卡包
    val cardList = MutableLiveData<CardListBean?>()
    val redCardList = MutableLiveData<CardListBean?>()
    val cardbagSum = MutableLiveData<CardbagSumBean?>()
    /**
     * "ok" or "fail" after each fetchCardbagSum; on "fail" the reason is in hint.
     */
    val cardbagStatus = MutableLiveData<String>()
    val hint = MutableLiveData<String>()
    val actCardbagList = MutableLiveData<ActCardbagList?>()

    // 提现与账户
    val zxConfigList = MutableLiveData<ResponWrap<ZXConfigListResp>>()
    /**
     * Only ever set to a non-null condition; a failed request leaves the last value in place.
     */
    val cashCondition = MutableLiveData<CashConditionBean>()
    val withdrawResult = SingleLiveEvent<ResponWrap<com.valtaza.agent.modules.RecordListBean>>()
    val memberInfo = MutableLiveData<ResponWrap<MemInfoBean>>()
    val accountInfo = MutableLiveData<ResponWrap<QueryAccountBean>>()
    /** The LeShua account (balance, frozen cash) that the withdrawal page offers to move out first; no loader in the tree posts it yet. */
    val accountDetail = MutableLiveData<ResponWrap<QueryAccountBean>>()
    val balanceList = MutableLiveData<ResponWrap<QueryBalanceListBean>>()
    val storeIndex = MutableLiveData<ResponWrap<StoreIndexBean>?>()
    val loginResult = MutableLiveData<ResponWrap<LoginBean>>()
    val balanceListDetail = MutableLiveData<ResponWrap<QueryBalanceListBean>>()
    /**
     * Carries the fee breakdown from checkWithdrawAmount, or null when the server refuses or the
     * call fails.
     */
    val amountWithdrawEvent = SingleLiveEvent<AmountWithdraw?>()
    /**
     * Private; handed out through getApplyCashResult, getApplyCashMessage and
     * getExchangeAddResult.
     */
    private val applyCashResult = SingleLiveEvent<ResponWrap<ApplyCashBean>>()
    private val applyCashMessage = SingleLiveEvent<ResponWrap<Any>>()
    private val exchangeAddResult = SingleLiveEvent<ResponWrap<ExchangeAddBean>>()

    // 票务
    val tkCardPage = MutableLiveData<ResponWrap<TkCardPagResp>>()
    val tkBrandType = MutableLiveData<ResponWrap<TKBrandTypeResp>>()
    val tkDetailsDate = MutableLiveData<ResponWrap<TKDetailsDateResp>>()
    /**
     * Private; observed through getTkCarList.
     */
    private val tkCarList = MutableLiveData<ResponWrap<TKCarListResp>>()
    val tkFilter = MutableLiveData<ResponWrap<TKFilterResp>>()
    val tkExpired = MutableLiveData<ResponWrap<TKExpiredResp>>()
    val tkCheckedResult = MutableLiveData<ResponWrap<TKCheckIngResp?>?>()
    val tkCheckingResult = MutableLiveData<ResponWrap<TKCheckIngResp>>()

    // 账单与发票
    private val monthBill = MutableLiveData<ResponWrap<MonthBillBean>>()
    private val billBody = MutableLiveData<ResponWrap<BillBodyResp>>()
    private val billRecord = MutableLiveData<ResponWrap<BillRecordResp>>()
    /**
     * Written by both submitBillSub and submitBillOrder, so it holds whichever of the two replied
     * last.
     */
    val billSub = MutableLiveData<ResponWrap<BillSubResp>>()
    val billDetails = MutableLiveData<ResponWrap<BillDetailsResp>>()
    /**
     * Receives the untyped wrapper of sendEmail, without typed().
     */
    val billActionResult = SingleLiveEvent<ResponWrap<Any>>()
    val payDetail = MutableLiveData<ResponWrap<QueryPayDetailBean>>()
    val rechargeDetail = MutableLiveData<ResponWrap<QueryRechargeDetailBean>>()
    val cashDetail = MutableLiveData<ResponWrap<QueryCashDetailBean>>()
    val withdrawal = MutableLiveData<Withdrawal?>()

    // 关联订单
    val addRelationOrder = MutableLiveData<ResponWrap<AddRelationOrderResp>>()
    val addOrderResult = SingleLiveEvent<ResponWrap<Any>>()
    /**
     * Private pair exposed by getRelationOrderEvent and getRelationActionEvent.
     */
    private val relationOrderEvent = MutableLiveData<ResponWrap<RelationOrderResp>>()
    private val relationActionEvent = SingleLiveEvent<ResponWrap<Any>>()

    /** Re-reads the untyped payload into the bean the screen binds. */
    private inline fun <reified T> ResponWrap<Any>.typed(): ResponWrap<T> =
        ResponWrap(data?.let { GsonUtils.fromJson(GsonUtils.toJson(it), T::class.java) }, code, msg)

    @SuppressLint("CheckResult")
    fun fetchRedpacketSum() {
        // Posts the wrapper unchanged; the error path posts null.
        api.redPacketSum().subscribe({
            redpacketSum.value = it
        }, {
            redpacketSum.value = null
            it.printStackTrace()
        })
    }

    /**
     * Same request as fetchRedpacketSum; redpacketSumResult returns the same LiveData as the
     * public field.
     */
    fun loadRedpacketSum() = fetchRedpacketSum()

    fun redpacketSumResult(): MutableLiveData<ResponWrap<RedpacketSumBean>> = redpacketSum

    /** Pages through the red packets with the filter in [query]; [brand] overrides the query's. */
    @SuppressLint("CheckResult")
    fun fetchRedList(query: RedList, brand: Int? = query.brand) {
        // Null create_time and s_uid are sent as empty strings. brand defaults to the query's
        // value, but an explicit null sends null: fetchRedList(q, 5) sends 5, and fetchRedList(q,
        // null) sends null even when q.brand is set.
        api.getRedList(
            query.create_time ?: "", query.f_uid, query.s_uid ?: "", query.next, query.limit,
            query.t_type, brand
        ).subscribe({
            redListData.value = it.data
        }, {
            redListData.value = null
            it.printStackTrace()
        })
    }

    fun redListResult(): MutableLiveData<RedListBean?> = redListData

    /** Opens one red packet: orderStatus turns "ok", or "fail" with the reason in orderMessage. */
    @SuppressLint("CheckResult")
    fun fetchOrderMessage(rid: Int) {
        // orderMessage is written before orderStatus, so an observer of the status already finds
        // the matching message. Only a code equal to the string "1" counts as success; "0" or any
        // other code gives "fail". A thrown error supplies the exception's message.
        api.openRedpacket(rid).subscribe({
            orderMessage.value = it.msg
            orderStatus.value = if (it.code == "1") "ok" else "fail"
        }, {
            orderMessage.value = it.message
            orderStatus.value = "fail"
            it.printStackTrace()
        })
    }

    fun openRedPacket(rid: Int) = fetchOrderMessage(rid)

    fun receiveRedpacketResult(): MutableLiveData<String> = orderStatus

    fun receiveRedpacketMsg(): MutableLiveData<String> = orderMessage

    @SuppressLint("CheckResult")
    fun fetchUserTypeList(next: Int, limit: Int, type: Int) {
        api.getUserTypeList(next, limit, type).subscribe({
            userTypeList.value = it.data
        }, {
            userTypeList.value = null
            it.printStackTrace()
        })
    }

    fun userTypeListResult(): MutableLiveData<UserTypeListBean?> = userTypeList

    /** Delivery men matching [keyword]; the spinner takes them all in one page of 100. */
    @SuppressLint("CheckResult")
    fun fetchDeliveries(keyword: String, next: Int) {
        // Page size fixed at 100; next is passed through.
        api.getDeliveryManList(keyword, next, 100).subscribe({
            deliveryData.value = it.data
        }, {
            deliveryData.value = null
            it.printStackTrace()
        })
    }

    fun getDeliveries(keyword: String, next: Int) = fetchDeliveries(keyword, next)

    fun deliveryListResult(): MutableLiveData<DeliveryBean?> = deliveryData

    /** Withdrawal records of the red-packet account. */
    @SuppressLint("CheckResult")
    fun fetchRecordPage(createTime: String, next: Int, limit: Int) {
        api.getWithdrawList(createTime, next, limit).subscribe({
            recordData.value = it.data
        }, {
            recordData.value = null
            it.printStackTrace()
        })
    }

    /**
     * Same request as fetchRecordPage; the result lands in recordData.
     */
    fun requestRecordList(createTime: String, next: Int, limit: Int) = fetchRecordPage(createTime, next, limit)

    // ---------------- 卡包 ----------------

    @SuppressLint("CheckResult")
    fun fetchCardbagSum() {
        // Success needs code "1", and then the sum is posted before the status. On any other code
        // or an error only hint and status change, so cardbagSum keeps its previous value.
        api.getBagSum().subscribe({
            if (it.code == "1") {
                cardbagSum.value = it.data
                cardbagStatus.value = "ok"
            } else {
                hint.value = it.msg
                cardbagStatus.value = "fail"
            }
        }, {
            hint.value = it.message
            cardbagStatus.value = "fail"
            it.printStackTrace()
        })
    }

    /** Unredeemed cards of the card bag (act_id 0 selects the bag list). */
    @SuppressLint("CheckResult")
    fun fetchCardList(query: RedList) {
        // Activity id 0 and a null prizeratetype; t_type and brand come from the query.
        api.getCarList(
            query.create_time ?: "", query.f_uid, query.s_uid ?: "", query.next, query.limit,
            query.t_type, 0, query.brand, null
        ).subscribe({
            cardList.value = it.data
        }, {
            cardList.value = null
            it.printStackTrace()
        })
    }

    /**
     * Runs fetchCardList, so the result lands in cardList rather than redListData.
     */
    fun loadRedList(query: RedList) = fetchCardList(query)

    /** Redeemed cards of the card bag. */
    @SuppressLint("CheckResult")
    fun fetchRedCardList(query: RedList) {
        // Sends neither t_type nor brand; only the query's time, user and paging fields pass
        // through.
        api.getCardExList(query.create_time ?: "", query.f_uid, query.s_uid ?: "", query.next, query.limit)
            .subscribe({
                redCardList.value = it.data
            }, {
                redCardList.value = null
                it.printStackTrace()
            })
    }

    /** Stock of one activity not yet joined to a salesman. */
    @SuppressLint("CheckResult")
    fun fetchActCardList(query: RedList, actId: Int, prizeratetype: Int?) {
        // Same endpoint as fetchCardList, with a real activity id and prizeratetype. Both post
        // into cardList, as does fetchCardListByRed, so overlapping requests end with whichever
        // reply arrives last.
        api.getCarList(
            query.create_time ?: "", query.f_uid, query.s_uid ?: "", query.next, query.limit,
            query.t_type, actId, query.brand, prizeratetype
        ).subscribe({
            cardList.value = it.data
        }, {
            cardList.value = null
            it.printStackTrace()
        })
    }

    /** Stock of one activity held by the query's salesman and delivery man. */
    @SuppressLint("CheckResult")
    fun fetchCardListByRed(query: RedList, actId: Int, prizeratetype: Int?) {
        // s_uid is parsed as an Int; null or non-numeric text such as "abc" is sent as 0.
        api.getCardbagUserExList(
            query.create_time ?: "", query.f_uid, query.s_uid?.toIntOrNull() ?: 0, query.next, actId,
            query.limit, query.t_type, prizeratetype
        ).subscribe({
            // typed serializes data back to JSON and parses it as the named bean, copying code and
            // msg unchanged; null data stays null. Only the raw class reaches Gson, so a generic
            // bean type would lose its type arguments.
            cardList.value = it.typed<CardListBean>().data
        }, {
            cardList.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchActCardbagList(next: Int, limit: Int, tType: Int) {
        api.getActCardbagList(next, limit, tType).subscribe({
            actCardbagList.value = it.typed<ActCardbagList>().data
        }, {
            actCardbagList.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 提现与账户 ----------------

    @SuppressLint("CheckResult")
    fun fetchZxConfig() {
        api.getZXConfigList().subscribe({
            // With no type argument, typed infers the bean from the target LiveData, here
            // ZXConfigListResp.
            zxConfigList.value = it.typed()
        }, {
            zxConfigList.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchCashCondition() {
        api.getCashCondition().subscribe({
            // Posts only when the typed data is non-null; a missing payload or an error posts
            // nothing at all.
            it.typed<CashConditionBean>().data?.let { condition -> cashCondition.value = condition }
        }, {
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun submitWithdrawal(money: Float) {
        api.getWithdraw(money).subscribe({
            withdrawResult.value = it.typed()
        }, {
            withdrawResult.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchMemberInfo() {
        api.getMemInfo().subscribe({
            memberInfo.value = it.typed()
        }, {
            memberInfo.value = null
            it.printStackTrace()
        })
    }

    /** The CITIC account balance. */
    @SuppressLint("CheckResult")
    fun fetchAccountInfo() {
        api.getQueryAccount().subscribe({
            accountInfo.value = it.typed()
        }, {
            accountInfo.value = null
            it.printStackTrace()
        })
    }

    /**
     * Same request as fetchAccountInfo.
     */
    fun fetchAccount() = fetchAccountInfo()

    /** Balance movements of one account type; page size 10. */
    @SuppressLint("CheckResult")
    fun fetchBalanceList(type: Int, next: Int) {
        // Page size fixed at 10.
        api.getQueryBalanceRecord(type, next, 10).subscribe({
            balanceList.value = it.typed()
        }, {
            balanceList.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchStoreIndex(sid: Int) {
        api.getStoreIndex(sid).subscribe({
            storeIndex.value = it.typed()
        }, {
            storeIndex.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 账单与发票 ----------------

    fun getMonthBill(): MutableLiveData<ResponWrap<MonthBillBean>> = monthBill

    @SuppressLint("CheckResult")
    fun fetchYearBill(selectTime: String) {
        api.getYearBill(selectTime).subscribe({
            // fetchYearBill and fetchMonthBill both post into monthBill, so it holds whichever
            // reply arrived last.
            monthBill.value = it.typed()
        }, {
            monthBill.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchMonthBill(selectTime: String) {
        api.getMonthBill(selectTime).subscribe({
            monthBill.value = it.typed()
        }, {
            monthBill.value = null
            it.printStackTrace()
        })
    }

    fun getBillBody(): MutableLiveData<ResponWrap<BillBodyResp>> = billBody

    /** The invoice headers (主体名称) the agent can bill to. */
    @SuppressLint("CheckResult")
    fun fetchBillBody() {
        api.queryMainName().subscribe({
            billBody.value = it.typed()
        }, {
            billBody.value = null
            it.printStackTrace()
        })
    }

    fun getBillRecord(): MutableLiveData<ResponWrap<BillRecordResp>> = billRecord

    @SuppressLint("CheckResult")
    fun fetchBillRecord(request: BillRecordReq) {
        api.queryInvoiceList(request).subscribe({
            billRecord.value = it.typed()
        }, {
            billRecord.value = null
            it.printStackTrace()
        })
    }

    /** Orders that can still be invoiced. */
    @SuppressLint("CheckResult")
    fun submitBillSub(request: BillSubReq) {
        api.queryList(request).subscribe({
            billSub.value = it.typed()
        }, {
            billSub.value = null
            it.printStackTrace()
        })
    }

    /** Orders of one invoice. */
    @SuppressLint("CheckResult")
    fun submitBillOrder(request: BillOrderReq) {
        api.getListByInvoiceId(request).subscribe({
            billSub.value = it.typed()
        }, {
            billSub.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchBillDetails(id: Int) {
        // Wraps the bare id in a BillDetailsReq; submitBillDetails takes a full request instead.
        api.queryInvoiceDetail(BillDetailsReq(id)).subscribe({
            billDetails.value = it.typed()
        }, {
            billDetails.value = null
            it.printStackTrace()
        })
    }

    /** Sends the invoice to the e-mail address in [request]. */
    @SuppressLint("CheckResult")
    fun submitBillDetails(request: BillDetailsReq) {
        api.sendEmail(request).subscribe({
            billActionResult.value = it
        }, {
            billActionResult.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun queryPayDetail(relationId: String, type: Int) {
        api.queryPayDetailByRelation(relationId, type).subscribe({
            payDetail.value = it.typed()
        }, {
            payDetail.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun queryRechargeDetail(relationId: String) {
        api.getQueryRechargeDetail(relationId).subscribe({
            rechargeDetail.value = it.typed()
        }, {
            rechargeDetail.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun queryCashDetail(relationId: String) {
        api.getQueryCashDetail(relationId).subscribe({
            cashDetail.value = it.typed()
        }, {
            cashDetail.value = null
            it.printStackTrace()
        })
    }

    /** The receipt file of one withdrawal, by the DetailId and USER_SSN of its cash detail. */
    @SuppressLint("CheckResult")
    fun queryWithdrawalReceipt(detailId: Int, ssn: String) {
        // Only the typed data is kept, so a refusal and a failure both leave null.
        api.queryReceipt(detailId, ssn, 1).subscribe({
            withdrawal.value = it.typed<Withdrawal>().data
        }, {
            withdrawal.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 关联订单 ----------------

    @SuppressLint("CheckResult")
    fun submitAddRelationOrder(request: AddRelationOrderReq) {
        api.getAddOrderList(request).subscribe({
            addRelationOrder.value = it.typed()
        }, {
            addRelationOrder.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun submitAddOrder(request: AddOrderReq) {
        api.addOrder(request).subscribe({
            addOrderResult.value = it
        }, {
            addOrderResult.value = null
            it.printStackTrace()
        })
    }

    fun getRelationOrderEvent(): MutableLiveData<ResponWrap<RelationOrderResp>> = relationOrderEvent

    fun getRelationActionEvent(): SingleLiveEvent<ResponWrap<Any>> = relationActionEvent

    /** Orders already tied to one withdrawal; page size 10. */
    @SuppressLint("CheckResult")
    fun requestRelationOrders(relationId: String, next: Int) {
        // Builds the request with a fixed page size of 10.
        api.getCashOrderList(RelationOrderReq(relationId, next, 10)).subscribe({
            relationOrderEvent.value = it.typed()
        }, {
            relationOrderEvent.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun submitCreateRelation(request: CreateRelationReq) {
        // Create and delete both post to relationActionEvent, so one observer handles both and
        // cannot tell them apart by the value alone.
        api.createCashOrderList(request).subscribe({
            relationActionEvent.value = it
        }, {
            relationActionEvent.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun submitDeleteOrder(request: DeleteOrderReq) {
        api.deleteOrder(request).subscribe({
            relationActionEvent.value = it
        }, {
            relationActionEvent.value = null
            it.printStackTrace()
        })
    }
    /** The distributor's own login info; its wx_info tells whether WeChat is bound. */
    @SuppressLint("CheckResult")
    fun fetchLogin() {
        api.getJxsInfo().subscribe({
            loginResult.value = it.typed()
        }, {
            loginResult.value = null
            it.printStackTrace()
        })
    }

    /** Withdrawal records of the CITIC account. */
    @SuppressLint("CheckResult")
    fun queryBalanceList(createTime: String, next: Int) {
        // Page size fixed at 10; posts to balanceListDetail, separate from balanceList.
        api.getCashRecord(createTime, next, 10).subscribe({
            balanceListDetail.value = it.typed()
        }, {
            balanceListDetail.value = null
            it.printStackTrace()
        })
    }

    /** Works out the fees of withdrawing [amount] to the card [pan] and offers them for confirming. */
    @SuppressLint("CheckResult")
    fun checkWithdrawAmount(amount: String, pan: String?) {
        // Only code "1" counts as success. The typed data is then copied with money set to the
        // entered string and bank to pan or an empty string: amount "100.00" with a null pan gives
        // money "100.00" and bank "". Null data posts null. Any other code shows msg as a short
        // toast and posts null; a thrown error posts null without a toast.
        api.calcCashFee(amount).subscribe({
            if (it.code == "1") {
                amountWithdrawEvent.value = it.typed<AmountWithdraw>().data?.copy(money = amount, bank = pan ?: "")
            } else {
                ToastUtils.showShort(it.msg)
                amountWithdrawEvent.value = null
            }
        }, {
            amountWithdrawEvent.value = null
            it.printStackTrace()
        })
    }

    fun getApplyCashResult(): SingleLiveEvent<ResponWrap<ApplyCashBean>> = applyCashResult

    @SuppressLint("CheckResult")
    fun submitApplyCash(money: String, cardId: Int?) {
        // cardId may be null and is passed through as is.
        api.getApplyCash(money, cardId).subscribe({
            applyCashResult.value = it.typed()
        }, {
            applyCashResult.value = null
            it.printStackTrace()
        })
    }

    fun getApplyCashMessage(): SingleLiveEvent<ResponWrap<Any>> = applyCashMessage

    /** Moves the LeShua balance out (乐刷提现). */
    @SuppressLint("CheckResult")
    fun checkApplyCash(amount: String) {
        api.getLShuaApplyCash(amount).subscribe({
            // Posts the untyped wrapper, without typed().
            applyCashMessage.value = it
        }, {
            applyCashMessage.value = null
            it.printStackTrace()
        })
    }

    fun getExchangeAddResult(): SingleLiveEvent<ResponWrap<ExchangeAddBean>> = exchangeAddResult

    /** Orders [num] cards for the user [uid]; actId 0 orders by brand, others by activity. */
    @SuppressLint("CheckResult")
    fun submitExchangeAdd(uid: Int, num: Int, tType: Int, actId: Int, remark: String, brand: Int?, prizeratetype: Int?) {
        // The repository takes remark before tType and actId, unlike this method's parameter
        // order; keep the mapping in step when changing either signature.
        api.addExchangeOrder(uid, num, remark, tType, actId, brand, prizeratetype).subscribe({
            exchangeAddResult.value = it.typed()
        }, {
            exchangeAddResult.value = null
            it.printStackTrace()
        })
    }

    // ---------------- 票务 ----------------

    @SuppressLint("CheckResult")
    fun fetchTkCardPage(request: TkCardPagReq) {
        api.getTkCardbagSum(request).subscribe({
            // Like each ticket request below, posts the typed wrapper or null.
            tkCardPage.value = it.typed()
        }, {
            tkCardPage.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchTkBrandType(request: TKBrandTypeReq) {
        api.getTkCardBrandList(request).subscribe({
            tkBrandType.value = it.typed()
        }, {
            tkBrandType.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchTkDetailsDate(request: TKDetailsDateReq) {
        api.getTkActCardList(request).subscribe({
            tkDetailsDate.value = it.typed()
        }, {
            tkDetailsDate.value = null
            it.printStackTrace()
        })
    }

    fun getTkCarList(): MutableLiveData<ResponWrap<TKCarListResp>> = tkCarList

    @SuppressLint("CheckResult")
    fun fetchTkCarList(request: TKCarListReq) {
        api.getTkCardList(request).subscribe({
            tkCarList.value = it.typed()
        }, {
            tkCarList.value = null
            it.printStackTrace()
        })
    }

    /**
     * Same request as fetchUserTkFilter with a null isUser.
     */
    fun fetchTkFilter() = fetchUserTkFilter(null)

    /** Brands and delivery men to filter tickets by; isUser 1 limits them to the user's own. */
    @SuppressLint("CheckResult")
    fun fetchUserTkFilter(isUser: Int?) {
        api.getTkCardFilter(TKFilterReq(isUser)).subscribe({
            tkFilter.value = it.typed()
        }, {
            tkFilter.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchTkExpired(request: TKExpiredReq) {
        api.getTkExpiredList(request).subscribe({
            tkExpired.value = it.typed()
        }, {
            tkExpired.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun submitTkChecked(request: TKCheckedReq) {
        api.getTkCheckedList(request).subscribe({
            // tkCheckedResult allows both a null wrapper and null data in its type, unlike
            // tkCheckingResult.
            tkCheckedResult.value = it.typed()
        }, {
            tkCheckedResult.value = null
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun requestTicketChecking(request: TKCheckingReq) {
        api.getTkCheckIngList(request).subscribe({
            tkCheckingResult.value = it.typed()
        }, {
            tkCheckingResult.value = null
            it.printStackTrace()
        })
    }
}
