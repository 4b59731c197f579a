/*
 * Loads paged lists of shops under review and sends batch status changes for them, handing every
 * outcome to the screen through two single-fire events. The three list fetches differ only in
 * repository and filter, and all of them publish to shopListEvent: a parsed CheckShopListResult
 * when the response code is "1", or a call with no result when the code differs or the request
 * errors. The three batch updates publish to responseEvent, passing the raw response through
 * unchecked. Because each kind of request shares one event, observers cannot tell which call
 * produced a given emission.
 */
package com.valtaza.agent.activity.checkStore

import androidx.lifecycle.ViewModel
import app.repository.AgentApiRepository
import app.repository.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.CheckShopListResult
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

class RelatedStoreReviewViewModel : ViewModel() {

    var storeApi: AgentApiRepository = AgentApiRepository.getInstance()
    var shopApi: StoreRepository = StoreRepository.getLazyInstance()

    /**
     * Both events are created on first access without locking, and the public getters below return
     * these same objects.
     */
    val lazyShopListEvent: SingleLiveEvent<CheckShopListResult> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    val lazyResponseEvent: SingleLiveEvent<ResponWrap<Any>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }

    val shopListEvent: SingleLiveEvent<CheckShopListResult>
        get() = lazyShopListEvent
    val responseEvent: SingleLiveEvent<ResponWrap<Any>>
        get() = lazyResponseEvent

    /**
     * The paging value next and the optional search text keyStr go to the repository unchanged.
     */
    fun fetchShopList(next: Int, keyStr: String?) {
        storeApi.getCheckShopList( next, keyStr)
                .subscribe({ response ->
                    if (response.code == "1") {
                        // The untyped data is serialized back to JSON and parsed again, which
                        // turns whatever shape it was read into into a CheckShopListResult.
                        var result =
                                GsonUtils.fromJson<CheckShopListResult>(
                                        GsonUtils.toJson(response.data),
                                        CheckShopListResult::class.java
                                )
                        shopListEvent.value = result
                    } else {
                        // A non-success code shows the server message as a toast before firing the
                        // empty event.
                        ToastUtils.showShort(response.msg)
                        shopListEvent.call()
                    }
                }) {
                    // A transport or parse error prints the stack trace and fires the event without
                    // a result, so observers of shopListEvent get a signal in that case too.
                    shopListEvent.call()
                    it.printStackTrace()
                }
    }

    /**
     * This handles responses the same way as fetchShopList, but it queries shopApi filtered by
     * open_status.
     */
    fun fetchShopListByOpenStatus(open_status: Int, next: Int, keyStr: String?) {
        shopApi.getCheckOpenShopList(open_status, next, keyStr)
                .subscribe({ response ->
                    if (response.code == "1") {
                        var result =
                                GsonUtils.fromJson<CheckShopListResult>(
                                        GsonUtils.toJson(response.data),
                                        CheckShopListResult::class.java
                                )
                        shopListEvent.value = result
                    } else {
                        ToastUtils.showShort(response.msg)
                        shopListEvent.call()
                    }
                }) {
                    shopListEvent.call()
                    it.printStackTrace()
                }
    }

    /**
     * Here shopApi is filtered by a review status rather than by open status.
     */
    fun fetchShopListByStatus(status: Int, next: Int, keyStr: String?) {
        shopApi.getCheckShopList(status, next, keyStr)
                .subscribe({ response ->
                    if (response.code == "1") {
                        var result =
                                GsonUtils.fromJson<CheckShopListResult>(
                                        GsonUtils.toJson(response.data),
                                        CheckShopListResult::class.java
                                )
                        shopListEvent.value = result
                    } else {
                        ToastUtils.showShort(response.msg)
                        shopListEvent.call()
                    }
                }) {
                    shopListEvent.call()
                    it.printStackTrace()
                }
    }


    /**
     * The response goes to observers whatever its code, so they must check success themselves;
     * only a thrown error fires the event without a response.
     */
    fun batchUpdateStatus(list: List<Int>, status: Int) {
        storeApi.checkBatch(list, status)
                .subscribe({ response ->
                    responseEvent.value = response
                }) {
                    responseEvent.call()
                    it.printStackTrace()
                }
    }

    /**
     * The cashStatus value is sent together with the review status for every id in list, and the
     * result reaches responseEvent like batchUpdateStatus.
     */
    fun updateCashStatus(list: List<Int>, status: Int, cashStatus: Int) {
        shopApi.checkShopCashBatch(list, status, cashStatus)
                .subscribe({ response ->
                    responseEvent.value = response
                }) {
                    responseEvent.call()
                    it.printStackTrace()
                }
    }

    /**
     * The open_status value is sent together with the review status for every id in list, and the
     * result goes to the same responseEvent.
     */
    fun updateOpenStatus(list: List<Int>, status: Int, open_status: Int) {
        shopApi.checkOpenShopBatch(list, status, open_status)
                .subscribe({ response ->
                    responseEvent.value = response
                }) {
                    responseEvent.call()
                    it.printStackTrace()
                }
    }

}
