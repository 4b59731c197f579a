/*
 * Drives a shop list screen where shops can be checked one at a time or all at once, and the
 * checked ones are then submitted together with a status. Each query re-parses the response data
 * into a page result. The page either replaces the current list or is appended to it, and the
 * state is replaced through copies. onPause sets loading to true before a request, and onResume
 * clears it in both the success and the error callbacks. Typing restarts a delayed job, so only
 * the last edit triggers a query.
 */
package app.review.state

import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.CommonUtils.nullToDefaultInt
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.modules.CheckShopBatchBody
import com.valtaza.agent.modules.CheckShopListResult

/**
 * 支持多选查店端的请求和处理逻辑
 * 1. 批量查店请求的提交
 * 2. 选中/全选店端后对应字段的修改
 */
@SuppressLint("CheckResult")
class CheckShopViewModel(
    state: ListStoresReviewedState
) : ScreenPresenter<ListStoresReviewedState>(state) {

    /**
     * Created on first access; the NONE mode adds no locking around that first access.
     */
    private val repository: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.lazyInstance }
    /**
     * Holds the pending delayed search so that a newer keystroke can cancel it.
     */
    private var searchJob: Job? = null

    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    override fun queryByRefreshLayout(
        type: Int,
        success: (() -> Unit)?,
        fail: (() -> Unit)?
    ) {
        // Only type 1 raises the loading flag here; types 0, 1 and 2 then restart from offset 0
        // with load-more disabled.
        if (type == 1) {
            onPause()
        }
        // 刷新页面 重置 显示更多按钮和 起始下标
        if (type == 0
            || type == 1
            || type == 2
        ) {
            setState { copy(loadMoreEnable = false, next = 0) }
        }
        withState { state ->
            repository
                .queryCheckShopList(state.request)
                .subscribe({
                    // Invoked for every response that arrives, before its code is checked.
                    success?.invoke()
                    if (it.code == "1") {
                        // The data is serialized back to JSON and parsed as CheckShopListResult; a
                        // null parse sets loadMoreEnable to true instead.
                        val result: CheckShopListResult? = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            CheckShopListResult::class.java
                        )
                        if (result != null) {
                            setState {
                                // Each note's ';'-separated parts go on separate lines, so "a;b"
                                // becomes "a\nb"; a null note becomes empty.
                                val list =
                                    (result.list ?: emptyList()).map { shop ->
                                        shop.copy(
                                            note = (shop.note ?: "").split(";")
                                                .joinToString(separator = "\n") // 分行展示
                                        )
                                    }
                                when {
                                    // This branch replaces the list and sets totalCount, using "-"
                                    // when no count came back. In both branches, loadMoreEnable is
                                    // true when the page is smaller than pageSize, for example 12
                                    // items with a pageSize of 20.
                                    type.isValidState() -> {
                                        copy(
                                            list = list,
                                            next = (next + nullToDefaultInt(result.next)),
                                            loadMoreEnable = list.size < state.pageSize,
                                            totalCount = result.total?.count?.toString() ?: "-"
                                        )
                                    }
                                    else -> {
                                        // Appends the page after the existing items and leaves
                                        // totalCount unchanged.
                                        copy(
                                            list = this.list + list,
                                            next = next + nullToDefaultInt(result.next),
                                            loadMoreEnable = list.size < state.pageSize
                                        )
                                    }
                                }
                            }
                        } else {
                            setState { copy(loadMoreEnable = true) }
                        }
                    }
                    // Clears loading whatever the response code was.
                    onResume()
                }, {
                    // Clears loading before the caller's fail callback runs.
                    onResume()
                    fail?.invoke()
                    it.printStackTrace()
                })
        }
    }

    /**
     * 提交勾选店端信息调用批量查店接口
     */
    fun submitShops(status: SpecialStoreStatus) {
        // Raises loading until the batch call answers.
        onPause()
        withState { state ->
            repository.queryCheckShop(
                CheckShopBatchBody(
                    shop_id = state.list.filter {
                        // 过滤出勾选过的店端信息
                        it.selectStatus && it.shop_id != null
                    }.map {
                        // The null check in the filter keeps this from throwing; with nothing
                        // checked, an empty id list is sent.
                        it.shop_id!!
                    },
                    status = status.type
                )
            ).subscribe({ res ->
                onResume()
                // Code "1" reloads the list; any other code shows the server's message.
                when (res.code) {
                    "1" -> {
                        queryByRefreshLayout()
                    }
                    else -> res.msg.showShortToast()
                }
            }, {
                onResume()
                it.printStackTrace()
            })
        }
    }

    /**
     * 选中或反选全部店端信息
     */
    fun setAllChecked(checked: Boolean) {
        setState {
            copy(
                list = list.map {
                    it.copy(
                        selectStatus = checked
                    )
                }
            )
        }
    }

    /**
     * 设置某个店永信息选中状态
     */
    fun setItemChecked(index: Int, checked: Boolean) {
        setState {
            val list = this.list.toMutableList().apply {
                // Edits a copy, so the previous state's list stays unchanged; an index outside the
                // list throws.
                this[index] = this[index].copy(selectStatus = checked)
            }
            copy(
                list = list
            )
        }
    }

    /**
     * 输入改变开启一个延迟任务，用于在页面输入停止后自动搜索的操作
     */
    fun onTextChanged(text: String) {
        setState { copy(searchText = text) }
        searchJob?.cancel() // 取消上个任务
        // Cancelling first means typing at 0 ms and again at 500 ms yields one query, at 1300 ms,
        // run from the IO dispatcher.
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            delay(800L)
            queryByRefreshLayout()
        }
    }
}
