/*
 * Holds the state of a paged, sortable ranking list and fetches its pages. The list rows, totals,
 * date label, loading flag and header sort arrows are all Compose state. UI events enter through
 * onAction, or through the Refresh and LoadMore handlers built around it, and each derives a new
 * WqfRankRequest by copying the stored one and passes it to fetchRank. fetchRank makes that
 * request current and subscribes to the repository; on success it replaces or appends rows and
 * stores the server's page index for the next LoadMore. Each subscription's dispose is queued and
 * run when the ViewModel is cleared.
 */
package com.valtaza.agent.compose.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SelectItem
import com.valtaza.agent.modules.SortType
import com.valtaza.agent.modules.WepHeaderItem
import com.valtaza.agent.modules.WqfRank
import com.valtaza.agent.modules.WqfRankRequest
import com.valtaza.agent.modules.WqfRankResult
import com.valtaza.agent.modules.WqfRankTotal

import actions.RankAction

import rg.RankRepository

import app.util.AppUtils

import xf.Controller
import xf.Signal

class WepRankingsViewModel : ViewModel() {


    /**
     * Every action copies this request, so period, dates and sort survive refresh, LoadMore and
     * sort changes. It starts on the current week, sorted by wqfAwardAmt descending, 20 rows per
     * page.
     */
    private var request =
        WqfRankRequest(
            stat_period = "w",
            start_date = AppUtils.weekStartDate(),
            end_date = AppUtils.weekEndDate(),
            sort_col = "wqfAwardAmt",
            sort_type = "desc",
            page_index = 0,
            page_size = 20
        )

    private val repository = RankRepository.create()

    /**
     * Gets one entry per fetchRank call and is emptied only in onCleared.
     */
    private val disposers = mutableListOf<() -> Unit>()
    /**
     * The first header starts as Down, matching the initial sort_col and "desc". The others start
     * as Unknown.
     */
    var headerItems = mutableStateListOf(
        WepHeaderItem(
            StringUtils.getString(R.string.micro_enterprise_payment_reward_yuan),
            0.5f,
            "wqfAwardAmt",
            SortType.Down
        ),
        WepHeaderItem(
            StringUtils.getString(R.string.micro_enterprise_payment_store),
            1.5f,
            "wqfOrderShopNum",
            SortType.Unknown
        ),
        WepHeaderItem(
            StringUtils.getString(R.string.repurchase_store),
            1.5f,
            "wqfRepurchaseOrderShopNum",
            SortType.Unknown
        ),
    )
    /**
     * A reply for page 0 replaces these rows; replies for later pages append to them.
     */
    var rankList = mutableStateListOf<WqfRank>()


    private val loadingState = mutableStateOf(false)
    /**
     * True after a reply whose page has fewer rows than page_size, or whose data could not be
     * parsed. For example, page_size 20 with 12 rows gives true.
     */
    val isLoading: Boolean
        get() = loadingState.value

    private val totalState = mutableStateOf(WqfRankTotal())
    val total: WqfRankTotal
        get() = totalState.value

    private val dateRangeState = mutableStateOf("")
    val dateRange: String
        get() = dateRangeState.value

    /**
     * Index of the header last tapped. It starts at 0 to match the first header being Down.
     */
    private val sortIndexState = mutableStateOf(0)
    val sortIndex: Int
        get() = sortIndexState.value

    fun setLoading(flag: Boolean) {
        loadingState.value = flag
    }

    fun setTotal(data: WqfRankTotal) {
        totalState.value = data
    }

    fun setDateRange(text: String) {
        this.dateRangeState.value = text
    }

    private fun setSortIndex(index: Int) {
        this.sortIndexState.value = index
    }

    /**
     * The success and fail callbacks reach fetchRank only for Refresh and LoadMore. Sort and date
     * actions fetch with the default no-op callbacks.
     */
    fun onAction(
        action: RankAction,
        success: () -> Unit = {},
        fail: () -> Unit = {},
    ) {
        when (action) {
            RankAction.Refresh -> {
                fetchRank(request.copy(page_index = 0), success, fail)
            }

            RankAction.LoadMore -> {
                // page_index was overwritten with the server's value by the last reply. If the
                // server returned 2, this asks for 3.
                fetchRank(request.copy(page_index = request.page_index + 1), success, fail)
            }

            is RankAction.SortHeader -> {
                // The headers are updated first, so the returned item's sort sets sort_type. Up
                // maps to "asc", and Down or Unknown map to "desc".
                val item = toggleSort(action.item, action.index)
                fetchRank(
                    request.copy(
                        sort_col = item.sort_col, sort_type = when (item.sort) {
                            SortType.Down -> "desc"
                            SortType.Up -> "asc"
                            else -> "desc"
                        }, page_index = 0
                    )
                )
            }

            is RankAction.SelectDate -> {
                val it = action.item
                when (it) {
                    is SelectItem.Today -> {
                        // Preset periods clear the custom label. Today sends period "d" with the
                        // same start and end date.
                        setDateRange("")
                        val current = AppUtils.todayDate()
                        fetchRank(
                            request.copy(
                                stat_period = "d",
                                start_date = current,
                                end_date = current,
                                page_index = 0
                            )
                        )
                    }

                    is SelectItem.Week -> {
                        setDateRange("")
                        fetchRank(
                            request.copy(
                                stat_period = "w",
                                start_date = AppUtils.weekStartDate(),
                                end_date = AppUtils.weekEndDate(),
                                page_index = 0
                            )
                        )
                    }

                    is SelectItem.Month -> {
                        setDateRange("")
                        fetchRank(
                            request.copy(
                                stat_period = "m",
                                start_date = AppUtils.monthStartDate(),
                                end_date = AppUtils.monthEndDate(),
                                page_index = 0
                            )
                        )
                    }

                    is SelectItem.Custom -> {
                        // A custom range also uses period "d", and its label is built from the two
                        // picked dates.
                        val text = StringUtils.getString(R.string.text_date_range, it.startDate, it.endDate)
                        setDateRange(text)
                        fetchRank(
                            request.copy(
                                stat_period = "d",
                                start_date = it.startDate,
                                end_date = it.endDate,
                                page_index = 0
                            )
                        )
                    }
                }
            }
        }
    }


