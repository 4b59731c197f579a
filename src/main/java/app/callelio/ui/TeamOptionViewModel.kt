/*
 * Presenter for a screen that builds a team: it keeps the form fields, pages through leader
 * options, searches members page by page and submits the create request. All screen data lives in
 * one CalleLioCreateState, which setState replaces with a modified copy; withState reads the
 * current snapshot before a load starts. Leader pages run under a CompositeDisposable that refresh
 * clears. Member searches and the create call each sit in a SerialDisposable, so setting a new
 * request or null disposes the previous one. A reply with code "1" merges the page by uid and
 * updates paging; any other reply or an error clears the loading flag and shows a toast.
 */
package app.callelio.ui

import io.reactivex.disposables.SerialDisposable
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLioCreateRequest
import com.valtaza.agent.modules.CalleLioMemberSearchRequest
import com.valtaza.agent.modules.CalleLioOption
import com.valtaza.agent.modules.CalleLioOptionRequest
import io.reactivex.disposables.CompositeDisposable

class TeamOptionViewModel(
    state: CalleLioCreateState
) : ScreenPresenter<CalleLioCreateState>(state) {

    /**
     * Resolved on the first read of repository; NONE mode takes no lock around that first
     * getInstance call.
     */
    private val repositoryLazy = lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    /**
     * Holds leader-page requests; refresh clears it and onCleared disposes it.
     */
    private val optionsDisposables = CompositeDisposable()
    /**
     * Keeps at most one member search: set disposes the previous request, and set(null) cancels
     * without starting another.
     */
    private val searchDisposable = SerialDisposable()
    private val createDisposable = SerialDisposable()

    private val repository: AgentApiRepository
        get() = repositoryLazy.value

    fun setRemark(value: String) {
        // Keeps only the first 100 characters, so a 120-character remark is stored as its first
        // 100.
        setState { copy(remark = value.take(100)) }
    }

    fun setVehicleType(value: Int) {
        setState { copy(vehicleType = value) }
    }

    /**
     * The comparison is a plain string comparison by character order, not a parsed date
     * comparison.
     */
    fun setStartDate(value: String) {
        setState {
            // The end date is kept only if it does not fall before the new start date.
            val endDate = this.endDate
                .takeIf { it >= value }
                .orEmpty()
            copy(startDate = value, endDate = endDate)
        }
    }

    fun setEndDate(value: String) {
        setState { copy(endDate = value) }
    }

    fun removeOption(value: CalleLioOption) {
        setState {
            // Removes every selected entry whose uid equals the given one; a null uid matches all
            // entries with a null uid.
            copy(selectedMembers = selectedMembers.filterNot {
                it.uid == value.uid
            })
        }
    }

    /**
     * Cancels any running search and resets paging to page 1 with no results, but starts no
     * search; searchFromState later runs one with the stored keyword.
     */
    fun setSearchKeyword(value: String) {
        searchDisposable.set(null)
        setState {
            copy(
                memberKeyword = value,
                memberOptions = emptyList(),
                memberNext = 1,
                memberLoading = false,
                memberLoadFinished = false
            )
        }
    }

    fun loadNextPage() {
        withState { state ->
            if (!state.leaderLoading && !state.leaderLoadFinished) {
                loadOptions(state.leaderNext, state.leaderOptions)
            }
        }
    }

    fun refresh() {
        // A leader page still in flight is dropped, so its late reply cannot overwrite the refresh.
        optionsDisposables.clear()
        // Because loadOptions writes the list before requesting, the shown leaders empty at once.
        loadOptions(next = 1, loaded = emptyList())
    }

    private fun loadOptions(
        next: Int,
        loaded: List<CalleLioOption>
    ) {
        setState {
            copy(
                leaderOptions = loaded,
                leaderNext = next,
                leaderLoading = true,
                leaderLoadFinished = false
            )
        }
        optionsDisposables.apply {
            add(
                repository.getCalleLioLeaderOptions(CalleLioOptionRequest(next = next))
                    .subscribe({
                        if (it.code == "1") {
                            val page = it.data
                            // distinctBy keeps the first entry per uid, so a repeat on a later
                            // page keeps the earlier entry. All options with a null uid collapse
                            // to one.
                            val options = (loaded + page?.list.orEmpty()).distinctBy { option ->
                                option.uid
                            }
                            val nextPage = page?.next
                            setState {
                                copy(
                                    leaderOptions = options,
                                    leaderNext = nextPage ?: next,
                                    leaderLoading = false,
                                    leaderLoadFinished = page?.list.orEmpty()
                                        .isEmpty() || nextPage == null || nextPage <= next
                                )
                            }
                        } else {
                            // The list and leaderNext stay as they were, so loadNextPage retries
                            // the same page.
                            setState { copy(leaderLoading = false) }
                            showMessage(it.msg)
                        }
                    }, {
                        setState { copy(leaderLoading = false) }
                        ToastUtils.showShort(R.string.request_error_hint)
                        it.printStackTrace()
                    })
            )
        }
    }

    fun searchFromState() {
        withState { state ->
            val keyword = state.memberKeyword.trim()
            // The same guard as loadNextPage, applied to member pages.
            if (!state.memberLoading && !state.memberLoadFinished) {
                searchMembers(
                    keyword = keyword,
                    leaderUid = state.leader?.uid,
                    next = state.memberNext,
                    loaded = state.memberOptions
                )
            }
        }
    }

    fun selectLeader(value: CalleLioOption) {
        searchDisposable.set(null)
        setState {
            // The new leader is removed from the selected members, and member results reset,
            // because results are filtered against the leader. No new search is started here.
            copy(
                leader = value,
                selectedMembers = selectedMembers.filterNot { it.uid == value.uid },
                memberOptions = emptyList(),
                memberNext = 1,
                memberLoading = false,
                memberLoadFinished = false
            )
        }
    }

    fun searchMembersByKeyword(keyword: String) {
        val normalizedKeyword = keyword.trim()
        searchDisposable.set(null)
        // Unlike searchFromState, this ignores the loading and finished flags and restarts from
        // page 1 with an empty list.
        withState { state ->
            searchMembers(
                keyword = normalizedKeyword,
                leaderUid = state.leader?.uid,
                next = 1,
                loaded = emptyList()
            )
        }
    }

    fun addOption(value: CalleLioOption) {
        searchDisposable.set(null)
        setState {
            // A null uid, the leader, or a duplicate leaves the members as they were. The member
            // search dropped above is no longer loading either way.
            if (value.uid == null ||
                value.uid == leader?.uid ||
                selectedMembers.any { it.uid == value.uid }
            ) {
                copy(memberLoading = false)
            } else {
                copy(selectedMembers = selectedMembers + value, memberLoading = false)
            }
        }
    }

    fun createTeam() {
        withState { state ->
            if (state.loading || !state.canSubmit) {
                return@withState
            }
            // Without a leader uid or vehicle type it returns before loading is set, so no request
            // is sent.
            val leaderUid = state.leader?.uid ?: return@withState
            val vehicleType = state.vehicleType ?: return@withState
            // Set before the request, so a second call while one is running stops at the guard
            // above.
            setState { copy(loading = true) }
            createDisposable.set(
                repository.createCalleLio(
                    CalleLioCreateRequest(
                        start_date = state.startDate,
                        end_date = state.endDate,
                        leader_uid = leaderUid,
                        vehicle_type = vehicleType,
                        member_uids = state.selectedMembers.mapNotNull { it.uid }
                            .filterNot { it == leaderUid }
                            .joinToString(",")
                            .ifEmpty { null },
                        remark = state.remark.trim().ifEmpty { null }
                    )
                )
                    .subscribe({
                        // Only this branch sets created; a refused create just clears loading and
                        // shows the message.
                        if (it.code == "1") {
                            showMessage(it.msg)
                            setState { copy(loading = false, created = true) }
                        } else {
                            setState { copy(loading = false) }
                            showMessage(it.msg)
                        }
                    }, {
                        setState { copy(loading = false) }
                        ToastUtils.showShort(R.string.request_error_hint)
                        it.printStackTrace()
                    })
            )
        }
    }

    private fun searchMembers(
        keyword: String,
        leaderUid: Int?,
        next: Int,
        loaded: List<CalleLioOption>
    ) {
        // Stores the keyword and page before the request and sets memberLoading, which blocks
        // searchFromState until the reply.
        setState {
            copy(
                memberKeyword = keyword,
                memberOptions = loaded,
                memberNext = next,
                memberLoading = true,
                memberLoadFinished = false
            )
        }
        searchDisposable.apply {
            set(
                repository.searchCalleLioMembers(
                    CalleLioMemberSearchRequest(
                        keyword = keyword.ifEmpty { null },
                        leader_uid = leaderUid,
                        next = next
                    )
                ).subscribe({
                    if (it.code == "1") {
                        val page = it.data
                        val options = (loaded + page?.list.orEmpty()).distinctBy { option ->
                            option.uid
                        }
                        val nextPage = page?.next
                        setState {
                            copy(
                                memberOptions = options.filterNot { option ->
                                    option.uid == leader?.uid
                                },
                                memberNext = nextPage ?: next,
                                memberLoading = false,
                                memberLoadFinished = page?.list.orEmpty()
                                    .isEmpty() || nextPage == null || nextPage <= next
                            )
                        }
                    } else {
                        // Results and memberNext are left unchanged, so searchFromState repeats
                        // the same page.
                        setState { copy(memberLoading = false) }
                        showMessage(it.msg)
                    }
                }, {
                    setState { copy(memberLoading = false) }
                    ToastUtils.showShort(R.string.request_error_hint)
                    it.printStackTrace()
                })
            )
        }
    }

    private fun showMessage(message: String?) {
        // A null or empty message shows no toast.
        message?.takeIf { it.isNotEmpty() }?.let { ToastUtils.showShort(it) }
    }

    override fun onCleared() {
        // All three requests are disposed before super.onCleared, so no late reply updates state
        // afterwards.
        optionsDisposables.dispose()
        searchDisposable.dispose()
        createDisposable.dispose()
        super.onCleared()
    }

    override fun onResume() {
        // A create request still in flight is kept, so its reply still sets created.
        if (createDisposable.get()?.isDisposed == false) return
        // Releases a create that has already finished, if there is one.
        createDisposable.set(null)
        // loading is cleared on a resume with no create in flight so createTeam's guard cannot
        // stay blocked.
        setState { copy(loading = false) }
    }

}
