/*
 * Runs the salesman's related-store list: each query sends the current state's request body to the
 * store repository and appends the returned page to the state. Query types 0, 1 and 2 first clear
 * the list and reset paging, and 1 also raises the loading flag. A sequence counter drops replies
 * to superseded queries. Search input is debounced, and tab changes trigger a new query.
 */
package app.offlinestore.salesman

import android.annotation.SuppressLint
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.RelatedStoresSalesmanListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class RelatedStoresSalesmanViewModel(state: RelatedStoresSalesmanState) : ScreenPresenter<RelatedStoresSalesmanState>(state) {
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so first access must not race across
     * threads.
     */
    private val service: StoreRepository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.lazyInstance
    }
    /**
     * Holds the pending debounced search so the next keystroke can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Identifies the newest list query; replies tagged with an older value are ignored.
     */
    private var requestSeq = 0

    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        if (savedState != null) {
            // Falls back to tab 0 when the saved bundle has no "_index".
            val index = savedState.getInt("_index", 0)
            setState { copy(tableIndex = index) }
        }
    }


    override fun queryByRefreshLayout(type: Int, ok: (() -> Unit)?, fail: (() -> Unit)?) {
        if (type == 1) {
            onPause()
        }
        if (type == 0 || type == 1 || type == 2) {
            setState {
                copy(
                    loadMoreEnable = false,
                    list = emptyList(),
                    next = 0
                )
            }
        }


        // Type 3 (paging) keeps the current number, so it is discarded if a reset arrives before
        // it returns; every other type takes a new number.
        val seq = if (type != 3) ++requestSeq else requestSeq
        withState { state ->
            service.querySalesmanCheckShop(state.listBody).subscribe({ value ->
                ok?.invoke()
                // A reply is applied only when the server code is "1" and no newer query has
                // started since this one.
                if (value.code == "1" && seq == requestSeq) {
                    //列表
                    val data =
                        GsonUtils.fromJson(GsonUtils.toJson(value.data), RelatedStoresSalesmanListResult::class.java)
                    if (data != null) {
                        val listData = data.list ?: emptyList()
                        setState {
                            if (type != 3) {
                                // A short page sets loadMoreEnable, e.g. 12 items against pageSize
                                // 20 gives true; next grows by the server's next value.
                                val newList = this.list + listData
                                copy(
                                    list = newList,
                                    loadMoreEnable = listData.size < state.pageSize,
                                    totalCount = AppUtils2.toIntOrDefault(data.total?.shop_num),
                                    next = this.next + AppUtils2.nullToDefaultInt(data.next)
                                )
                            } else {
                                // Paging appends without touching totalCount.
                                val newList = this.list + listData
                                copy(
                                    list = newList,
                                    loadMoreEnable = listData.size < state.pageSize,
                                    next = this.next + AppUtils2.nullToDefaultInt(data.next)
                                )
                            }
                        }

                    } else {
                        setState { copy(loadMoreEnable = true) }
                    }
                }
                // Clears loading after every successful reply, stale or not.
                onResume()
            }, { e ->
                onResume()
                fail?.invoke()
                e.printStackTrace()
            })
        }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    fun searchText(text: String) {
        setState { copy(searchText = text) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            // 800 ms debounce: only the last text typed within that window queries.
            delay(800)
            queryByRefreshLayout()
        }
    }

    fun selectTable(index: Int) {
        withState { state ->
            if (state.tableIndex == index) return@withState
            setState {
                copy(tableIndex = index)
            }
            /**
             * 初始化列表
             */
            queryByRefreshLayout()
        }
    }
}
