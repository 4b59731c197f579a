/*
 * Drives a form for creating a someone-promoting record: a start and end month, a promoter picked
 * from a paged option list, up to three companions picked from a paged search, and a remark.
 * Paging progress (next page, loading, finished) is kept in the state. The load-more methods read
 * it back through withState before issuing the next request. Each request kind has its own
 * SerialDisposable, so starting a new request of that kind disposes the previous subscription and
 * its reply never reaches the state. Submission is guarded by the loading flag. onResume and
 * onCleared tie the in-flight requests to the screen lifecycle.
 */
package app.promoting.ui

import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingCompanionSearchRequest
import com.valtaza.agent.modules.SomeonePromotingCreateRequest
import com.valtaza.agent.modules.SomeonePromotingOption
import com.valtaza.agent.modules.SomeonePromotingOptionRequest
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Consumer

class SomeonePromotingViewModel(
    initialState: SomeonePromotingCreateState,
) : ScreenPresenter<SomeonePromotingCreateState>(initialState) {
    /**
     * Created on first use without any locking (LazyThreadSafetyMode.NONE).
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    /**
     * Each slot holds at most one subscription, and set() disposes whatever it held before, so
     * only the latest request of each kind can update state.
     */
    private val optionsDisposable = SerialDisposable()
    private val searchDisposable = SerialDisposable()
    private val createDisposable = SerialDisposable()

    /** 选择月份 */
    fun setStartDate(value: String) {
        // The end month is cleared on every start change, so the end must be picked again after
        // the start moves.
        setState {
            copy(
                startDate = value,
                endDate = "",
            )
        }
    }

    /** 选择结束月份。 */
    fun setEndDate(value: String) {
        setState { copy(endDate = value) }
    }

    /** 输入详细说明。 */
    fun setRemark(value: String) {
        // Only the first 100 characters are kept, so a 120-character paste is stored as its first
        // 100.
        setState { copy(remark = value.take(100)) }
    }

    /** 输入同行搜索词。 */
    fun setKeyword(value: String) {
        // The in-flight search is disposed first, so its reply cannot append old-keyword results
        // to the list cleared below.
        searchDisposable.set(null)
        // Changing the keyword only resets results and paging to page 1. A new search waits for
        // search or loadMoreCompanions.
        setState {
            copy(
                companionKeyword = value,
                companionOptions = emptyList(),
                companionNext = 1,
                companionLoading = false,
                companionLoadFinished = false,
            )
        }
    }

    /** 加载推广人候选人。 */
    fun reloadOptions() {
        // Starts again from page 1 with an empty list, which drops every option accumulated so
        // far.
        fetchOptions(page = 1, current = emptyList())
    }

    /** 加载更多候选人。 */
    fun loadMoreOptions() {
        // A load that is running or already finished is not repeated, so repeated scroll triggers
        // do not stack requests.
        withState { state ->
            if (state.promoterLoading || state.promoterLoadFinished) {
                return@withState
            }
            fetchOptions(page = state.promoterNext, current = state.promoterOptions)
        }
    }

    /**
     * State is written before subscribing, so the loading flag and the list the reply will extend
     * are visible at once; the reply then merges into the same current list.
     */
    private fun fetchOptions(page: Int, current: List<SomeonePromotingOption>) {
        setState {
            copy(
                promoterLoading = true,
                promoterOptions = current,
                promoterNext = page,
                promoterLoadFinished = false,
            )
        }
        optionsDisposable.set(
            api
                .getSomeonePromotingOptions(
                    SomeonePromotingOptionRequest(
                        next = page,
                    ),
                ).subscribe(
                    Consumer { response ->
                        if (response.code == "1") {
                            val data = response.data
                            val list = data?.list.orEmpty()
                            // New items are appended and de-duplicated by uid, keeping the first
                            // copy: current [a, b] plus page [b, c] gives [a, b, c]. Items whose
                            // uid is null all collapse to one.
                            val nextOptions = current.plus(list).distinctBy { it.uid }
                            val replyNext = data?.next
                            val nextPage = replyNext ?: page
                            // Paging ends on an empty page, a missing next, or a next that does
                            // not move past the requested page. For a request for page 2, next = 3
                            // continues, while next = 2 or next = null finishes with promoterNext
                            // left at 2.
                            val finished = list.isEmpty() || replyNext == null || replyNext <= page
                            setState {
                                copy(
                                    promoterOptions = nextOptions,
                                    promoterNext = nextPage,
                                    promoterLoading = false,
                                    promoterLoadFinished = finished,
                                )
                            }
                        } else {
                            // A non-success code keeps the list and page as they were, so
                            // loadMoreOptions can retry the same page.
                            setState { copy(promoterLoading = false) }
                            showToast(response.msg)
                        }
                    },
                    Consumer {
                        // On a transport error only the loading flag is cleared, so the same page
                        // can be requested again.
                        setState { copy(promoterLoading = false) }
                        ToastUtils.showShort(R.string.common_request_failure)
                        it.printStackTrace()
                    },
                ),
        )
    }

    /** 选择当前推广人。 */
    fun selectOption(option: SomeonePromotingOption) {
        // A new promoter cancels any search and clears its results. Because those results were
        // filtered against the old promoter, the search must be run again. The new promoter is
        // also removed from the chosen companions.
        searchDisposable.set(null)
        setState {
            copy(
                promoter = option,
                companionOptions = emptyList(),
                companionNext = 1,
                companionLoading = false,
                companionLoadFinished = false,
                selectedCompanions = selectedCompanions.filterNot { it.uid == option.uid },
            )
        }
    }

    /** 提交搜索。 */
    fun search(keyword: String) {
        // A submitted search always restarts at page 1 with the trimmed keyword and the current
        // promoter's uid.
        val value = keyword.trim()
        searchDisposable.set(null)
        withState { state ->
            searchCompanions(
                keyword = value,
                promoterUid = state.promoter?.uid,
                page = 1,
                current = emptyList(),
            )
        }
    }

    /** 加载下一页搜索结果。 */
    fun loadMoreCompanions() {
        withState { state ->
            if (state.companionLoading || state.companionLoadFinished) {
                return@withState
            }
            searchCompanions(
                keyword = state.companionKeyword.trim(),
                promoterUid = state.promoter?.uid,
                page = state.companionNext,
                current = state.companionOptions,
            )
        }
    }

    /**
     * Works like fetchOptions but for companions. It also stores the keyword it used, so
     * loadMoreCompanions pages with the same term.
     */
    private fun searchCompanions(
        keyword: String,
        promoterUid: Int?,
        page: Int,
        current: List<SomeonePromotingOption>,
    ) {
        setState {
            copy(
                companionKeyword = keyword,
                companionLoading = true,
                companionOptions = current,
                companionNext = page,
                companionLoadFinished = false,
            )
        }
        searchDisposable.set(
            api
                .searchSomeonePromotingCompanions(
                    SomeonePromotingCompanionSearchRequest(
                        keyword = keyword.takeIf { it.isNotEmpty() },
                        promoter_uid = promoterUid,
                        next = page,
                    ),
                ).subscribe(
                    Consumer { response ->
                        if (response.code == "1") {
                            val data = response.data
                            val list = data?.list.orEmpty()
                            val nextOptions = current.plus(list).distinctBy { it.uid }
                            val replyNext = data?.next
                            val nextPage = replyNext ?: page
                            val finished = list.isEmpty() || replyNext == null || replyNext <= page
                            setState {
                                copy(
                                    companionOptions = nextOptions.filter { it.uid != promoter?.uid },
                                    companionNext = nextPage,
                                    companionLoading = false,
                                    companionLoadFinished = finished,
                                )
                            }
                        } else {
                            setState { copy(companionLoading = false) }
                            showToast(response.msg)
                        }
                    },
                    Consumer {
                        setState { copy(companionLoading = false) }
                        ToastUtils.showShort(R.string.common_request_failure)
                        it.printStackTrace()
                    },
                ),
        )
    }

    /** 选择同行候选人。 */
    fun addOption(option: SomeonePromotingOption) {
        // Adding a companion cancels any running search. The loading flag is reset further down,
        // because a disposed search never delivers a callback that would clear it.
        searchDisposable.set(null)
        withState { state ->
            val optionUid = option.uid ?: return@withState
            if (optionUid == state.promoter?.uid || state.selectedCompanions.any { it.uid == option.uid }) {
                return@withState
            }
            // At most three companions can be chosen. A fourth add shows the limit toast and
            // leaves the list unchanged.
            if (state.selectedCompanions.size >= 3) {
                ToastUtils.showShort(R.string.someone_promoting_companion_limit)
                return@withState
            }
            setState {
                copy(
                    selectedCompanions = selectedCompanions + option,
                    companionLoading = false,
                )
            }
        }
    }

    /** 删除已选同行。 */
    fun removeOption(option: SomeonePromotingOption) {
        setState { copy(selectedCompanions = selectedCompanions.filterNot { it.uid == option.uid }) }
    }

    /** 提交创建请求。 */
    fun submitCreateRequest() {
        // Returns early while a create request is loading or when the state fails isValid. A
        // missing promoter uid also stops submission.
        withState { state ->
            if (state.loading || !state.isValid()) {
                return@withState
            }
            val promoterUid = state.promoter?.uid ?: return@withState
            setState { copy(loading = true) }
            // Companion uids are sent comma-joined without the promoter, for example [12, 15]
            // becomes "12,15", or null when none remain. The remark is trimmed, and a blank remark
            // is sent as null.
            createDisposable.set(
                api
                    .createSomeonePromoting(
                        SomeonePromotingCreateRequest(
                            start_time = state.startDate,
                            end_time = state.endDate,
                            promoter_uid = promoterUid,
                            companion_uids =
                                state.selectedCompanions.mapNotNull { it.uid }
                                    .filter { it != promoterUid }
                                    .joinToString(",")
                                    .takeIf { it.isNotEmpty() },
                            remark = state.remark.trim().takeIf { it.isNotEmpty() },
                        ),
                    ).subscribe(
                        Consumer { response ->
                            if (response.code == "1") {
                                showToast(response.msg)
                                // Success is reported through the created flag in state, after
                                // showing the server message.
                                setState { copy(loading = false, created = true) }
                            } else {
                                setState { copy(loading = false) }
                                showToast(response.msg)
                            }
                        },
                        Consumer {
                            setState { copy(loading = false) }
                            ToastUtils.showShort(R.string.common_request_failure)
                            it.printStackTrace()
                        },
                    ),
            )
        }
    }

    /** 清除已结束的创建请求。 */
    override fun onResume() {
        // The check passes when the slot is empty (get() returns null) or holds a disposed
        // subscription, since `!= false` accepts both null and true.
        if (createDisposable.get()?.isDisposed != false) {
            createDisposable.set(null)
            // Loading is cleared on resume when no create request is in flight, so submit is enabled again afterwards.
            setState { copy(loading = false) }
        }
    }

    /** 释放请求。 */
    override fun onCleared() {
        // All three request slots are disposed, so no reply updates the state after the presenter
        // is cleared.
        optionsDisposable.dispose()
        searchDisposable.dispose()
        createDisposable.dispose()
        super.onCleared()
    }

    /**
     * Null or empty server messages produce no toast.
     */
    private fun showToast(message: String?) {
        message
            ?.takeIf { it.isNotEmpty() }
            ?.let { ToastUtils.showShort(it) }
    }
}
