/*
 * Loads promoting shops for the salesperson screen page by page, keeping at most one request in
 * flight. Every query first calls `cancelPending`, which disposes the previous request and runs
 * its stored `onFail` so its caller is not left waiting. Updating the location or the keyword
 * writes the new value to state and then queries again. A query without both latitude and
 * longitude fails at once, without a network call.
 */
package app.promoting.ui

import io.reactivex.disposables.SerialDisposable
import app.mvi.ScreenPresenter
import app.employee.isValidState
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R

class PromotingShopViewModel(state: SomeonePromotingBySalespersonState) :
    ScreenPresenter<SomeonePromotingBySalespersonState>(state) {

    /**
     * `LazyThreadSafetyMode.NONE` assumes the repository is first used from a single thread.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    /**
     * Setting a new subscription disposes the one it replaces, so only the latest request can
     * deliver results.
     */
    private val disposables = SerialDisposable()

    override fun queryByRefreshLayout(action: Int, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        cancelPending()

        withState { s ->
            if (s.latitude == null || s.longitude == null) {
                onFail?.invoke()
                return@withState
            }
            // When `action.isValidState()` is true, the query restarts at page 1 and results
            // replace the list. Otherwise it uses the stored `next` and appends. Example: with 10
            // shops and next=2, a load-more request sends next=2 and 8 returned shops give 18.
            val request = if (action.isValidState()) s.toRequest().copy(next = 1) else s.toRequest()
            // Kept so a later `cancelPending` can report this request as failed.
            pendingOnFail = onFail
            disposables.set(
                repository.getSomeonePromotingShops(request).subscribe(
                    { response ->
                        pendingOnFail = null
                        // Only code "1" counts as success. Any other code shows the server
                        // message, if it is non-empty, and fails.
                        if (response.code == "1") {
                            val data = response.data
                            val shopList = data?.list ?: emptyList()

                            setState {
                                // `storeList` here comes from the state current at update time,
                                // not from the captured `s`.
                                val nextList = if (action.isValidState()) shopList else storeList + shopList
                                // A missing `limit` falls back to the page size from the state the
                                // request was built from.
                                val belowLimit = shopList.size < (data?.limit ?: s.pageSize)
                                copy(
                                    storeList = nextList,
                                    next = data?.next ?: s.next,
                                    loadMoreEnable = belowLimit
                                )
                            }
                            onSuccess?.invoke()
                        } else {
                            response.msg?.takeIf { it.isNotEmpty() }?.let {
                                ToastUtils.showShort(it)
                            }
                            onFail?.invoke()
                        }
                    },
                    { throwable ->
                        pendingOnFail = null
                        ToastUtils.showShort(R.string.network_exception_retry)
                        onFail?.invoke()
                        throwable.printStackTrace()
                    }
                )
            )
        }
    }

    fun updateLocation(latitude: String, longitude: String) {
        setState {
            copy(latitude = latitude, longitude = longitude)
        }
        queryByRefreshLayout()
    }

    /**
     * Clears the list and resets to page 1, so results for the old keyword are not shown while the
     * new query runs.
     */
    fun updateKeyword(value: String) {
        setState {
            copy(keyword = value, storeList = emptyList(), next = 1, loadMoreEnable = false)
        }
        queryByRefreshLayout()
    }

    private var pendingOnFail: (() -> Unit)? = null

    /**
     * Reads and clears the callback before disposing, so it runs at most once. The disposed
     * request can no longer call its own handlers.
     */
    fun cancelPending() {
        val callback = pendingOnFail
        pendingOnFail = null
        disposables.set(null)
        callback?.invoke()
    }

    /**
     * Drops the pending callback without calling it and disposes the container permanently.
     */
    override fun onCleared() {
        pendingOnFail = null
        disposables.dispose()
        super.onCleared()
    }
}
