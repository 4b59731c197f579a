/*
 * Loads review records page by page from the store repository and merges them into the screen
 * state. onPause sets loading to true and onResume sets it back to false, around each request.
 * Selecting a filter or changing the time range first updates the state and then re-queries, so
 * the new request body reflects the change.
 */
package app.checkstore

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.OfflineCustomerReviewRecordResult

@SuppressLint("CheckResult")
class ReviewListPresenter(state: OfflineCustomerReviewRecordState) :
    ScreenPresenter<OfflineCustomerReviewRecordState>(state) {
    private val repository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }


    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun queryByRefreshLayout(
        type: Int,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        if (type == 1) {
            onPause()
        }
        //刷新时重置分页和列表
        if (type == 0
            || type == 1
            || type == 2
        ) {
            // Types 0, 1 and 2 clear the list and set next to 0, so the request starts from the
            // first page; any other type, such as 3, keeps next and appends.
            setState { copy(loadMoreEnable = false, next = 0, list = listOf()) }
        }
        withState { state ->
            repository.queryCheckLogDs(state.requestBody).subscribe({
                onSuccess?.invoke()
                if (it.code == "1") {
                    // The untyped data payload is converted by serialising it to JSON and parsing
                    // it back as the result class.
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        OfflineCustomerReviewRecordResult::class.java
                    )
                    if (result != null) {
                        setState {
                            val records = result.list ?: listOf()
                            if (type != 3) {
                                // For example, with pageSize 20, a page of 15 records sets
                                // loadMoreEnable to true and a full page of 20 sets it to false.
                                copy(
                                    loadMoreEnable = records.size < state.pageSize,
                                    next = result.next,
                                    list = list + records
                                )
                            } else {
                                copy(
                                    loadMoreEnable = records.size < state.pageSize,
                                    next = result.next,
                                    list = list + records
                                )
                            }
                        }
                    } else {
                        // A payload that parses to null sets loadMoreEnable to true and leaves the
                        // list unchanged.
                        setState { copy(loadMoreEnable = true) }
                    }
                } else {
                    it.msg.showShortToast()
                }
                onResume()
            }, {
                // On an error, loading is reset before onFailure runs.
                onResume()
                onFailure?.invoke()
                it.printStackTrace()
            })
        }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }


    /// 选择筛选项
    fun selectFilter(item: FilterItem) {
        setState {
            // Matches by name, so an item not in the list gives index -1.
            val index = filterModel.list.indexOfFirst { it.name == item.name }
            copy(filterModel = filterModel.copy(index = index))
        }
        queryByRefreshLayout()
    }


    //修改时间范围
    fun setTimeRange(startTime: String, endTime: String) {
        setState { copy(sTime = startTime, eTime = endTime) }

        this.queryByRefreshLayout()
    }


}
