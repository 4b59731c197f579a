/*
 * Loads store lists for the review screens and sends review updates, reporting results through two
 * single-shot events. The list loaders convert a response with code "1" into a CheckShopListResult
 * on shopEvent, or show the message and fire the event empty. The update methods post the raw
 * response on responseLiveData, or fire it empty on error.
 */
package com.valtaza.agent.activity.checkStore.viewModels

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.CheckShopListResult
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiRepository
import app.repository.StoreRepository

class ListStoresReviewedViewModel : ViewModel() {

    var checkShopRepository: AgentApiRepository = AgentApiRepository.getInstance()
    var storeRepository: StoreRepository = StoreRepository.getInstance()
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the event is created unguarded on first access.
     */
    val shopListEvent = lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<CheckShopListResult>()
    }
    val responseEvent = lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<ResponWrap<Any>>()
    }

    /**
     * shopEvent and responseLiveData read through these getters, so every method shares the same
     * two lazily created events.
     */
    val responseResult: SingleLiveEvent<ResponWrap<Any>>
        get() = responseEvent.value
    val shopListResult: SingleLiveEvent<CheckShopListResult>
        get() = shopListEvent.value
    /**
     * Only the subscription made in loadStoreList is added here.
     */
    private val disposables = CompositeDisposable()

    //审核通过/拒绝列表
    fun loadStoreList(next: Int, keyStr: String?) {
        // The first argument goes to shopList as next; keyStr may be null.
        val disposable = checkShopRepository.shopList(next, keyStr)
            .subscribe({ result ->
                if (result.code == "1") {
                    // data is serialized back to JSON and parsed again to get a typed
                    // CheckShopListResult from the untyped payload.
                    val checkShopListResult: CheckShopListResult =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(result.data), CheckShopListResult::class.java
                        )
                    shopEvent.value = checkShopListResult
                } else {
                    ToastUtils.showShort(result.msg)
                    // Firing the event without a list still lets observers react to a failed load.
                    shopEvent.call()
                }
            }, {
                // A network or stream error is handled like a failed code, without a toast.
                shopEvent.call()
                it.printStackTrace()
            })
        disposables.add(disposable)
    }

    override fun onCleared() {
        // Clearing before super.onCleared disposes the kept list request when the ViewModel is
        // destroyed.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Alias of shopListResult used by all three list loaders.
     */
    val shopEvent: SingleLiveEvent<CheckShopListResult>
        get() = shopListResult

    /**
     * Same flow as loadStoreList, but status selects which list storeRepository returns.
     */
    fun loadStoreListByStatus(status: Int, next: Int, keyStr: String?) {
        storeRepository.getCheckShopList(status, next, keyStr)
            .subscribe({ result ->
                if (result.code == "1") {
                    val checkShopListResult: CheckShopListResult =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(result.data), CheckShopListResult::class.java
                        )
                    shopEvent.value = checkShopListResult
                } else {
                    ToastUtils.showShort(result.msg)
                    shopEvent.call()
                }
            }, {
                shopEvent.call()
                it.printStackTrace()
            })
    }

    //店铺批量审核
    fun updateStoreStatus(list: List<Int>, status: Int) {
        // list holds the store ids sent with one status to checkBatch.
        checkShopRepository.checkBatch(list, status)
            .subscribe({ result ->
                responseLiveData.value = result
            }, { e ->
                responseLiveData.call()
                e.printStackTrace()
            })
    }


    /**
     * cashStatus is sent with status for every id in list.
     */
    fun updateCashStatus(list: List<Int>, status: Int, cashStatus: Int) {
        storeRepository.checkShopCashBatch(list, status, cashStatus)
            .subscribe({ result ->
                responseLiveData.value = result
            }, { e ->
                responseLiveData.call()
                e.printStackTrace()
            })
    }

    //营业执照批量修改
    fun updateOpenStatus(list: List<Int>, status: Int, open_status: Int) {
        storeRepository.checkOpenShopBatch(list, status, open_status)
            .subscribe({ result ->
                responseLiveData.value = result
            }, { e ->
                responseLiveData.call()
                e.printStackTrace()
            })
    }

    //店铺单个批审核
    fun updateStatusById(id: Int, status: Int) {
        // Single-store counterpart of updateStoreStatus, using checkDSBatch.
        checkShopRepository.checkDSBatch(id, status)
            .subscribe({ result ->
                responseLiveData.value = result
            }, { e ->
                responseLiveData.call()
                e.printStackTrace()
            })
    }


    /**
     * Alias of responseResult shared by all four update methods.
     */
    val responseLiveData: SingleLiveEvent<ResponWrap<Any>>
        get() = responseResult

    /**
     * Same success and failure handling as the other loaders, filtered by open_status.
     */
    fun loadStoreListByOpenStatus(open_status: Int, next: Int, keyStr: String?) {
        storeRepository.getCheckOpenShopList(open_status, next, keyStr)
            .subscribe({ result ->
                if (result.code == "1") {
                    val checkShopListResult: CheckShopListResult =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(result.data), CheckShopListResult::class.java
                        )
                    shopEvent.value = checkShopListResult
                } else {
                    ToastUtils.showShort(result.msg)
                    shopEvent.call()
                }
            }, {
                shopEvent.call()
                it.printStackTrace()
            })
    }
}
