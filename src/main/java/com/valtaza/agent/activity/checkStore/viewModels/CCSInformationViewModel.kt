/*
 * Requests a cash list from StoreRepository and publishes the parsed result through a single live
 * event that the screen observes. Each fetch is added to a CompositeDisposable, which is cleared
 * with the ViewModel. A response with code "1" delivers a CheckShopCashListResult. Any other code
 * shows its message as a toast, and that case and request errors both fire the event without
 * setting a value.
 */
package com.valtaza.agent.activity.checkStore.viewModels

import androidx.lifecycle.ViewModel
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.CheckShopCashListResult
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.StoreRepository

class CCSInformationViewModel : ViewModel() {

    fun getCashListResult(): SingleLiveEvent<CheckShopCashListResult> { return cashListLiveData}

    private var cashApi: StoreRepository =
            StoreRepository.instance

    private val disposables = CompositeDisposable()

    private val cashListLiveData : SingleLiveEvent<CheckShopCashListResult> by lazy {
        SingleLiveEvent<CheckShopCashListResult>()
    }

    /**
     * The two arguments reach the repository in the order keyStr, next.
     */
    fun fetchCashList(next: Int, keyStr: String?) {
        disposables.add(cashApi.getCheckShopCashList(keyStr,next)
            .subscribe(Consumer {
                if (it.code == "1") {
                    // it.data is serialized to JSON and parsed again, which turns the payload into
                    // the typed CheckShopCashListResult.
                    val checkShopCashListResult: CheckShopCashListResult =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            CheckShopCashListResult::class.java
                        )
                    getCashListResult().value = checkShopCashListResult
                } else {
                    ToastUtils.showShort(it.msg)
                    getCashListResult().call()
                }
            }, Consumer {
                // Request errors are printed and observers are notified with no result set.
                it.printStackTrace()
                getCashListResult().call()
            }))
    }

    /**
     * Clearing disposes pending fetches, so their callbacks no longer touch the event after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
