/*
 * Loads a paged list of visit records and keeps it in screen state, filtered by a keyword and a
 * date range. A load either restarts at page 1 with an empty list or appends the next page,
 * depending on `action.isValidState()`. Each response is applied only if the state's request still
 * matches the one the load started with. A keyword change waits 800 ms before reloading, and a
 * newer load cancels any pending wait.
 */
package app.callelio.ui

import android.annotation.SuppressLint
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.MitVisitRecordListRequest
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

@SuppressLint("CheckResult")
class VisitRecordViewModel(state: MitVisitRecordState) : ScreenPresenter<MitVisitRecordState>(state) {

    /**
     * The repository is fetched on first use, with no locking on that first access.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    private val apiService by apiLazy
    /**
     * Holds the pending keyword wait, which any new load cancels so a stale wait cannot start a
     * second load.
     */
    private var activeJob: Job? = null

    override fun queryByRefreshLayout(
        action: Int,
        onSuccess: (() -> Unit)?,
        onFail: (() -> Unit)?
    ) {
        activeJob?.cancel()
        activeJob = null
        // A restarting action resets paging to page 1 and clears the list before the request is
        // sent.
        setState {
            copy(
                loading = true,
                loadMoreEnable = if (action.isValidState()) false else loadMoreEnable,
                next = if (action.isValidState()) 1 else next,
                recordList = if (action.isValidState()) emptyList() else recordList
            )
        }
        withState { st -> with(st) {
            // `loadMoreEnable` becomes true once a page comes back short or without a later page
            // number, so a non-restarting call here ends without a network request.
            if (!action.isValidState() && loadMoreEnable) {
                setState { copy(loading = false) }
                onSuccess?.invoke()
                return@with
            }
            // The handle disposes the subscription if `viewModelScope`'s Job completes first; both
            // result callbacks dispose it to unregister.
            var clearHandle: DisposableHandle? = null
            val disposable = apiService.getMitVisitRecordList(request).subscribe({
                clearHandle?.dispose()
                if (it.code == "1") {
                    val responseData = it.data
                    val items = responseData?.list ?: emptyList()
                    // A page number is accepted only if it moves forward: with next=2, a reply of
                    // 2 yields null, leaving next at 2 and setting `loadMoreEnable` to true.
                    val nextPage = responseData?.next?.takeIf { number -> number > this.next }
                    setState {
                        // Drops the reply if the keyword or dates changed while it was in flight.
                        if (this.request != st.request) return@setState this
                        copy(
                            loading = false,
                            loadMoreEnable = nextPage?.let {
                                // With limit 20, 12 items gives true (last page) and 20 items
                                // gives false.
                                val pageSize = responseData?.limit ?: st.pageSize
                                items.size < pageSize
                            } ?: true,
                            next = nextPage ?: st.next,
                            recordList = if (action.isValidState()) items else this.recordList + items
                        )
                    }
                    onSuccess?.invoke()
                } else {
                    val error = it.msg?.takeIf { text -> text.isNotBlank() } ?: StringUtils.getString(R.string.net_error)
                    dispatchLoadResult(this.request, error, onFail)
                }
            }, {
                clearHandle?.dispose()
                dispatchLoadResult(this.request, StringUtils.getString(R.string.net_error), onFail)
                it.printStackTrace()
            })
            clearHandle = viewModelScope.coroutineContext[Job]?.invokeOnCompletion { disposable.dispose() }
        } }
    }

    /**
     * Clears loading and shows the toast only when `request` still matches the state, but calls
     * `onFail` in every case.
     */
    private fun dispatchLoadResult(
        request: MitVisitRecordListRequest,
        message: String,
        onFail: (() -> Unit)?
    ) {
        withState { st ->
            if (st.request == request) {
                setState {
                    if (this.request != request) return@setState this
                    copy(loading = false)
                }
                ToastUtils.showShort(message)
            }
            onFail?.invoke()
        }
    }

    /**
     * Resets paging locally, then reloads at once without the keyword's 800 ms wait.
     */
    fun setDateRange(startDate: String, endDate: String) {
        setState {
            copy(
                startDate = startDate,
                endDate = endDate,
                loadMoreEnable = false,
                next = 1,
                recordList = emptyList()
            )
        }
        queryByRefreshLayout()
    }

    fun setKeyword(value: String) {
        // Each keystroke cancels the previous wait, so only the last value within 800 ms triggers
        // a load.
        activeJob?.cancel()
        setState {
            copy(
                loading = true,
                loadMoreEnable = false,
                next = 1,
                keyword = value,
                recordList = emptyList()
            )
        }
        // Debounce keyword input before reloading the list
        activeJob = viewModelScope.launch {
            delay(800.milliseconds)
            // Cleared first so the query's own `activeJob?.cancel()` does not target this running
            // coroutine.
            activeJob = null
            queryByRefreshLayout()
        }
    }

}
