/*
 * Keeps a paged, filterable list of promotion records and cancels single promotions. Date and
 * keyword changes stop any pending debounced search, drop the current request id and reset paging
 * before loading again. queryByRefreshLayout gives each request a random id stored in state, and a
 * response is applied only while that id is still current. pendingOnFail holds the fail callback
 * of the unanswered request, so a request that is replaced or cleared still reports failure to its
 * caller.
 */
package app.promoting.ui

import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingCancelTeamRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds

class PromotionViewModel(
    initialState: PromotingListState
) : ScreenPresenter<PromotingListState>(initialState) {

    /**
     * Fail callback of the latest unanswered list request; it is called when a newer request or
     * clearPending replaces it, and set to null once an answer arrives.
     */
    private var pendingOnFail: (() -> Unit)? = null
    /**
     * Delay job from searchDebounced; any filter change or direct query cancels it, so only the
     * latest keyword starts a load.
     */
    private var searchJob: Job? = null

    /**
     * NONE skips locking; the repository is fetched on first use.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    fun recordLoadTime() {
        val currentTimeMillis = System.currentTimeMillis()
        setState { copy(currentTimeMillis = currentTimeMillis) }
    }

    fun filterByDate(startDate: String, endDate: String) {
        val job = searchJob
        if (job != null) {
            job.cancel()
        }
        // Unlike a keyword change, a date change queries at once, with no delay.
        searchJob = null
        clearPending()
        setState {
            copy(
                loadMoreEnable = false,
                startDate = startDate,
                endDate = endDate,
                next = 1,
                records = emptyList()
            )
        }
        queryByRefreshLayout(0)
    }

    fun searchDebounced(value: String) {
        val job = searchJob
        if (job != null) {
            job.cancel()
        }
        // Setting listRequestId to null makes a response that is already in flight fail its id
        // check, so it is dropped.
        clearPending()
        setState {
            copy(
                loadMoreEnable = false,
                keyword = value,
                next = 1,
                records = emptyList()
            )
        }
        // For example, typing "a" and then "ab" within 800 ms cancels the first job, so only "ab"
        // is queried.
        searchJob = viewModelScope.launch {
            delay(800.milliseconds)
            // Cleared first, so the query below does not cancel the job it runs in.
            searchJob = null
            queryByRefreshLayout(0)
        }
    }

    override fun queryByRefreshLayout(action: Int, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        val currentSearchJob = searchJob
        if (currentSearchJob != null) {
            currentSearchJob.cancel()
        }
        searchJob = null

        // A fresh random id for each call; every later state check compares against it.
        val requestId = UUID.randomUUID().toString()
        setState { copy(listRequestId = requestId) }

        withState { state ->
            if (state.listRequestId != requestId) {
                // The state no longer carries this id, so the call reports failure without sending
                // anything.
                onFail?.invoke()
                return@withState
            }
            // The earlier request's result will be ignored, so its fail callback runs now and this
            // call's callback takes its place.
            pendingOnFail?.invoke()
            pendingOnFail = onFail

            // When action.isValidState() holds, the request restarts at next = 1 and the result
            // replaces records; otherwise the result is appended.
            val requestToUse = if (action.isValidState()) {
                state.listRequest.copy(next = 1)
            } else {
                state.listRequest
            }

            repository.getSomeonePromotingList(requestToUse).subscribe({ response ->
                withState { latestState ->
                    // A newer request has replaced this one; its result is ignored
                    if (latestState.listRequestId != requestId) {
                        return@withState
                    }
                    // This request has been answered, so a later replacement must not report
                    // failure for it.
                    pendingOnFail = null
                    if (response.code == "1") {
                        val data = response.data
                        val newRecords = data?.list ?: emptyList()
                        setState {
                            // Checked again inside the reducer, because state may change between
                            // the read and the update.
                            if (this.listRequestId != requestId) {
                                return@setState this
                            }
                            val records = if (action.isValidState()) {
                                newRecords
                            } else {
                                this.records + newRecords
                            }
                            // A can_create of 1 allows creating, and any other number forbids it;
                            // a missing value keeps the previous flag.
                            val canCreate = data?.can_create?.let { it.toInt() == 1 } ?: this.canCreate
                            // The fallbacks read the state captured when the request was sent. For
                            // example, with a limit of 20 and 12 records returned, noMoreData is
                            // true.
                            val next = data?.next ?: state.next
                            val noMoreData = newRecords.size < (data?.limit ?: state.pageSize)
                            this.copy(
                                loadMoreEnable = noMoreData,
                                next = next,
                                canCreate = canCreate,
                                records = records
                            )
                        }
                        onSuccess?.invoke()
                        return@withState
                    }
                    // Any code other than "1" shows the server message, if there is one, and
                    // reports failure.
                    val msg = response.msg
                    if (!msg.isNullOrEmpty()) {
                        ToastUtils.showShort(msg)
                    }
                    onFail?.invoke()
                }
            }, { error ->
                withState { latestState ->
                    if (latestState.listRequestId != requestId) {
                        return@withState
                    }
                    pendingOnFail = null
                    onFail?.invoke()
                    error.printStackTrace()
                }
            })
        }
    }

    fun cancelPromotion(promoId: Int?) {
        recordLoadTime()
        withState { state ->
            if (promoId == null || promoId <= 0 || state.canceling || promoId !in state.cancelableIds) {
                return@withState
            }

            setState { copy(canceling = true) }

            repository.cancelSomeonePromotingTeam(SomeonePromotingCancelTeamRequest(promoId))
                .subscribe({ response ->
                    val msg = response.msg
                    if (!msg.isNullOrEmpty()) {
                        ToastUtils.showShort(msg)
                    }
                    if (response.code == "1") {
                        // Drops any list request in flight and marks the record locally as status
                        // 0 with the pending label before reloading.
                        clearPending()
                        setState {
                            copy(
                                records = records.map {
                                    if (it.id == promoId) {
                                        it.copy(status = 0, status_name = StringUtils.getString(R.string.promotion_status_pending))
                                    } else {
                                        it
                                    }
                                },
                                canceling = false
                            )
                        }
                        queryByRefreshLayout(0)
                    } else {
                        // On a failure code the flag is reset; the message was already shown
                        // above.
                        setState { copy(canceling = false) }
                    }
                }, { error ->
                    setState { copy(canceling = false) }
                    ToastUtils.showShort(R.string.network_error_retry)
                    error.printStackTrace()
                })
        }
    }

    private fun clearPending() {
        setState { copy(listRequestId = null) }
        withState {
            pendingOnFail?.let {
                // Set to null before the call, so a callback that re-enters this code cannot fire
                // twice.
                pendingOnFail = null
                it.invoke()
            }
        }
    }
}
