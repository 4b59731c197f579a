/*
 * Drives a paged, filterable list of team records and the action that cancels one, keeping all
 * screen data in a CalleLioListState through setState and withState. Date filters and keyword
 * search reset paging and then call queryByRefreshLayout; search waits for an 800 ms pause first.
 * Each list request writes a fresh id into state, and any response whose id no longer matches is
 * dropped, so only the newest request can change the list. The failure callback of the request in
 * flight is kept in pendingAction and fired when that request is superseded or cleared.
 */
package app.callelio.ui

import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLio
import com.valtaza.agent.modules.CalleLioCancelRequest
import com.valtaza.agent.modules.CalleLioListResult
import com.valtaza.agent.utils.PrefsCache
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TeamViewModel(
    state: CalleLioListState
) : ScreenPresenter<CalleLioListState>(state) {

    private var searchJob: Job? = null

    // Failure callback of the list request that is still in flight.
    private var pendingAction: (() -> Unit)? = null

    private val api: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    fun updateTimestamp() {
        val now = System.currentTimeMillis()
        setState { copy(currentTimeMillis = now) }
    }

    /**
     * Unlike search this reloads at once: the waiting debounce and any in-flight request are
     * dropped, and paging restarts at page 1 with an empty list.
     */
    fun filterByDate(startDate: String, endDate: String) {
        searchJob?.cancel()
        searchJob = null
        clearPendingAction()
        this.setState { copy(startDate = startDate, endDate = endDate, next = 1, list = emptyList(), loadMoreEnable = false) }
        this.queryByRefreshLayout(0)
    }

    fun search(value: String) {
        searchJob?.cancel()
        clearPendingAction()
        this.setState { copy(keyword = value, next = 1, list = emptyList(), loadMoreEnable = false) }
        // Debounce the query while the user is typing.
        searchJob = viewModelScope.launch {
            // Each call cancels the previous job, so only the call followed by 800 ms without
            // another one reaches the query.
            delay(800.milliseconds)
            // Cleared first because queryByRefreshLayout cancels whatever searchJob holds and
            // would otherwise cancel this running coroutine.
            searchJob = null
            this@TeamViewModel.queryByRefreshLayout(0)
        }
    }

    override fun queryByRefreshLayout(action: Int, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        searchJob?.cancel()
        searchJob = null

        // Responses belonging to an older request id are ignored.
        val requestId = UUID.randomUUID().toString()
        setState { copy(listRequestId = requestId) }

        // The id is read back inside withState; if another call replaced it meanwhile, this
        // request gives up and reports failure through onFail.
        withState { state ->
            if (state.listRequestId != requestId) {
                onFail?.invoke()
                return@withState
            }
            // The older request's failure callback runs now, since its response will be ignored,
            // and this request's onFail takes its place.
            pendingAction?.invoke()
            pendingAction = onFail
            // When action passes isValidState the request restarts at page 1 and the result
            // replaces the list; otherwise the stored page is fetched and appended.
            val request = if (action.isValidState()) {
                state.request.copy(next = 1)
            } else {
                state.request
            }
            api.getCalleLioList(request).subscribe(
                { wrap ->
                    withState { latestState ->
                        if (latestState.listRequestId != requestId) return@withState
                        pendingAction = null
                        if (wrap.code == "1") {
                            val data: CalleLioListResult? = wrap.data
                            val recordList: List<CalleLio> = data?.list ?: emptyList()
                            setState {
                                // Checked again inside the reducer because the id can change
                                // between the outer check and this update.
                                if (this.listRequestId != requestId) return@setState this
                                copy(
                                    list = if (action.isValidState()) recordList else this.list + recordList,
                                    next = data?.next ?: state.next,
                                    loadMoreEnable = recordList.size < (data?.limit ?: state.pageSize)
                                )
                            }
                            onSuccess?.invoke()
                        } else {
                            wrap.msg?.ifEmpty { null }?.let { msg -> ToastUtils.showShort(msg) }
                            onFail?.invoke()
                        }
                    }
                },
                { error ->
                    withState { latestState ->
                        if (latestState.listRequestId != requestId) return@withState
                        pendingAction = null
                        onFail?.invoke()
                        error.printStackTrace()
                    }
                }
            )
        }
    }

    fun cancelTeam(teamId: Int?) {
        this.updateTimestamp()
        withState { state ->
            if (teamId != null && teamId > 0 && !state.canceling && state.teamIds.contains(teamId)) {
                setState { copy(canceling = true) }
                api.cancelCalleLio(CalleLioCancelRequest(teamId)).subscribe(
                    { wrap ->
                        wrap.msg?.ifEmpty { null }?.let { msg -> ToastUtils.showShort(msg) }
                        if (wrap.code == "1") {
                            // Drops the in-flight list request and fires its failure callback, so
                            // stale rows cannot overwrite the local patch below.
                            this@TeamViewModel.clearPendingAction()
                            this@TeamViewModel.setState {
                                copy(
                                    list = this.list.map {
                                        if (it.id == teamId) {
                                            it.copy(can_cancel = 0, status = 0, status_name = StringUtils.getString(R.string.str_awaiting_asset_limit_setup))
                                        } else {
                                            it
                                        }
                                    },
                                    canceling = false
                                )
                            }
                            // The row is patched locally first; this reload of page 1 then
                            // replaces the list with server data.
                            this@TeamViewModel.queryByRefreshLayout(0)
                        } else {
                            // canceling is reset on every outcome so a later cancel can start.
                            this@TeamViewModel.setState { copy(canceling = false) }
                        }
                    },
                    { error ->
                        this@TeamViewModel.setState { copy(canceling = false) }
                        ToastUtils.showShort(R.string.failed_message_prompt)
                        error.printStackTrace()
                    }
                )
            }
        }
    }

    /**
     * Nulling listRequestId makes every in-flight response fail its id check and be dropped; the
     * stored callback then runs once and is cleared.
     */
    fun clearPendingAction() {
        this.setState { copy(listRequestId = null) }
        this.withState {
            pendingAction?.let { onFail ->
                pendingAction = null
                onFail()
            }
        }
    }

    init {
        // userType is read from PrefsCache once, when the presenter is created.
        setState {
            copy(
                userType = PrefsCache.getUserType()
            )
        }
    }
}
