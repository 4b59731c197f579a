/*
 * Loads the paged shop list and folds each response into MitVisitState. queryByRefreshLayout
 * either stops early or builds a request from state, cancels the previous in-flight call through
 * cancelPending and subscribes to the repository. Success replaces or appends storeList and
 * updates next and loadMoreEnable; failures set errorMessage and show a toast. setLocation and
 * setKeyword update the query inputs first, then re-query.
 */
package app.callelio.ui

import android.annotation.SuppressLint
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import com.valtaza.agent.R
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * Only the Disposable of the latest shop list request is kept.
 */
@SuppressLint("CheckResult")
class ShopListViewModel(state: MitVisitState) : ScreenPresenter<MitVisitState>(state) {

    /**
     * Created on first use without synchronization.
     */
    private val service by lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    /**
     * Disposes the latest request and reports failure to its caller; replaced after each new
     * subscription.
     */
    private var cancelPending: (() -> Unit)? = null

    override fun queryByRefreshLayout(page: Int, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
        withState {
            when {
                // No request is sent without a location; the caller's onFailure still ends its
                // refresh.
                it.hasLocation.not() -> setState { copy(loading = false) }.also {
                    onFailure?.invoke()
                }
                page.isValidState().not() && it.loadMoreEnable -> {
                    //防止loadMore多次调用
                    setState { copy(loading = false) }.also {
                        onSuccess?.invoke()
                    }
                }
                else -> {
                    // A valid page resets paging to next = 1; otherwise the stored next page is
                    // requested.
                    val listRequest = if (page.isValidState().not()) {
                        it.toRequest()
                    } else it.toRequest().copy(next = 1)

                    setState { copy(loading = true, errorMessage = null) }
                    // Dropping the superseded call keeps its late response from overwriting the
                    // newer list.
                    cancelPending?.invoke()
                    val request = service
                        .getMitVisitShopList(listRequest)
                        .subscribe({
                            // Only code "1" counts as success; any other code goes to the error
                            // branch.
                            if (it.code == "1") {
                                val data = it.data
                                val list = it.data?.list ?: emptyList()
                                // A missing server next counts as 1, so with requested next = 2, a
                                // server next of 3 is kept and 2 gives null (no further page).
                                val next = if (it.data?.next ?: 1 <= listRequest.next) {
                                    null
                                } else it.data?.next
                                setState {
                                    copy(
                                        loading = false,
                                        storeList = when (page.isValidState()) {
                                            true -> list
                                            else -> storeList + list //loadmore
                                        },
                                        next = next ?: listRequest.next,
                                        loadMoreEnable = next?.let {
                                            list.size < (data?.limit ?: listRequest.limit)
                                        } ?: true
                                    )
                                }
                                onSuccess?.invoke()
                            } else {
                                val msg = it.msg.takeIf { !it.isNullOrBlank() }
                                    ?: StringUtils.getString(R.string.network_error)
                                setState { copy(loading = false, errorMessage = msg) }
                                ToastUtils.showShort(msg)
                                onFailure?.invoke()
                            }
                        }, {
                            // Transport errors ignore any server message and always show the
                            // generic network error.
                            val msg = StringUtils.getString(R.string.network_error)
                            setState { copy(loading = false, errorMessage = msg) }
                            ToastUtils.showShort(msg)
                            onFailure?.invoke()
                            it.printStackTrace()
                        })
                    // A superseded request still stops its refresh indicator.
                    cancelPending = { if (!request.isDisposed) { request.dispose(); onFailure?.invoke() } }
                }
            }
        }

    }

    fun setLocation(latitude: Double, longitude: Double) {
        setState {
            copy(
                latitude = latitude,
                longitude = longitude,
            )
        }
        // Re-queries with the presenter's default arguments.
        queryByRefreshLayout()
    }

    /**
     * Clears the list and paging before the query so results for the old keyword are not shown.
     */
    fun setKeyword(value: String) {
        setState {
            copy(
                loading = true, loadMoreEnable = false,
                keyword = value,
                next = 1,
                storeList = emptyList(),
                errorMessage = null,
            )
        }
        queryByRefreshLayout()
    }
}
