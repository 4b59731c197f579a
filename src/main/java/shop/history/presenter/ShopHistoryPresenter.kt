/*
 * Loads a paged shop history list from StoreRepository into TerminalAllianceState.
 * queryByRefreshLayout can reset the list and then request the page described by state.request.
 * Each parsed page is added to the end of the list and advances next. The method reuses onPause
 * and onResume to turn the loading flag on and off around a request. Restoring from a saved bundle
 * reads shopID back and starts a new query.
 */
package shop.history.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import app.mvi.ScreenPresenter
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ShopActHistoryListResult
import com.valtaza.network.ResponWrap
import app.repository.StoreRepository
import app.util.CommonUtils

/**
 * Suppresses the lint warning about the return value of subscribe being ignored.
 */
@SuppressLint("CheckResult")
class ShopHistoryPresenter(state: TerminalAllianceState) : ScreenPresenter<TerminalAllianceState>(state = state) {

    override fun onResume() {
        // Each completed or failed request ends by calling this method, so it also clears a
        // loading state set for loadmore 1.
        setState { copy(loading = false) }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        if (savedInstanceState != null) {
            // A bundle without _key_sid gives shopID 0.
            setState { copy(shopID = (savedInstanceState.getInt("_key_sid", 0))) }
            queryByRefreshLayout()
        }
    }

    // loadmore: 0, 1 and 2 reset the list; 1 also shows the loading state
    override fun queryByRefreshLayout(loadmore: Int, successCallback: (() -> Unit)?, errorCallback: (() -> Unit)?) {
        if (loadmore == 1) {
            onPause()
        }
        // Any other value, such as 3, keeps the current list and next, so the response is added as
        // a further page.
        if (loadmore == 0 || loadmore == 1 || loadmore == 2) {
            setState { copy(loadMoreEnable = true, list = emptyList(), next = 0) }
        }

        withState { state ->
            repository.queryShopHistoryActList(state.request)
                    .subscribe(
                            { res: ResponWrap<Any> ->
                                successCallback?.invoke()
                                // successCallback has already run for every response, and any code
                                // other than "1" leaves the list unchanged.
                                if (res.code == "1") {
                                    // Converts the untyped data to JSON and back to turn the
                                    // generic payload into ShopActHistoryListResult.
                                    val result: ShopActHistoryListResult? = GsonUtils.fromJson(GsonUtils.toJson(res.data), ShopActHistoryListResult::class.java)
                                    if (result != null) {   //数据解析正常
                                        // A null list counts as empty, so with a positive pageSize
                                        // loadMoreEnable becomes false.
                                        val list = result.list ?: listOf()
                                        // For example, with pageSize 20 a page of 20 items keeps
                                        // loadMoreEnable true, while a page of 7 items turns it
                                        // off.
                                        setState {
                                            copy(
                                                    loadMoreEnable = list.size >= state.pageSize,
                                                    list = this.list + list,
                                                    next = next + CommonUtils.orDefault(result.next)
                                            )
                                        }
                                    } else {//数据解析异常
                                        // A payload that cannot be parsed stops further paging but
                                        // keeps the list.
                                        setState { copy(loadMoreEnable = false) }
                                    }
                                }
                                onResume()
                            },
                            {
                                // On error, loading is cleared before errorCallback runs, and the
                                // list is left as it was after any reset.
                                onResume()
                                errorCallback?.invoke()
                                it.printStackTrace()
                            }
                    )
        }
    }

    /**
     * The repository is fetched on the first query rather than at construction, and NONE mode adds
     * no locking around that first access.
     */
    private val repository: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }

    override fun onPause() {
        // queryByRefreshLayout also calls this method for loadmore 1, not only on a lifecycle
        // pause.
        setState { copy(loading = true) }
    }
}
