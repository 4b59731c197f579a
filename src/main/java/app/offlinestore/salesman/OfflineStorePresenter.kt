/*
 * Drives the offline store list screen by turning refresh, paging, search and tab changes into
 * store queries whose results are merged into copied state. Every query goes through
 * queryByRefreshLayout, which reads requestBody from the current state, so search and selectIndex
 * write their new state before they trigger it. onPause raises the loading flag and onResume
 * lowers it, and the query calls both around its request.
 */
package app.offlinestore.salesman

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import io.reactivex.functions.Consumer
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.DsQueryOfflineStoreResult
import app.mvi.ScreenPresenter
import app.repository.StoreRepository

@SuppressLint("CheckResult")
class OfflineStorePresenter(state: OfflineStoreSalesmanState) : ScreenPresenter<OfflineStoreSalesmanState>(state) {

    /**
     * Built on first access, with no locking between threads.
     */
    private val repository: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }

    /**
     * Holds the pending debounced search so that a newer keystroke can cancel it.
     */
    private var searchJob: Job? = null

    override fun onResume() {
        this.setState { copy(loading = false) }
    }

    override fun onPause() {
        this.setState { copy(loading = true) }
    }

    /**
     * Types 0 to 2 start over from an empty list at next 0, type 1 also shows loading first, and
     * type 3 appends the next page.
     */
    override fun queryByRefreshLayout(refreshType: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        if (refreshType == 1) {
            this.onPause()
        }
        when (refreshType) {
            0, 1, 2 -> this.setState {
                copy(loadMoreEnable = false, list = emptyList(), next = 0)
            }
        }
        this.withState { state ->
            repository.queryCheckListDs(state.requestBody)
                .subscribe(Consumer {
                    // onSuccess runs for any delivered response, even one whose code is not 1,
                    // which leaves a reset list empty.
                    onSuccess?.invoke()
                    if (it.code == "1") {
                        // Serializing data back to JSON and parsing it recasts the untyped payload
                        // into the result class.
                        val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), DsQueryOfflineStoreResult::class.java)
                        if (result != null) {
                            val t = result.list ?: listOf()
                            when (refreshType) {
                                // Loading more pages leaves the review count untouched
                                3 -> this.setState {
                                    copy(
                                        list = list + t,
                                        next = result.next,
                                        loadMoreEnable = t.size < state.pageSize,
                                    )
                                }
                                else -> this.setState {
                                    // With pageSize 20, a page of 15 items sets loadMoreEnable
                                    // true and a full page of 20 sets it false.
                                    copy(
                                        list = list + t,
                                        next = result.next,
                                        reviewNum = result.total?.review_num,
                                        loadMoreEnable = t.size < state.pageSize,
                                    )
                                }
                            }
                        } else {
                            this.setState { copy(loadMoreEnable = true) }
                        }
                    }
                    // Loading is cleared whatever the response code was.
                    this.onResume()
                }, Consumer { t ->
                    this.onResume()
                    onError?.invoke()
                    t.printStackTrace()
                })
        }
    }

    fun search(text: String) {
        this.setState { copy(searchText = text) }
        // Each call cancels the previous wait, so typing a, b and c within 800 ms issues one
        // query, for abc.
        searchJob?.cancel()
        // Debounce typing before reloading the list
        this.searchJob = viewModelScope.launch(Dispatchers.IO) {
            delay(800)
            queryByRefreshLayout()
        }
    }

    fun selectIndex(index: Int) {
        this.withState { s ->
            if (index != s.tableIndex) {
                // Reselecting the current tab falls through, so no reload happens.
                this.setState { copy(tableIndex = index) }
                queryByRefreshLayout()
            }
        }
    }

}