    /**
     * Tapping the current header again flips it between Up and Down in place. Tapping another
     * header sets that header to Down, or to Up if it was already Down, and resets every other
     * header to Unknown. The tapped header is matched by title. For example, with [Down, Unknown,
     * Unknown] and index 1 tapped, the result is [Unknown, Down, Unknown] and item 1 is returned.
     * Tapping index 1 again makes it Up.
     */
    fun toggleSort(item: WepHeaderItem, index: Int): WepHeaderItem {
        if (sortIndex == index) {
            val i = headerItems[index]
            val sort = when (i.sort) {
                SortType.Unknown -> {
                    SortType.Unknown
                }

                SortType.Up -> {
                    SortType.Down
                }

                SortType.Down -> {
                    SortType.Up
                }
            }
            headerItems[index] = i.copy(sort = sort)
        } else {
            val copyList = headerItems.map {
                if (it.title == item.title) {
                    when (it.sort) {
                        SortType.Unknown -> {
                            it.copy(sort = SortType.Down)
                        }

                        SortType.Up -> {
                            it.copy(sort = SortType.Down)
                        }

                        SortType.Down -> {
                            it.copy(sort = SortType.Up)
                        }
                    }
                } else {
                    it.copy(sort = SortType.Unknown)
                }
            }.toMutableList()

            // Clearing and re-adding replaces every entry, so all arrows update together.
            headerItems.clear()
            headerItems.addAll(copyList)
        }
        setSortIndex(index)
        // Returns the first header whose sort is not Unknown, which is the header the request will
        // sort by.
        return headerItems.first { it.sort != SortType.Unknown }
    }

    /**
     * Both callbacks send Signal.Stop, so the controller is stopped whether the fetch succeeds or
     * fails.
     */
    fun createRefreshHandler(): (Controller) -> Unit = { control ->
        onAction(RankAction.Refresh, success = {
            control.setState(Signal.Stop)
        }, fail = {
            control.setState(Signal.Stop)
        })
    }

    fun createLoadMoreHandler(): (Controller) -> Unit = { control ->
        onAction(RankAction.LoadMore, success = {
            control.setState(Signal.Stop)
        }, fail = {
            control.setState(Signal.Stop)
        })
    }


    fun fetchRank(
        request: WqfRankRequest,
        success: () -> Unit = {},
        fail: () -> Unit = {},
    ) {
        // Requests are compared only by hashCode. When the hashes are equal, the stored request is
        // kept. In both cases the passed request is the one sent.
        if (request.hashCode() != this.request.hashCode()) {
            LogUtils.d("requestWqfRank: 数据不一样")
            this.request = request
        } else {
            LogUtils.d("requestWqfRank: 数据一样")
        }
        val disposable = repository.requestRank(request).subscribe(
            { json ->
                if (json.code == "1") {
                    // json.data is written to JSON and read back so that Gson can map it into
                    // WqfRankResult.
                    val entity =
                        GsonUtils.fromJson(GsonUtils.toJson(json.data), WqfRankResult::class.java)
                    if (entity != null) {
                        entity.total?.let {
                            setTotal(it)
                        }
                        val list = entity.list ?: emptyList()
                        // A page-0 reply, from Refresh, sort or date changes, clears the old rows
                        // before adding the new ones.
                        if (this.request.page_index == 0) {
                            if (rankList.isNotEmpty()) {
                                rankList.clear()
                            }
                        }
                        rankList.addAll(list)
                        // The page_index returned by the server is kept, so the next LoadMore asks
                        // for the page after it.
                        this.request = this.request.copy(page_index = entity.page_index)
                        // Compares this reply's row count with the page_size from the server's
                        // result, not with the one in the request.
                        setLoading(list.size < entity.page_size)
                    } else {
                        setLoading(true)
                    }
                    success()
                } else {
                    // A code other than "1" calls fail first, then shows the server message if one
                    // is present.
                    fail()
                    if (json.msg.isNullOrEmpty().not()) {
                        ToastUtils.showShort(json.msg)
                    }
                }
            }, {
                // Errors from the stream also call fail, but no message is shown.
                fail()
                it.printStackTrace()
            })
        disposers.add { disposable.dispose() }
    }

    override fun onCleared() {
        // Disposes every subscription still held, so later replies cannot update this ViewModel's
        // state.
        disposers.forEach { it() }
        disposers.clear()
        super.onCleared()
    }

}
