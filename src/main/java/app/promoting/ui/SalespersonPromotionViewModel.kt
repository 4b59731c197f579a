/*
 * Loads paged promoting records for a list screen, where a date filter or a debounced keyword
 * search clears the list and resets paging before querying again. At most one request is in
 * flight, because the SerialDisposable holds a single subscription. Starting any query first
 * cancels the previous one and runs that request's stored fail callback, so its caller is never
 * left waiting. On success the page either replaces the list or is appended to it, and the paging
 * fields are updated from the response.
 */
package app.promoting.ui

import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.reactivex.disposables.SerialDisposable
import kotlin.time.Duration.Companion.milliseconds

class SalespersonPromotionViewModel(state: SomeonePromotingListRecordState) :
    ScreenPresenter<SomeonePromotingListRecordState>(state) {
    private val service: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    /**
     * Setting a new subscription disposes the previous one, so only the latest request can deliver
     * results.
     */
    private val disposable = SerialDisposable()

    private var searchJob: Job? = null
    /**
     * onFail of the request in flight; each result handler clears it, so a later cancel does not
     * fire it again.
     */
    private var failCallback: (() -> Unit)? = null
    override fun onCleared() {
        searchJob?.cancel()
        failCallback = null
        disposable.dispose()
        super.onCleared()
    }

    private fun cancelPendingInFlightRequest() {
        // The callback is read and cleared before disposing and invoking, so it runs at most once.
        val cb = failCallback
        failCallback = null
        disposable.set(null)
        cb?.invoke()
    }

    /**
     * 筛选
     */
    fun filterByDate(startDate: String, endDate: String) {
        searchJob?.cancel()
        searchJob = null
        cancelPendingInFlightRequest()
        // The new dates are stored in state, which the query below turns into its request.
        setState { copy(next = 1, recordList = emptyList(), loadMoreEnable = false, startDate = startDate, endDate = endDate) }
        queryByRefreshLayout(0)
    }

    /**
     * 输入搜索文字时，延迟800毫秒后刷新列表
     */
    fun search(key: String) {
        searchJob?.cancel()
        cancelPendingInFlightRequest()
        setState { copy(next = 1, recordList = emptyList(), loadMoreEnable = false, keyword = key) }
        // Debounce: each call cancels the pending job, so typing "a" then "ab" within 800 ms
        // triggers only one query, for "ab".
        searchJob = viewModelScope.launch {
            delay(duration = 800.milliseconds)
            // The job has finished waiting, so later calls have nothing left to cancel.
            searchJob = null
            queryByRefreshLayout(0)
        }
    }

    override fun queryByRefreshLayout(action: Int, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        cancelPendingInFlightRequest()
        withState { state ->
            failCallback = onFail
            // When action.isValidState() holds, the request restarts at page 1 and the result
            // replaces the list; otherwise the result is appended.
            val request = if (action.isValidState()) {
                state.toRecordListRequest().copy(next = 1)
            } else {
                state.toRecordListRequest()
            }
            @Suppress("CheckResult") disposable.set(
                service.getSomeonePromotingRecords(request)
                    .subscribe({ response ->
                        failCallback = null
                        // Only code "1" counts as success; any other code shows the server message
                        // if it is non-empty, then calls onFail.
                        if (response.code == "1") {
                            val list = response.data?.list ?: emptyList()
                            setState {
                                // recordList here is the current state's list, which the new page
                                // is appended to when it is not replacing it.
                                val mergedList = if (action.isValidState()) list else recordList + list
                                // Missing paging data falls back to the values captured when the
                                // request was built.
                                val nextIndex = response.data?.next ?: state.next
                                val pageSize = response.data?.limit ?: state.pageSize
                                copy(
                                    recordList = mergedList,
                                    loadMoreEnable = list.size < pageSize,
                                    next = nextIndex
                                )
                            }
                            onSuccess?.invoke()
                        } else {
                            response.msg?.takeIf { it.isNotEmpty() }?.also { msg -> ToastUtils.showShort(msg) }
                            onFail?.invoke()
                        }
                    }, { throwable ->
                        failCallback = null
                        // Any error from the call shows a generic network toast.
                        ToastUtils.showShort(R.string.string_please_try_again_after_checking_the_network)
                        onFail?.invoke()
                        throwable.printStackTrace()
                    })
            )
        }
    }
}
