/*
 * Turns repository RxJava `Single` replies into `LiveData` and `SingleLiveEvent` values that the
 * order, shop, distributor, scan and balance screens observe. Each request method subscribes to
 * one repository call. On success it either posts the reply as it is, or, when `code` is "1",
 * converts `data` into a typed bean through a Gson round trip. On error it posts null or calls
 * `clear()` on the holder. Getters return the same holder every time. Several requests share one
 * holder: three list loads feed `orderListEvent`, and the delete, reject, cancel and `postMsg`
 * calls feed `toastEvent`. An observer therefore cannot tell which call produced a value unless it
 * tracks what it last asked for.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.AgentOrderRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.NewCancelBean
import com.valtaza.agent.api.data.ScantCodeOrderReq
import com.valtaza.agent.api.data.ShoplistBean
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.modules.BalanceBean
import com.valtaza.agent.modules.CheckRecordBean
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.OrderListBean
import com.valtaza.agent.modules.ShopListBean
import com.valtaza.agent.modules.jxsScanLoginBean
import com.valtaza.agent.order.bean.AgentBean
import com.valtaza.agent.order.bean.DistributorList
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

class AllOrderViewModel : ViewModel() {
    /**
     * Every request in this class goes through this one shared repository instance.
     */
    private val api = AgentOrderRepository.getInstance()

    // 订单列表事件（采用只消费一次的 SingleLiveEvent，避免重复消费）
    private val orderListEvent = SingleLiveEvent<OrderListBean?>()
    // 订单表单结果事件
    private val orderFormEvent = SingleLiveEvent<ResponWrap<OrderFormResp?>>()
    // 扫码获取的订单表单结果事件
    private val orderFormResultEvent = SingleLiveEvent<ResponWrap<OrderFormResp?>>()

    // 统一对象/列表结果事件
    private val objectResultData = MutableLiveData<ResponWrap<Any>>()
    /**
     * Built on first use through `getLazyObjectEvent` or `getObjectResultEvent`.
     * `LazyThreadSafetyMode.NONE` does no locking, so that first access must not race across
     * threads.
     */
    private val lazyObjectEvent = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ResponWrap<Any>>() }
    private val stringListData = MutableLiveData<MutableList<String>>()
    private val listResultEvent = SingleLiveEvent<ResponWrap<MutableList<String>?>?>()
    private val stringResultEvent = SingleLiveEvent<ResponWrap<String>>()
    /**
     * Same holder as `getObjectResultEvent`, which only forwards here; `scanOrderQr` is the only
     * shown writer.
     */
    fun getLazyObjectEvent() = lazyObjectEvent.value
    // 修改备注结果流
    private val noteResultData = MutableLiveData<ResponWrap<MutableList<String>?>?>()
    private val messageData = MutableLiveData<String>()
    private val toastEvent = SingleLiveEvent<String?>()

    /**
     * The body reads `shopListData` when it is called, not when it is declared, so sitting above
     * the field's initializer is harmless.
     */
    fun getShopListData(): MutableLiveData<ShopListBean> {
        return shopListData
    }
    private val shopListData = MutableLiveData<ShopListBean>()
    private val shopAgentData = MutableLiveData<AgentBean>()
    private val distributorListEvent = SingleLiveEvent<DistributorList?>()

    private val cancelEvent = SingleLiveEvent<ResponWrap<NewCancelBean?>?>()
    /**
     * Created lazily like `lazyObjectEvent`; only `fetchVerifyConfirm` writes it.
     */
    private val verifyConfirmEvent = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<VerifyConfirmResult>() }
    /**
     * Written by `scanQrCode` on code "1", and cleared there on any other code and on error.
     */
    private val jxsScanQr2Event = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<JxsScanQr2Result?>() }
    private val jxsScanLoginEvent = SingleLiveEvent<jxsScanLoginBean>()


    // 扫码结果事件
    private val scanResultEvent = SingleLiveEvent<ResponWrap<Any>?>()

    private val balanceEvent = SingleLiveEvent<BalanceBean?>()

    private val msgEvent = SingleLiveEvent<String>()

    private val checkRecordEvent = SingleLiveEvent<ResponWrap<CheckRecordBean>?>()

    private val bindResultData = MutableLiveData<ResponWrap<MutableList<String>?>?>()

    // 详情结果事件
    private val orderDetailsEvent = SingleLiveEvent<ResponWrap<OrderDetailsBean>?>()
    private val orderDetailsData = MutableLiveData<OrderDetailsBean?>()

    private val agentData = MutableLiveData<AgentBean>()

    /**
     * Reads `page`, which is a `val` set to 1 and never reassigned, so this is always 1.
     */
    val pagers : Int
        get(){return page}

    companion object

    /**
     * Code "1" posts a typed `VerifyConfirmResult`. Any other code shows the server `msg`, if
     * present, and clears the event. A network error only prints the trace and leaves the event
     * untouched.
     */
    fun fetchVerifyConfirm(oid: Int) {
        api.fetchVerifyConfirm(oid)
            .subscribe({
                if (it.code == "1") {
                    // Serializing `it.data` back to JSON and parsing it into `VerifyConfirmResult`
                    // gives a typed bean; fields absent from the JSON keep Gson's defaults.
                    val bean = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        VerifyConfirmResult::class.java
                    )
                    getVerifyConfirmEvent().setValue(bean)
                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    getVerifyConfirmEvent().clear()
                }
            }, { t->
                t.printStackTrace()
            })
    }
    fun getJxsScanQr2Event(): SingleLiveEvent<JxsScanQr2Result?> {
        return jxsScanQr2Event.value
    }

    fun getJxsScanLoginEvent(): SingleLiveEvent<jxsScanLoginBean> {
        return jxsScanLoginEvent
    }


    fun getVerifyConfirmEvent(): SingleLiveEvent<VerifyConfirmResult> {
        return verifyConfirmEvent.value
    }
    //扫码
    fun scanQrCode(
        qr: String,
    ) {
        // The reply has three outcomes: code "1" goes to `jxsScanQr2Event`, code "4" goes to
        // `jxsScanLoginEvent`, and anything else shows a toast and clears `jxsScanQr2Event`. The
        // login event is never cleared here, so it keeps whatever it last held.
        api.scanOfflineQr(
            qr
        ).subscribe (  {
            if (it.code == "1") {
                val bean = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    JxsScanQr2Result::class.java
                )
                getJxsScanQr2Event().setValue(bean)
            } else if (it.code == "4") {
                // Code "4" carries a different payload, parsed with the same Gson round trip into
                // `jxsScanLoginBean`.
                val baean = GsonUtils.fromJson<jxsScanLoginBean>(
                    GsonUtils.toJson(it.data),
                    jxsScanLoginBean::class.java
                )
                getJxsScanLoginEvent().setValue(baean)

            } else {
                // A null or empty `msg` skips the toast, but the event is still cleared below.
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
                getJxsScanQr2Event().clear()
            }
        } ,{ t->
            getJxsScanQr2Event().clear()
            t.printStackTrace()

        })
    }

    fun getScanResultEvent(): com.valtaza.base.utils.SingleLiveEvent<ResponWrap<Any>?> {
        return scanResultEvent
    }

    fun setSign(sign: Boolean) {
        this.sign = sign
    }

    private var sign: Boolean = false

    fun getMsgEvent(): SingleLiveEvent<String> {
        return msgEvent
    }


    fun getBindResultData(): MutableLiveData<ResponWrap<MutableList<String>?>?> {
        return bindResultData
    }

    fun getObjectResultEvent(): SingleLiveEvent<ResponWrap<Any>> {
        return getLazyObjectEvent()
    }

    fun getOrderFormEvent(): SingleLiveEvent<ResponWrap<OrderFormResp?>> {
        return orderFormEvent
    }


    fun getOrderFormResultEvent(): SingleLiveEvent<ResponWrap<OrderFormResp?>> {
        return orderFormResultEvent
    }


    fun getCheckRecordEvent(): SingleLiveEvent<ResponWrap<CheckRecordBean>?> {
        return checkRecordEvent
    }

    fun getToastEvent(): SingleLiveEvent<String?> {
        return toastEvent
    }

    fun getListResultEvent(): com.valtaza.base.utils.SingleLiveEvent<ResponWrap<MutableList<String>?>?> {
        return listResultEvent
    }

    fun getStringResultEvent(): com.valtaza.base.utils.SingleLiveEvent<com.valtaza.network.ResponWrap<String>> {
        return stringResultEvent
    }

    fun getNoteResultData(): MutableLiveData<ResponWrap<MutableList<String>?>?> {
        return noteResultData
    }

    fun getShopAgentData(): MutableLiveData<AgentBean> {
        return shopAgentData
    }
    fun getAgentData(): MutableLiveData<AgentBean> {
        return agentData
    }

    fun getDistributorListEvent(): SingleLiveEvent<DistributorList?> {
        return distributorListEvent
    }
    fun  getBalanceEvent(): SingleLiveEvent<BalanceBean?> {
        return balanceEvent
    }

    fun getCancelEvent(): SingleLiveEvent<ResponWrap<NewCancelBean?>?> {
        return cancelEvent
    }

    fun getObjectResultData(): MutableLiveData<ResponWrap<Any>> {
        return objectResultData
    }

    fun getStringListData(): MutableLiveData<MutableList<String>> {
        return stringListData
    }
    fun getOrderListEvent(): SingleLiveEvent<OrderListBean?> {
        return orderListEvent
    }

    /**
     * `next` defaults to 0 and `keyword` to "". Code "1" posts the parsed list. Code "0" clears
     * the event and shows `msg` as a long toast. Any other code posts nothing, so observers get no
     * update. A network error clears the event.
     */
    @SuppressLint("CheckResult")
    fun loadOrderList(
        type: Int,
        next: Int = 0,
        keyword: String = "",
        startTime: String? = null,
        endTime: String? = null,
        sortTime: Int? = null
    ) {
        LogUtils.e("=====requestType=" + type + " ")
        // Only the endpoint differs between this method, `queryOrderList` and `requestOrderList`;
        // all three write the same `orderListEvent`.
        api!!.fetchOrderList(
            type, next, keyword, startTime, endTime,
            sortTime
        ).subscribe( { wrap->
            val code = wrap?.code
            if (code == "1") {
                val bean: OrderListBean? = GsonUtils.fromJson<OrderListBean?>(
                    GsonUtils.toJson(wrap.data),
                    OrderListBean::class.java
                )
                getOrderListEvent().setValue(bean as OrderListBean?)
            } else if (code == "0") {
                getOrderListEvent().clear()
                ToastUtils.showLong(wrap?.msg)
            }
        },  { t->
            getOrderListEvent().clear()
            t.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun queryOrderList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String?,
        endTime: String?,
        sortTime: Int?
    ) {
        LogUtils.e("=====requestType=" + type + " ")
        // Same code handling as `loadOrderList`, but against `fetchYwyAcceptList`. Every argument
        // must be supplied because there are no defaults.
        api!!.fetchYwyAcceptList(
            type, next, keyword, startTime, endTime,
            sortTime
        ).subscribe( { wrap->
            val code = wrap?.code
            if (code == "1") {
                val bean: OrderListBean? = GsonUtils.fromJson<OrderListBean?>(
                    GsonUtils.toJson(wrap.data),
                    OrderListBean::class.java
                )
                getOrderListEvent().setValue(bean as OrderListBean?)
            } else if (code == "0") {
                getOrderListEvent().clear()
                ToastUtils.showLong(wrap?.msg)
            }
        },  { t->
            getOrderListEvent().clear()
            t.printStackTrace()
        })
    }

    //申请订单列表请求接口
    @SuppressLint("CheckResult")
    fun requestOrderList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String?,
        endTime: String?,
        sortTime: Int?
    ) {
        LogUtils.e("=====applyPType=" + type + " ")
        // Same code handling as `loadOrderList`, against `applyOrderList`. Results land in the
        // shared `orderListEvent`, so interleaved calls overwrite each other.
        api!!.applyOrderList(
            type, next, keyword, startTime, endTime,
            sortTime
        ).subscribe( { wrap ->
            val code = wrap?.code
            if (code == "1") {
                val bean: OrderListBean? = GsonUtils.fromJson<OrderListBean?>(
                    GsonUtils.toJson(wrap.data),
                    OrderListBean::class.java
                )

                getOrderListEvent().setValue(bean as OrderListBean?)

            } else if (code == "0") {
                getOrderListEvent().clear()
                ToastUtils.showLong(wrap?.msg)
            }
        },  { t->
            getOrderListEvent().clear()
            t.printStackTrace()
        })
    }

    /**
     * Posts the whole wrapper without checking `code`, so the observer must inspect `code` itself.
     * `limit` defaults to 10 records per page.
     */
    fun fetchCheckRecords(oid: Int, next: Int, limit: Int = 10) {
        api!!.fetchEditList(oid, next, limit).subscribe( { wrap ->
            getCheckRecordEvent().setValue(wrap)
        },  { t ->
            getCheckRecordEvent().clear()
            t.printStackTrace()
        })
    }
    fun fetchBalance(create_time: String, next: Int, type: Int,) {
        // Posts `wrap.data` whatever the `code` is. A failure posts null without printing the
        // error.
        api!!.fetchBalanceList( create_time, next, type).subscribe( { wrap ->
        getBalanceEvent().setValue(wrap.data)
        },  { t ->
            getBalanceEvent().setValue(null)
        })
    }

    private val page: Int = 1

    /**
     * Types 110 to 116 are turned into one filter field on the request. For example, 113 sets
     * `grade` = 2 and sends `type` 0. 116 sets `store_type` = 1 and sends `type` null. Any other
     * value is sent unchanged as `type`, with no filter field set.
     */
    fun loadShopList(next: Int, type: Int, keyword: String? = null) {
        // The constructor arguments are positional: `next`, then `type`, five nulls for the
        // optional filters, then `keyword`. The `when` below then overwrites single fields.
        var v = ShoplistBean(next, type, null, null, null, null, null, keyword)
        when (type) {
            110 -> { v.cash_status = 1
                v.type=0}
            111 -> { v.fee_status = 1
                v.type =0}
            112 -> { v.grade = 3
                v.type =0}
            113 -> { v.grade = 2
                v.type =0}
            114 -> { v.grade = 1
                v.type =0}
            115 -> { v.annual = 1
                v.type =0}
            116 -> { v.store_type = 1
                v.type =null}
        }
        // Posts `wrap.data` without checking `code`; a failure posts null, so observers of
        // `getShopListData` must handle null.
        api.fetchShopList(v).subscribe(
            { wrap -> getShopListData().setValue(wrap.data) },
            { e ->
                getShopListData().setValue(null)
                e.printStackTrace()
            })
    }
    fun  fetchAgentBean(oid: Int, next: Int, keyWorld: String?) {
        // Posts the sub-user list into `agentData`, not `shopAgentData`; `searchAgents` is the
        // method that feeds `shopAgentData`.
        api.fetchSubUserList(
            oid,
            next,
            keyWorld
        ).subscribe(
            { wrap -> getAgentData().value = wrap.data },
            { e ->
                getAgentData().value = null
                e.printStackTrace()
            })
    }
    fun updateOrderNote(oid: Int, note: String) {
        // Only `code` and `msg` are forwarded, in a new wrapper with null data. A failure posts
        // null itself rather than a wrapper.
        api!!.updateNote( oid,note)
            .subscribe( { wrap ->
                getNoteResultData().setValue(ResponWrap<MutableList<String>?>(null, wrap.code, wrap.msg))
            },  { t ->
                getNoteResultData().value = null
            })
    }

    fun fetchOrderDetail(oid: Int, num: Int) {
        // Calls `verifyDistributor` and posts the whole reply to `objectResultData`. That holder
        // is also written by `acceptOrder` and `deliverOrder` through `postResult`.
        api.verifyDistributor(oid, num).subscribe(
            { wrap ->
                getObjectResultData().setValue(wrap)
            },
            { t ->
                getObjectResultData().setValue(null)
            }
        )
    }
    /**
     * Any of `oid`, `outNo` and `uid` may be null; the repository receives them as given.
     */
    fun fetchOrderForm(oid: Int?, outNo: String? = null, uid: Int? = null) {

        api!!.fetchShopOrderDetail( oid, outNo, uid)
            .subscribe( { wrap ->
                if (wrap.code == "1") {
                    val list = GsonUtils.fromJson(
                        GsonUtils.toJson(wrap.data),
                        OrderFormResp::class.java
                    )
                    // `over_time` is written to `PrefsCache` before the event is posted, so it is
                    // already stored when observers are notified. This is the only shown path that
                    // updates `shopOverTime`.
                    PrefsCache.shopOverTime = list.over_time
                    getOrderFormEvent().setValue(ResponWrap(list, wrap.code, wrap.msg))
                } else {
                    // Any code other than "1" still posts a wrapper, with null data, so the
                    // observer sees `code` and `msg`. A network error instead posts null.
                    getOrderFormEvent().setValue(ResponWrap(null, wrap.code, wrap.msg))
                }
            },  { t ->
                getOrderFormEvent().setValue(null)
                t.printStackTrace()
            })
    }

    fun  fetchOrderFormByQr(oid: Int, qr: String) {
        // Code "1" posts a typed `OrderFormResp`, and code "0" posts a wrapper with null data.
        // Other codes post nothing. A network error posts null.
        api.scanVerify(
            oid,
            qr
        ).subscribe(
            { wrap ->
                if (wrap?.code == "1") {
                    val list = GsonUtils.fromJson(
                        GsonUtils.toJson(wrap.data),
                        OrderFormResp::class.java
                    )

                    getOrderFormResultEvent().setValue(
                        ResponWrap(
                            list,
                            wrap.code,
                            wrap.msg
                        )
                    )
                } else if ((wrap?.code == "0")) {
                    getOrderFormResultEvent().setValue(
                        ResponWrap(
                            null,
                            wrap.code,
                            wrap.msg
                        )
                    )

                }
            },
            { t ->
                getOrderFormResultEvent().value = null
                t.printStackTrace()
            })
    }

    fun fetchStringList() {
        // `data` is copied into a new mutable list. Null data, or a failure, posts null.
        api.fetchCancelReasons()
            .subscribe(
                {wrap -> getStringListData().setValue(wrap.data?.toMutableList())},
                {t ->
                    getStringListData().setValue(null)
                    t.printStackTrace()
                })
    }

    fun scanOrderQr(str: String, type: Int) {
        // Picks 1 only when the text has "/S/?uid=" but not "/S/?sid=". For example,
        // ".../S/?uid=5" gives 1, while ".../S/?sid=3&uid=5" and text with neither marker both
        // give 2.
        val i = if ((!str.contains("/S/?sid=") && str.contains("/S/?uid="))) 1 else 2
        // The request is built positionally from the raw scanned text, the derived kind and the
        // caller's `type`. The whole reply goes to the lazily built object event.
        api.scanOrder(ScantCodeOrderReq(str, i,type))
            .subscribe(
                { wrap ->
                    getObjectResultEvent().setValue(wrap)
                },
                { t ->
                    getObjectResultEvent().clear()
                    t.printStackTrace()
                })
    }

    fun updateOrderNum(c_uid: Int, oid: Int, num: Int) {
        // Success posts the list to `listResultEvent`, but failure posts null to `toastEvent`
        // instead. Observers of the list event therefore get nothing when the call errors.
        api!!.confirmScan( c_uid, oid, num)
            .subscribe( { wrap ->
                        getListResultEvent().setValue(ResponWrap(wrap.data?.toMutableList(), wrap.code, wrap.msg))
            },  { t ->
                getToastEvent().setValue(null)
            })
    }

    fun deleteOrder(oid: Int) {
        // Only the server `msg` reaches the UI, through `toastEvent`; failure posts null, so the
        // observer must handle a null message.
        api!!.deleteOrder(oid)
            .subscribe( { wrap ->

                getToastEvent().setValue(wrap.msg)
            },  { t ->
                getToastEvent().setValue(null)
            })
    }

    fun rejectOrder(oid: Int, reason: String) {
        // Uses the same `toastEvent` as `deleteOrder`. The message alone does not show which call
        // produced it.
        api!!.rejectOrder(oid, reason)
            .subscribe( { wrap ->
                getToastEvent().setValue(wrap.msg)
            },  { t ->
                getToastEvent().setValue(null)
                t.printStackTrace()
            })
    }
    fun cancelOrderWithNote(oid: Int, note: String) {
        // Forwards the note as the cancel reason. Success and failure are reported the same way as
        // `deleteOrder`.
        api!!.cancelOrder( oid, note)
            .subscribe( { wrap ->
                getToastEvent().setValue(wrap.msg)
            },  { t ->
                getToastEvent().setValue(null)
            })
    }

    fun bindOrderStatus(oid: Int, uid: Int) {
        // Posts a wrapper with null data carrying `code` and `msg`. Failure clears the event
        // instead of posting null. `assignOrder` also routes here.
        api!!.bindOrder( oid, uid)
            .subscribe( { wrap ->
                getStringResultEvent().setValue(ResponWrap<String>(null, wrap.code, wrap.msg))
            },  { t ->
                getStringResultEvent().clear()
                t.printStackTrace()
            })
    }


    fun unbindOrder(oid: Int, uid: Int) {
        // Reports through `msgEvent` rather than `toastEvent`; failure posts null.
        api!!.unbindOrder( oid, uid)
            .subscribe( { wrap ->
                getMsgEvent().setValue(wrap.msg)
            },  { t ->
                getMsgEvent().setValue(null)
                t.printStackTrace()
            })
    }

    fun fetchCancelInfo() {
        // Code "1" posts the parsed `NewCancelBean`, and code "0" posts a wrapper with null data.
        // Other codes post nothing. A network error clears the event.
        api.fetchNewCancelReasons()
            .subscribe( { wrap->
                val code = wrap!!.code
                if (code == "1") {
                    val bean: NewCancelBean? = GsonUtils.fromJson<NewCancelBean?>(
                        GsonUtils.toJson(wrap.data),
                        NewCancelBean::class.java
                    )
                    getCancelEvent().setValue(ResponWrap<NewCancelBean?>(bean, wrap.code, wrap.msg))
                } else if (code == "0") {
                    getCancelEvent().setValue(ResponWrap<NewCancelBean?>(null, wrap.code, wrap.msg))
                }
            },  {t-> getCancelEvent().clear()
                t.printStackTrace()
            })
    }

    fun fetchDistributorList(next: Int = 0, orderType: Int? = null) {
        // `orderType` is optional. Results share `distributorListEvent` with
        // `fetchDistributorPage`, and failure posts null there.
        api.fetchDeliveryManList(
            next,
            orderType
        ).subscribe( { wrap->
                getDistributorListEvent().setValue(wrap.data)
            }, { e ->
                getDistributorListEvent().setValue(null)
                e.printStackTrace()
            })
    }

    fun fetchDistributorPage(next: Int) {

        // Takes only the page cursor and calls the direct endpoint. It writes the same holder as
        // `fetchDistributorList`.
        api.fetchDeliveryManListDirect(next)
            .subscribe( {wrap -> getDistributorListEvent().setValue(wrap.data)
            },  { e ->
                getDistributorListEvent().setValue(null)
                e.printStackTrace()
            })
    }

    fun submitScanQr(uid: Int, oid: Int, qr: String) {

        // Posts the whole reply unchecked. Failure clears the event without printing the error.
        api.verifyOrderEx( uid, oid, qr)
            .subscribe(
                { wrap ->
                    getScanResultEvent().setValue(wrap) },

                { e ->
                    getScanResultEvent().clear()
                }
            )

    }

    fun searchAgents(keyword: String, next: Int, isSign: Int = -1) {

        // `isSign` defaults to -1 and is passed through unchanged. Results go to `shopAgentData`.
        api.fetchUserList( keyword, next, isSign).subscribe(
                { wrap -> getShopAgentData().value = wrap.data },
                { e ->
                    getShopAgentData().value = null
                    e.printStackTrace()
                }
            )

    }

    // 撤回返货申请、取消核销、转单、分配配送员：the server msg goes to the toast event, failure posts null.
    fun revokeReturn(oid: Int, note: String) = postMsg(api.revokeOrder(oid, note))

    /**
     * Goes through `postMsg`, so the UI sees only the server message, or null on failure.
     */
    fun cancelWriteOff(oid: Int, note: String) = postMsg(api.verifyCancelRevoke(oid, note))

    // The agent search sends the same 转单 and 接受 as assignUser (transferSalesMan) and bindOrder.
    fun transferOrder(oid: Int, uid: Int) = postMsg(api.transferSalesMan(oid, uid))

    /**
     * Delegates to `bindOrderStatus`, so its result arrives on `stringResultEvent`, not on
     * `toastEvent` like `transferOrder`.
     */
    fun assignOrder(oid: Int, uid: Int) = bindOrderStatus(oid, uid)

    // 经销商接单、配送：the whole reply goes to objectResultData (code "2" asks for WeChat binding), failure posts null.
    fun acceptOrder(oid: Int, uid: Int) = postResult(api.acceptOrder(oid, uid))

    /**
     * Goes through `postResult`, sharing `objectResultData` with `acceptOrder` and
     * `fetchOrderDetail`.
     */
    fun deliverOrder(oid: Int) = postResult(api.deliveryOrder(oid))

    /**
     * Posts the reply as it is, without checking `code`, so the observer reads `code` itself.
     * Failure posts null.
     */
    private fun postResult(request: io.reactivex.Single<ResponWrap<Any>>) {
        request.subscribe({ wrap -> getObjectResultData().setValue(wrap) }, { t ->
            getObjectResultData().setValue(null)
            t.printStackTrace()
        })
    }

    /**
     * The `out`/`*` projection lets any `ResponWrap` be passed here, because only `msg` is read.
     */
    private fun postMsg(request: io.reactivex.Single<out ResponWrap<*>>) {
        request.subscribe({ wrap -> getToastEvent().setValue(wrap.msg) }, { t ->
            getToastEvent().setValue(null)
            t.printStackTrace()
        })
    }
}
