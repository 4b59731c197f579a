/*
 * Loads store goods data for a store screen and publishes it through three single-fire events.
 * requestData chooses between two repository calls by show: show 0 builds a StoreDetailRequest for
 * queryOrderGoodsList and reports into storeInfo, while any other show calls getStoreDetailList
 * and routes show 1 results to storeInfo and show 2 results to storeInfoAlt. requestStoreDis
 * fetches a StoreDisReset into storeDisInfo. Response data, typed Any, is serialized back to JSON
 * with Gson and parsed into the typed bean, and failure paths fire the matching event with call()
 * instead of a value.
 */
package com.valtaza.agent.activity.newStore.modle

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.StoreDisReset
import com.valtaza.agent.modules.StoreDetailRequest
import com.valtaza.agent.modules.StoreInfoReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.StoreRepository

class StoreInfoViewModel : ViewModel() {
    /**
     * LazyThreadSafetyMode.NONE creates the repository on first use with no synchronization, so it
     * assumes single-thread access.
     */
    val repository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }
    val storeInfo = SingleLiveEvent<StoreInfoReset?>()
    /**
     * Receives show 2 results from requestData; storeInfo receives the show 0 and show 1 results.
     */
    val storeInfoAlt = SingleLiveEvent<StoreInfoReset?>()
    val storeDisInfo = SingleLiveEvent<StoreDisReset?>()
    /**
     * Holds the show 0 subscription from requestData and is disposed in onCleared.
     */
    private val disposables = CompositeDisposable()


    fun requestData(
        sid: String,
        next: Int,
        limit: Int,
        keyword: String? = null,
        show: Int,
        shopOrDis: Int = 0,
        isOffline: Int = 0,
    ) {
        LogUtils.d("requestData: sid = $sid, show = $show, keyword = $keyword, shopOrDis = $shopOrDis")
        if (show == 0) {
            // shopOrDis picks which constructor slot gets the cached store id: 1 fills the second,
            // 0 fills the fifth, and any other value leaves both null. Ids that do not parse as
            // Int become null through toIntOrNull.
            val request = repository.queryOrderGoodsList(
                StoreDetailRequest(
                    sid.toIntOrNull(),
                    if (shopOrDis == 1) PrefsCache.getStoreId()
                        .toIntOrNull() else null,
                    PrefsCache.getUserId().toIntOrNull(),
                    keyword,
                    if (shopOrDis == 0) PrefsCache.getStoreId()
                        .toIntOrNull() else null,
                    isOffline,
                    next,
                    limit
                )
            )
            disposables.add(request.subscribe(Consumer<ResponWrap<Any>> { response ->
                when (response.code) {
                    "1" -> {
                        val detail = GsonUtils.fromJson<StoreInfoReset>(
                            GsonUtils.toJson(response.data),
                            StoreInfoReset::class.java
                        )
                        storeInfo.value = detail
                    }

                    else -> {
                        // Any code other than "1", and any thrown error, fires storeInfo through
                        // call() with no parsed value.
                        storeInfo.call()
                    }
                }
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                storeInfo.call()
            }))
        } else {
            // Here is_shelf is fixed at 1, and sid is passed as the raw string.
            val request = repository.getStoreDetailList(
                sid = sid,
                next = next,
                limit = limit,
                is_shelf = 1,
                keyword = keyword,
                show = show
            )
            request.subscribe(Consumer<ResponWrap<Any>> { response ->
                when (response.code) {
                    "1" -> {
                        val res = GsonUtils.fromJson<StoreInfoReset>(
                            GsonUtils.toJson(response.data),
                            StoreInfoReset::class.java
                        );
                        // A show other than 1 or 2 parses the data but publishes it to no event.
                        when (show) {
                            1 -> {
                                storeInfo.value = res
                            }

                            2 -> {
                                storeInfoAlt.value = res
                            }
                        }
                    }

                    "0" -> {
                        if (response.msg.isNullOrEmpty().not()) {
                            // A message equal to the login_not_config_shop string resource is not
                            // toasted, but the event below still fires.
                            if (response.msg != StringUtils.getString(R.string.login_not_config_shop)) ToastUtils.showShort(
                                response.msg
                            )
                        }
                        when (show) {
                            1 -> {
                                storeInfo.call()
                            }

                            2 -> {
                                storeInfoAlt.call()
                            }
                        }
                    }
                }
            }, Consumer<Throwable> { throwable ->
                if (throwable.message.isNullOrEmpty().not()) {
                    ToastUtils.showShort(throwable.message)
                }
                throwable.printStackTrace()
                when (show) {
                    1 -> storeInfo.call()
                    2 -> storeInfoAlt.call()
                }
            })
        }

    }

    override fun onCleared() {
        // dispose also disposes any subscription added to the container afterward.
        disposables.dispose()
        super.onCleared()
    }


    /**
     * Code "0" toasts a non-empty message and leaves storeDisInfo unchanged; errors are only
     * printed, and other codes do nothing.
     */
    fun requestStoreDis(sid: Int) {
        val request = repository.getDisStoreOrInfo(sid = sid)
        request.subscribe(Consumer<ResponWrap<Any>> { response ->
            when (response.code) {
                "1" -> {
                    val data = GsonUtils.fromJson<StoreDisReset>(
                        GsonUtils.toJson(response.data),
                        StoreDisReset::class.java
                    )
                    storeDisInfo.value = data
                }

                "0" -> {
                    if (response.msg.isNullOrEmpty().not()) {
                        ToastUtils.showShort(response.msg)
                    }
                }
            }
        }, Consumer<Throwable> { throwable ->
            throwable.printStackTrace()
        })
    }
}
