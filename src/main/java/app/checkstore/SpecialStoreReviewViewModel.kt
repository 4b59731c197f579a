/*
 * Runs the special-store review list: it pages store records from StoreRepository into
 * SpecialStoreState, keeps a checked flag per store, submits the checked ids in one batch with a
 * chosen status, and delays search input before querying again. queryByRefreshLayout is the
 * central path, and both the batch submit and the search end by calling it. The loading flag is
 * set to true through onPause and back to false through onResume, around each request.
 */
package app.checkstore

import android.annotation.SuppressLint
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.nullToDefaultInt
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.SpecialStoreBatchBody
import com.valtaza.agent.api.data.SpecialStoreListResult
import com.valtaza.agent.api.data.SpecialStoreStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 特殊门店审核页Presenter
 * 负责维护列表状态
 * 调用接口刷新列表与提交审核状态
 */
@SuppressLint("CheckResult")
class SpecialStoreReviewViewModel(state: SpecialStoreState) : ScreenPresenter<SpecialStoreState>(state) {

    companion object {
        /**
         * Time in milliseconds that typing must pause before the list is queried again.
         */
        private const val SEARCH_DEBOUNCE_DELAY = 800L
    }

    // 门店数据仓库
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }

    /**
     * 获取StoreRepository实例
     * @return StoreRepository
     */
    fun getApiService(): StoreRepository = apiLazy.value

    // 搜索延迟任务
    private var searchJob: Job? = null

    /**
     * 重置加载状态
     */
    override fun onResume() {
        setState { copy(loading = false) }
    }

    /**
     * 标记加载中
     */
    override fun onPause() {
        setState { copy(loading = true) }
    }

    /**
     * 分页刷新门店列表
     * @param mode 刷新模式
     * @param onSuccess 请求返回时的回调
     * @param onError 失败回调
     */
    override fun queryByRefreshLayout(mode: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        // Only mode 1 marks the screen as loading before the request.
        if (mode == 1) onPause()
        if (mode == 0 || mode == 1 || mode == 2) {
            // Modes 0, 1 and 2 reset paging to page 0 and turn off load-more before querying;
            // other modes keep nextPage.
            setState { copy(loadMoreEnable = false, nextPage = 0) }
        }
        withState { st ->
            val observable = getApiService().queryJxsSalesmanCheckDetail(st.listBody)
            // onSuccess runs for every response, whatever its code.
            observable.subscribe({
                onSuccess?.invoke()
                if (it.code == "1") {
                    // The untyped payload is turned into JSON and read back to get a typed
                    // SpecialStoreListResult.
                    val data: SpecialStoreListResult? = GsonUtils.fromJson(GsonUtils.toJson(it.data), SpecialStoreListResult::class.java)
                    if (data != null) {
                        setState {
                            val list = data.list ?: emptyList()
                            // When mode.isValidState() is true the returned page replaces stores
                            // and sets totalCount; otherwise it is appended to the current stores.
                            if (mode.isValidState()) {
                                val newPage = nextPage + data.next.nullToDefaultInt()
                                // For example, with pageSize 20 and 12 items returned,
                                // loadMoreEnable becomes true.
                                val enable = list.size < st.pageSize
                                // Shows "-" when either total or shop_num is missing.
                                val total = data.total?.shop_num?.toString() ?: "-"
                                copy(
                                    loadMoreEnable = enable,
                                    stores = list,
                                    totalCount = total,
                                    nextPage = newPage
                                )
                            } else {
                                copy(
                                    loadMoreEnable = list.size < st.pageSize,
                                    stores = stores + list,
                                    nextPage = nextPage + data.next.nullToDefaultInt()
                                )
                            }
                        }
                    } else {
                        // A null payload leaves the list untouched and only turns load-more on.
                        setState { copy(loadMoreEnable = true) }
                    }
                }
                // Loading is cleared after any response, including one whose code is not "1",
                // which changes nothing else.
                onResume()
            }, {
                // On failure, loading is cleared first and then onError runs.
                onResume()
                onError?.invoke()
                it.printStackTrace()
            })
        }
    }

    /**
     * 批量提交审核状态
     * @param status 审核状态
     */
    fun submitBatchStatus(status: SpecialStoreStatus) {
        onPause()
        withState { st ->
            val checkedIds = st.stores.filter { it.checked && it.id != null }.map { it.id!! }
            val body = SpecialStoreBatchBody(checkedIds, status.type)
            getApiService().queryCheckJxsSalesmanShopBatch(body).subscribe({ result ->
                onResume()
                if (result.code == "1") {
                    // A successful submit queries the list again so the new statuses are shown.
                    queryByRefreshLayout()
                } else {
                    showShortToast(result.msg)
                }
            }, {
                onResume()
                it.printStackTrace()
                showShortToast(it.message ?: it.toString())
            })
        }
    }

    /**
     * 设置单个门店选中状态
     * @param position 条目位置
     * @param isChecked 是否选中
     */
    fun setItemChecked(position: Int, isChecked: Boolean) {
        setState {
            val newStores = stores.toMutableList().also {
                // position must lie within stores; the list is copied so that state receives a new
                // list instead of a changed one.
                val item = it[position].copy(checked = isChecked)
                it[position] = item
            }
            copy(stores = newStores)
        }
    }

    /**
     * 设置当前列表全部选中状态
     * @param isChecked 是否选中
     */
    fun setAllChecked(isChecked: Boolean) {
        setState {
            val newStores = stores.map { it.copy(checked = isChecked) }
            copy(stores = newStores)
        }
    }

    /**
     * 搜索关键词变化时，延迟刷新列表
     * @param query 搜索关键词
     */
    fun onSearchTextChanged(query: String) {
        setState { copy(searchText = query) }
        // Cancelling the pending job means only the last text entered within 800 ms triggers a
        // query.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            delay(SEARCH_DEBOUNCE_DELAY)
            queryByRefreshLayout()
        }
    }

}
