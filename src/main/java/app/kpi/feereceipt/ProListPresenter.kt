/*
 * Keeps a paged list and its filters in FeeReceiptSaleListState, fetching pages from EventService.
 * Each setter writes one filter into state and calls load(2), which requests page 1 and replaces
 * the list. stopAction calls load(3), which requests from the stored cursor and appends. Both
 * refresh callbacks send CommandType.Stop whether the request succeeds or fails.
 */
package app.kpi.feereceipt

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.util.CommonUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.FeeReceiptProListResult
import com.valtaza.network.ResponWrap
import refresh.CommandType
import refresh.RefreshState
import app.repository.EventService

class ProListPresenter(state: FeeReceiptSaleListState) :
    ScreenPresenter<FeeReceiptSaleListState>(state) {

    /**
     * Shared EventService instance whose getProList supplies every page this presenter loads.
     */
    private val stateHolder = EventService.instance

    /**
     * Clears the loading flag whenever the screen resumes.
     */
    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    fun setPage(year: Int) {
        setState {
            copy(filterType = year)
        }
        // A filter change restarts paging from page one instead of appending.
        load(2)
    }

    fun setStartTime(startTime: String?) {
        setState {
            copy(startTime = startTime)
        }
        load(2)
    }

    /**
     * Load-more callback: appends the page at the stored cursor and stops the refresh either way.
     */
    fun stopAction(): (RefreshState) -> Unit {
        return {
            load(3, success = {
                it.send(CommandType.Stop)
            }, fail = {
                it.send(CommandType.Stop)
            })
        }
    }

    fun setText(t: String) {
        setState {
            // An empty string is stored as null, so a cleared search box means no text filter.
            copy(searchText = t.ifEmpty { null })
        }
        load(2)
    }

    fun reloadAction(): (RefreshState) -> Unit {
        return {
            setState {
                // Clears all filters and resets the page (next) to 1 before reloading page 1.
                copy(
                    searchText = null,
                    filterType = null,
                    startTime = null,
                    next = 1
                )
            }
            // Same as a filter change, but also stops the refresh once the request settles.
            load(2, success = {
                it.send(CommandType.Stop)
            }, fail = {
                it.send(CommandType.Stop)
            })
        }
    }

    // action 2 reloads from the first page, action 3 appends the next page
    @SuppressLint("CheckResult")
    fun load(action: Int, success: () -> Unit = {}, fail: () -> Unit = {}) {
        withState { state ->
            val req =
                if (action == 2) state.listParameter.copy(next = 1) else state.listParameter
            stateHolder.getProList(req).subscribe({ result: ResponWrap<Any> ->
                if (result.code == "1") {
                    // success runs before the new rows are written to state.
                    success.invoke()
                    // data arrives typed as Any, so it is serialized back to JSON and parsed into
                    // FeeReceiptProListResult.
                    val d = GsonUtils.fromJson(
                        GsonUtils.toJson(result.data),
                        FeeReceiptProListResult::class.java
                    )
                    // A null list is treated as an empty page.
                    val list = d.list ?: listOf()
                    when (action) {
                        3 -> {
                            setState {
                                // Appends the new page to the rows already in state, e.g. 10 held
                                // plus 5 returned gives 15.
                                val items =
                                    this.list.toMutableList().also { o -> o.addAll(list) }
                                copy(
                                    loading = false,
                                    loadMoreEnable = list.size < CommonUtils.intOrDefault(
                                        d.limit,
                                        10
                                    ),
                                    list = items,
                                    next = CommonUtils.toIntSafely(d.next)
                                )
                            }
                        }
                        2 -> {
                            setState {
                                copy(
                                    loading = false,
                                    loadMoreEnable = list.size < d.limit,
                                    list = list,
                                    next = CommonUtils.toIntSafely(d.next)
                                )
                            }
                        }
                    }
                } else {
                    // A non-"1" code stops the refresh, shows the server message when there is
                    // one, and clears loading.
                    fail.invoke()
                    if (!result.msg.isNullOrEmpty()) ToastUtils.showShort(result.msg)
                    setState {
                        copy(loading = false)
                    }
                }

            }, {
                // A thrown error only runs fail and logs the trace; loading is left unchanged.
                fail.invoke()
                it.printStackTrace()
            })
        }

    }

}
