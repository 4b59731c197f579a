/*
 * Loads store review history from four different StoreRepository queries and publishes each parsed
 * page through one shared single live event. Every fetch method takes the same path. It subscribes
 * and checks that the response code is "1", then re-parses the payload into CheckShopLogListResult
 * and sets it as the event value. Otherwise it shows the message as a toast and fires the event
 * empty. Because all four methods feed the same event, observers cannot tell which query produced
 * a result. With overlapping requests, the response that arrives last is the one delivered.
 */
package com.valtaza.agent.activity.checkStore.viewModels

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import io.reactivex.functions.Consumer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.OfflineStoreListHistoryBody
import com.valtaza.agent.api.data.PendingStoreListHistoryBody
import com.valtaza.agent.modules.CheckShopLogListResult
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.StoreRepository

/**
 * Suppresses lint's warning about ignoring the Disposable returned by subscribe, which every fetch
 * method below does.
 */
@SuppressLint("CheckResult")
class ListStoresReviewedHistoryViewModel : ViewModel() {

    fun getHistoryLiveEvent(): SingleLiveEvent<CheckShopLogListResult> {
        return historyLiveData
    }

    private var storeApi: StoreRepository =
            StoreRepository.instance

    private val historyLiveData : SingleLiveEvent<CheckShopLogListResult> by lazy {
        SingleLiveEvent<CheckShopLogListResult>()
    }

    fun fetchStoreHistory(start: String, end: String, next: Int, status: Int?) {
        storeApi.getCheckOpenShopLogList(start, end, next, status)
                .subscribe(Consumer {
                    if (it.code == "1") {
                        // Round-tripping it.data through JSON turns the payload into the typed
                        // CheckShopLogListResult.
                        val storesListResult: CheckShopLogListResult =
                                GsonUtils.fromJson(
                                        GsonUtils.toJson(it.data),
                                        CheckShopLogListResult::class.java
                                )

                        getHistoryLiveEvent().value = storesListResult
                    } else {
                        ToastUtils.showShort(it.msg)
                        getHistoryLiveEvent().call()
                    }
                }, Consumer {
                    // Request errors are printed and fire with no result so observers still hear back.
                    it.printStackTrace()
                    getHistoryLiveEvent().call()
                })
    }

  fun fetchOfflineStoreHistory(start: String, end: String, next: Int, status: Int?) {
    // The body takes status first, then start, end and next, which differs from the method's
    // parameter order.
    storeApi.queryCheckLogDs(OfflineStoreListHistoryBody(status,start,end,next))
      .subscribe(Consumer {
          if (it.code == "1") {
            val storesListResult: CheckShopLogListResult =
              GsonUtils.fromJson(
                GsonUtils.toJson(it.data),
                CheckShopLogListResult::class.java
              )

            getHistoryLiveEvent().value = storesListResult
          } else {
            ToastUtils.showShort(it.msg)
            getHistoryLiveEvent().call()
          }
      }, Consumer {
        // Same error handling as fetchStoreHistory: print the error and fire the event with no
        // value.
        it.printStackTrace()
        getHistoryLiveEvent().call()
      })
  }

  fun fetchPendingStoreHistory(start: String, end: String, next: Int, status: Int?) {
    // Same argument order as the offline body: status leads, followed by start, end and next.
    storeApi.queryJxsCheckOpenShopLog(PendingStoreListHistoryBody(status,start,end,next))
      .subscribe(Consumer {
        if (it.code == "1") {
          val storesListResult: CheckShopLogListResult =
            GsonUtils.fromJson(
              GsonUtils.toJson(it.data),
              CheckShopLogListResult::class.java
            )

          getHistoryLiveEvent().value = storesListResult
        } else {
          ToastUtils.showShort(it.msg)
          getHistoryLiveEvent().call()
        }
      }, Consumer {
        it.printStackTrace()
        getHistoryLiveEvent().call()
      })
  }

  fun fetchReviewedStoreHistory(start: String, end: String, next: Int, status: Int?) {
    // Arguments go to the repository positionally in the order start, end, next, status, as in
    // fetchStoreHistory.
    storeApi.getCheckShopListLog(start, end, next, status)
      .subscribe(Consumer {
        if (it.code == "1") {
          val storesListResult: CheckShopLogListResult =
            GsonUtils.fromJson(
              GsonUtils.toJson(it.data),
              CheckShopLogListResult::class.java
            )

          getHistoryLiveEvent().value = storesListResult
        } else {
          ToastUtils.showShort(it.msg)
          getHistoryLiveEvent().call()
        }
      }, Consumer {
        it.printStackTrace()
        getHistoryLiveEvent().call()
      })
  }
}
