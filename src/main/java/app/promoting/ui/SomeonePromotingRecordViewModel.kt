/*
 * Loads pages of promoting step records into SomeonePromotingRecordState. onRestoreState copies
 * the exec and shop ids out of the bundle, and each later queryByRefreshLayout call builds its
 * request from them. Each query cancels the request before it through the SerialDisposable. On
 * success it replaces or appends records and updates the paging. onCleared disposes any request
 * still running.
 */
package app.promoting.ui

import android.os.Bundle
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import io.reactivex.disposables.SerialDisposable
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingStepListRequest

class SomeonePromotingRecordViewModel(
    initialState: SomeonePromotingRecordState,
) : ScreenPresenter<SomeonePromotingRecordState>(initialState) {

    private val disposables = SerialDisposable()
    private var pendingCallback: (() -> Unit)? = null
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    private val api get() = apiLazy.value

    override fun onRestoreState(bundle: Bundle?) {
        // A null bundle or a missing key gives 0, which queryByRefreshLayout treats as no id and
        // fails at once.
        val execId = bundle?.getInt("someone_promoting_record_exec_id") ?: 0
        val shopId = bundle?.getInt("someone_promoting_record_shop_id") ?: 0
        setState { copy(execId = execId, shopId = shopId) }
    }

    override fun queryByRefreshLayout(
        refreshLayoutState: Int,
        respondRefreshSuccess: (() -> Unit)?,
        respondRefreshFail: (() -> Unit)?,
    ) {
        // Cancels any request still in flight, so a slow earlier page cannot overwrite the state
        // after this one is sent.
        disposables.set(null)
        withState { state ->
            // The shop id is only used when there is no execution id.
            val currentExecId = state.execId.takeIf { it > 0 }
            // Example: execId 5 with shopId 3 sends only exec id 5, while execId 0 with shopId 3
            // sends shop id 3.
            val currentShopId = state.shopId.takeIf { it > 0 && currentExecId == null }
            if (currentExecId == null && currentShopId == null) {
                respondRefreshFail?.invoke()
                return@withState
            }

            // When refreshLayoutState.isValidState() is true, page 1 is fetched; otherwise the
            // stored next page index is used.
            val pageIndex = if (refreshLayoutState.isValidState()) 1 else state.next
            pendingCallback = respondRefreshFail
            val request = SomeonePromotingStepListRequest(
                currentExecId,
                currentShopId,
                pageIndex,
                state.pageSize
            )
            disposables.set(
                api.getSomeonePromotingStepList(request).subscribe({
                    pendingCallback = null
                    // Only a code of "1" counts as success; any other code shows the server
                    // message, if there is one, and reports failure.
                    if (it.code == "1") {
                        val records = it.data?.list.orEmpty()
                        setState {
                            // Exec-id queries and isValidState refreshes replace the list, while
                            // shop-id paging appends to it, so 10 held records plus 10 fetched
                            // give 20.
                            val finalList = if (currentExecId != null || refreshLayoutState.isValidState()) {
                                records
                            } else {
                                shopStepRecords + records
                            }
                            // Here state is the snapshot taken when the request was built, while
                            // shopStepRecords above reads the state being updated.
                            val nextIndex = it.data?.next ?: state.next
                            val loadMoreEnable = if (currentShopId != null) {
                                records.size < (it.data?.limit ?: state.pageSize)
                            } else {
                                false
                            }
                            copy(
                                shopStepRecords = finalList,
                                next = nextIndex,
                                loadMoreEnable = loadMoreEnable
                            )
                        }
                        respondRefreshSuccess?.invoke()
                    } else {
                        if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                        respondRefreshFail?.invoke()
                    }
                }, {
                    pendingCallback = null
                    ToastUtils.showShort(R.string.toast_net_error)
                    respondRefreshFail?.invoke()
                    it.printStackTrace()
                })
            )
        }
    }

    override fun onCleared() {
        pendingCallback = null
        disposables.dispose()
        super.onCleared()
    }
}
