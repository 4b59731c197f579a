/*
 * Runs the order screen's network requests and hands their results to the UI through one-shot
 * SingleLiveEvent fields. Each public method subscribes once to a request. When the response code
 * is "1", it re-serialises it.data with Gson into the typed bean and posts it. Code "0" usually
 * posts a wrapper with null data or clears the event, and other codes post nothing. Thirteen order
 * actions share actionResult, the two list loaders share orderList, and the two audit calls share
 * auditResult and the submitting flag, so an event alone does not say which call produced it.
 */
package com.valtaza.agent.order.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ADBean
import com.valtaza.agent.api.data.ActBirthReq
import com.valtaza.agent.api.data.ActBirthResp
import com.valtaza.agent.api.data.AllOrderTypeCountResp
import com.valtaza.agent.api.data.ExpireResult
import com.valtaza.agent.api.data.JxsTodoResult
import com.valtaza.agent.api.data.NoticeUnreadNumBean
import com.valtaza.agent.api.data.ShopActListResp
import com.valtaza.agent.api.data.SystemMsgDetailsReq
import com.valtaza.agent.api.data.SystemMsgDetailsResp
import com.valtaza.agent.api.data.SystemMsgReq
import com.valtaza.agent.api.data.SystemMsgResp
import com.valtaza.agent.modules.OrderListBean
import com.valtaza.agent.modules.WayOrderResp
import com.valtaza.agent.order.bean.FunctionBean
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiClient
import app.repository.AgentOrderRepository
import app.repository.NewsService

/**
 * The class-level suppression covers the Disposable that each subscribe call returns and that no
 * method here stores; the per-method annotations repeat it.
 */
@SuppressLint("CheckResult")
class NewOrderViewModel : ViewModel() {
    /**
     * Repository singleton behind every request in this class except loadJxsTodo, which goes
     * through apiService instead.
     */
    private var orderApi: AgentOrderRepository = AgentOrderRepository.getInstance()
    private var agentApi: NewsService = NewsService.getLazyInstance()
    /**
     * LazyThreadSafetyMode.NONE builds the client on first access without any locking, so it must
     * not be first read from two threads at once; loadJxsTodo is its only reader here.
     */
    val apiService by lazy(LazyThreadSafetyMode.NONE) { AgentApiClient.getInstanceLazy() }

    /**
     * Shared by thirteen order actions, from refundOrder to reportLocation. Each posts a wrapper
     * holding null data plus the server code and msg, or posts null when the request itself fails,
     * so observers must accept null.
     */
    var actionResult = SingleLiveEvent<ResponWrap<Any>>()
        private set
    /**
     * A val with no setter that receives the repository's response object directly rather than a
     * rebuilt wrapper; only submitAudit and reviewOrder write it.
     */
    val auditResult = SingleLiveEvent<ResponWrap<Any>>()
    /**
     * Written only by assignOrder, so that result reaches observers separately from actionResult.
     */
    var opResult = SingleLiveEvent<ResponWrap<Any>>()
        private set
    var moneyResult = SingleLiveEvent<ResponWrap<Any>>()
        private set
    var functionResult = SingleLiveEvent<ResponWrap<FunctionBean>>()
        private set
    private var adList = SingleLiveEvent<List<ADBean>>()
    var orderForm = SingleLiveEvent<ResponWrap<OrderFormResp>>()
        private set
    var unreadNum = SingleLiveEvent<ResponWrap<NoticeUnreadNumBean>>()
        private set
    /**
     * Written by both loadOrderListPaged and loadOrderListByFilter, so an observer cannot tell
     * which filter produced a given list.
     */
    var orderList = SingleLiveEvent<OrderListBean>()
        private set
    /**
     * Written only by loadOrderList, which keeps its results apart from orderList.
     */
    var pendingOrderList = SingleLiveEvent<OrderListBean>()
        private set
    var wayOrder = SingleLiveEvent<ResponWrap<WayOrderResp>>()
        private set
    var orderTypeCount = SingleLiveEvent<ResponWrap<AllOrderTypeCountResp>>()
        private set
    var systemMsgList = SingleLiveEvent<ResponWrap<SystemMsgResp>>()
        private set
    var systemMsgDetail = SingleLiveEvent<ResponWrap<SystemMsgDetailsResp>>()
        private set
    var shopActList = SingleLiveEvent<ResponWrap<ShopActListResp>>()
        private set
    var birthAct = SingleLiveEvent<ResponWrap<ActBirthResp>>()
        private set
    var birthActResult = SingleLiveEvent<ResponWrap<ActBirthResp>>()
        private set
    var jxsTodo = SingleLiveEvent<JxsTodoResult>()
        private set
    var expireResult = SingleLiveEvent<ExpireResult>()
        private set

    /**
     * Guard shared by submitAudit and reviewOrder: while either request is in flight, a call to
     * either one returns without doing anything. It is read and written with no synchronisation.
     */
    private var submitting = false


    //撤销订单
    @SuppressLint("CheckResult")
    fun refundOrder(oid: Int, did: Int) {
        // Example: a response with code "1" and msg "ok" arrives on actionResult as
        // ResponWrap(null, code = "1", msg = "ok"); the response data is never read.
        orderApi.verifyShopCancel(oid, did)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                // A failed request posts null rather than a wrapper, the same as every other
                // action method that writes actionResult.
                actionResult.value = null
                it.printStackTrace()
            })
    }


    //获取生日活动
    fun loadBirthAct() {
        orderApi.fetchActBirth()
            .subscribe({
                // Only codes "1" and "0" post anything; any other code leaves birthAct untouched,
                // so the UI gets no event at all for it.
                when (it.code) {
                    "1" -> {
                        // Round-trips it.data through JSON so that its untyped form is rebuilt as
                        // ActBirthResp; every loader in this class converts its data the same way.
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ActBirthResp::class.java
                        )
                        birthAct.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        birthAct.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                // Errors clear the event instead of posting a wrapper, unlike the action methods,
                // which post null.
                birthAct.clear()
                it.printStackTrace()
            })
    }

    /**
     * way defaults to 1 here, while loadOrderListByFilter always sends null for it.
     */
    fun loadOrderList(type: Int, next: Int = 0, keyword: String = "", way: Int = 1) {
        orderApi.fetchAcceptList2(type, next, keyword, way, 0, null)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            OrderListBean::class.java
                        )
                        pendingOrderList.value = data
                    }
                    "0" -> {
                        // Code "0" empties the list event and shows the server message as a long
                        // toast, instead of posting the message in a wrapper as most loaders do.
                        pendingOrderList.clear()
                        ToastUtils.showLong(it.msg)
                    }
                    else -> {
                    }
                }
            }, {
                pendingOrderList.clear()
                it.printStackTrace()
            })
    }

    //—————————————————订单管理————————————————————————////
    //财务确认订单付款
    @SuppressLint("CheckResult")
    fun setOrderMoney(oid: Int, did: Int?, money: Float?) {
        // did and money are nullable and forwarded as given; the outcome goes to moneyResult, not
        // actionResult, so money screens do not react to other order actions.
        orderApi.verifyShopOrder(oid, did, money)
            .subscribe({
                moneyResult.value = (ResponWrap(null, code = it.code, msg = it.msg))
            }, {
                moneyResult.value = null
                it.printStackTrace()
            })
    }

    //获取首页功能列表
    fun loadFunctionList(){
        orderApi.fetchAgentData().subscribe({
           // Any code other than "1" posts a wrapper with null data, so a completed response
           // always yields an event here, unlike the when-based loaders.
           if (it.code == "1"){
               val data = GsonUtils.fromJson(
                   GsonUtils.toJson(it.data),
                   FunctionBean::class.java
               )
               functionResult.value = (ResponWrap(data, code = it.code, msg = it.msg))
           }else{
               functionResult.value = (ResponWrap(null, code = it.code, msg = it.msg))
           }
        },{
            functionResult.clear()
            it.printStackTrace()
        })
    }


    // 接单
    @SuppressLint("CheckResult")
    fun acceptOrder(oid: Int) {
        orderApi.pushAccept(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    /**
     * Posts per-type order counts to orderTypeCount; codes "1", "0" and others are handled exactly
     * as in loadBirthAct.
     */
    fun loadOrderTypeCount() {
        orderApi.fetchAllOrderSum()
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            AllOrderTypeCountResp::class.java
                        )
                        orderTypeCount.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        orderTypeCount.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                orderTypeCount.clear()
                it.printStackTrace()
            })
    }

    // 拒单
    @SuppressLint("CheckResult")
    fun rejectOrder(oid: Int) {
        orderApi.pushDelivery(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    //订单列表
    fun loadOrderListPaged(
        type: Int,
        next: Int = 0,
        keyword: String = "",
        payType: Int? = null,
        startTime: String? = null,
        endTime: String? = null,
        timeSort: Int? = null
    ) {
        // Every filter is forwarded unchanged; the nullable ones arrive as null when the caller
        // leaves them out.
        orderApi?.fetchApplyList(
            type,
            next,
            keyword,
            payType,
            startTime,
            endTime,
            timeSort
        )?.subscribe({
            when (it.code) {
                "1" -> {
                    val data = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        OrderListBean::class.java
                    )
                    orderList.value = data
                }
                "0" -> {
                    orderList.clear()
                    ToastUtils.showLong(it.msg)
                }
                else -> {
                }
            }
        }, {
            orderList.clear()
            it.printStackTrace()
        })
    }

    // 完成订单
    @SuppressLint("CheckResult")
    fun finishOrder(oid: Int) {
        orderApi.pushPay(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }


    //  取消订单
    @SuppressLint("CheckResult")
    fun cancelOrder(oid: Int) {
        orderApi.pushTransfer(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    //  删除订单
    fun deleteOrder(oid: Int) {
        orderApi.fetchConfirm(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    // 确认送达
    @SuppressLint("CheckResult")
    fun confirmDelivery(oid: Int) {
        orderApi.pushVerifyConfirm(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    //到期提醒
    fun loadExpire() {
        // Unlike the when-based loaders, any code other than "1" clears expireResult, and a
        // success posts the bean itself rather than a wrapper.
        orderApi.fetchCardExpire7Num().subscribe({
            if (it.code == "1"){
                val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ExpireResult::class.java)
                expireResult.value = data
            }else{
                expireResult.clear()
            }
        },{
            expireResult.clear()
            it.printStackTrace()
        })
    }

    //获取待办事项
    fun loadJxsTodo() {
        // The only request routed through apiService, so the first call here builds that lazy
        // client; success posts the bare JxsTodoResult and any other code clears the event.
        apiService.getJxsTodo()
            .subscribe({
                if (it.code == "1"){
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), JxsTodoResult::class.java)
                    jxsTodo.value = data
                }else{
                    jxsTodo.clear()
                }
            },{
                jxsTodo.clear()
                it.printStackTrace()
            })
    }

    //获取消息通知
    fun loadSystemMsgDetail(id: Int) {
        // Wraps the id in SystemMsgDetailsReq; codes "1", "0" and others are handled as in
        // loadBirthAct.
        orderApi.fetchNoticeContent(SystemMsgDetailsReq(id))
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            SystemMsgDetailsResp::class.java
                        )
                        systemMsgDetail.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        systemMsgDetail.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                systemMsgDetail.clear()
                it.printStackTrace()
            })
    }

    fun loadActBirth(actId: Int) {
        // Sends actId in an ActBirthReq and posts to birthActResult, which is kept apart from
        // birthAct, the event that loadBirthAct fills.
        orderApi.receiveActBirth(ActBirthReq(actId))
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ActBirthResp::class.java
                        )
                        birthActResult.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        birthActResult.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                birthActResult.clear()
                it.printStackTrace()
            })
    }

    //获取消息通知
    fun loadSystemMsgs(next: Int, limit: Int = 10, isListFlg: Int = 0) {
        // Defaults fill the request, so loadSystemMsgs(0) sends SystemMsgReq(0, 10, 0); the result
        // lands in systemMsgList.
        orderApi.fetchNoticeList(
            SystemMsgReq(
                next,
                limit,
                isListFlg
            )
        )
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            SystemMsgResp::class.java
                        )
                        systemMsgList.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        systemMsgList.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                systemMsgList.clear()
                it.printStackTrace()
            })
    }

    // 转单
    @SuppressLint("CheckResult")
    fun transferOrder(oid: Int, uid: Int) {
        // uid is forwarded with oid, and the outcome shares actionResult with the other order
        // actions.
        orderApi.replaceShopDelivery(oid, uid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    //添加备注&订单撤销
    @SuppressLint("CheckResult")
    fun addOrderNote(oid: Int, note: String = "") {
        // note defaults to an empty string and is sent even when empty.
        orderApi.revokeShopOrder(oid, note)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    //消息动态铃铛  查询未读信息
    fun loadNoticeUnread() {
        orderApi.fetchNoticeUnreadNum()
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            NoticeUnreadNumBean::class.java
                        )
                        unreadNum.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        unreadNum.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                unreadNum.clear()
                it.printStackTrace()
            })
    }


    //审核
    fun submitAudit(oid: Int, uid: Int? = null) {
        if (submitting) return  // 防止重复提交
        // Set before the request is built, so a second tap arriving before the response sees true
        // and is dropped, not queued.
        submitting = true
        // uid defaults to null and is forwarded as is. doFinally also runs when the subscription
        // is disposed, and it runs after the callbacks below, so observers notified synchronously
        // still see submitting as true.
        orderApi.salesAuditApprove(oid, uid)
            .doFinally { submitting = false }  // 无论成功失败都重置
            .subscribe({
                // The whole response is posted whatever its code, so observers must inspect code
                // themselves.
                auditResult.value = it
            }, {
                // On failure the UI receives both a null event and a fixed toast.
                auditResult.value = null
                ToastUtils.showLong("审核失败，请稍后重试")
                it.printStackTrace()
            })
    }


    //获取即将配送的订单
    fun loadWayOrders() {
        orderApi.fetchOrderIndex()
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            WayOrderResp::class.java
                        )
                        wayOrder.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        wayOrder.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                wayOrder.clear()
                it.printStackTrace()
            })
    }

    //已逾期订单 分配配送员
    fun assignOrder(oid: Int, uid: Int) {
        // Every completed response is posted as a wrapper with null data, leaving observers to
        // judge success from code.
        orderApi.acceptShopOrder(oid, uid)
            .subscribe({
                opResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                opResult.value = null
                it.printStackTrace()
            })

    }

    @SuppressLint("CheckResult")
    fun rejectOrderWithNote(oid: Int, note: String = "") {
        orderApi.cancelShopOrder(oid, note)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    //审核驳回
    fun reviewOrder(oid: Int) {
        // Same guard as submitAudit: if an approve call is still running, this reject call is
        // dropped, and the reverse also holds.
        if (submitting) return
        submitting = true
        orderApi.salesAuditReject(oid)
            .doFinally { submitting = false }
            .subscribe({
                auditResult.value = it
            }, {
                auditResult.value = null
                ToastUtils.showLong("审核失败，请稍后重试")
                it.printStackTrace()
            })
    }

    //进行中活动
    fun loadShopActs(shop_id: Int?) {
        // shop_id may be null and is forwarded unchanged.
        orderApi.fetchShopActList(shop_id)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ShopActListResp::class.java
                        )
                        shopActList.value = ResponWrap(data, code = it.code, msg = it.msg)
                    }
                    "0" -> {
                        shopActList.value = (ResponWrap(null, code = it.code, msg = it.msg))
                    }
                    else -> {
                    }
                }
            }, {
                shopActList.clear()
                it.printStackTrace()
            })
    }

    // 经销商签收订单
    @SuppressLint("CheckResult")
    fun transferShopOrder(oid: Int, uid: Int) {
        // Shares actionResult, so a screen that also accepts or completes orders cannot tell this
        // result apart from theirs.
        orderApi.transferShopOrder(oid, uid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    // 完成订单
    @SuppressLint("CheckResult")
    fun completeOrder(oid: Int) {
        orderApi.deliveryShopOrder(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    // 配送员接单 - 上报经纬度
    @SuppressLint("CheckResult")
    fun reportLocation(
        oid: Int,
        did: Int?,
        lat: String,
        lng: String
    ) {
        // lat and lng are passed as strings without any parsing, and did may be null.
        orderApi.toReceiveGoods(oid, did, lat, lng)
            .subscribe({
                actionResult.value = ResponWrap(null, code = it.code, msg = it.msg)
            }, {
                actionResult.value = null
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun loadOrderListByFilter(
        type: Int,
        next: Int = 0,
        is_pay: Int = 0,
        pay_type: Int?,
        keyword: String = "",
        startTime: String? = null,
        endTime: String? = null,
        orderType: Int? = null,
        sortTime: Int? = null,
        isRelation: Int? = null
    ) {
        // way is sent as null here. is_pay defaults to 0 while pay_type has no default and
        // must be given.
        orderApi.fetchAcceptList2(
            type,
            next,
            keyword,
            way = null,
            is_pay = is_pay,
            pay_type = pay_type,
            startTime = startTime,
            endTime = endTime,
            orderType = orderType,
            sortTime = sortTime,
            isRelation = isRelation
        )
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            OrderListBean::class.java
                        )
                        // Caches over_time before posting, so an observer reacting to orderList
                        // already reads the new value from PrefsCache.shopOverTime.
                        PrefsCache.shopOverTime = data.over_time
                        orderList.value = data
                    }
                    "0" -> {
                        orderList.clear()
                        ToastUtils.showLong(it.msg)
                    }
                    else -> {
                    }
                }
            }, {
                orderList.clear()
                it.printStackTrace()
            })
    }

    /**
     * Any code other than "1" posts a wrapper with null data, and a failed request posts null, so
     * orderForm observers must handle both empty forms.
     */
    @SuppressLint("CheckResult")
    fun loadOrderForm(oid: Int) {
        orderApi.fetchShopOrderDetail(oid)
            .subscribe({
                if (it.code == "1") {
                    val data = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        OrderFormResp::class.java
                    )
                    // The list loader also writes this cache, so whichever list or detail response
                    // arrives last sets the stored over_time.
                    PrefsCache.shopOverTime = data.over_time
                    orderForm.value = ResponWrap(data, code = it.code, msg = it.msg)
                } else {
                    orderForm.value = (ResponWrap(null, code = it.code, msg = it.msg))
                }
            }, {
                orderForm.value = null
                it.printStackTrace()
            })
    }
}
