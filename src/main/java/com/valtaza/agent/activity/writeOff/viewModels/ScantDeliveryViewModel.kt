/*
 * Drives a scan-and-verify screen. A scan result triggers a fetch of that user's and shop's orders
 * into one ScanListState held in Compose mutable state, and every action sent to dispatch reads or
 * edits that same state. Submit must run before Clear, because Clear verifies the selectedOrders
 * list that Submit fills. During verification, ErrorState and IdleState are dispatched around the
 * request loop to start and stop refreshing.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import kotlinx.coroutines.Dispatchers
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.VerifyListParameter
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantOrderResult
import com.valtaza.network.ResponWrap
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.repository.AgentOrderRepository
import app.returnflow.ScanListState
import app.returnflow.VerifyAction
import app.state.FloatIconState
import app.util.idOrZero
import app.util.orFalse
import app.util.parseIdOrZero

class ScantDeliveryViewModel : ViewModel() {
    private val uiState = mutableStateOf(ScanListState())
    val api = AgentOrderRepository.getInstance()
    val scanState: ScanListState
        get() = uiState.value

    /**
     * The when has no else branch, so any FloatIconState not matched here is silently ignored.
     */
    fun <T : FloatIconState> dispatch(action: T) {
        when (action) {
            is VerifyAction.LoadInit -> {
                scanState.scanResult = action.jxsScanQr2Result
                action.jxsScanQr2Result?.let {
                    // No query is made when the scan result is null; uid and shop_id are
                    // normalised through parseIdOrZero before being sent as strings.
                    queryScanOrder(it.uid?.parseIdOrZero()?.toString(), it.shop_id?.parseIdOrZero()?.toString())
                }
            }

            is VerifyAction.Collapse -> {
                val index = action.index
                // index must be a valid position in orders or this throws; the item is replaced by
                // a copy instead of being mutated.
                val data = scanState.orders[index]
                scanState.orders[index] = data.copy(collapse = action.collapse)

            }

            is VerifyAction.CheckBoxItem -> {
                val index = action.index
                val data = scanState.orders[index]
                scanState.orders[index] = data.copy(select = action.check)
            }

            is VerifyAction.CollapseAddress -> {
                scanState.updateInfoExpand(action.collapse)
            }

            is VerifyAction.CheckBoxItemAll -> {
                // The iterator's set replaces each element in place, giving every order the same
                // select value.
                val listIterator = scanState.orders.listIterator()
                while (listIterator.hasNext()) {
                    val data = listIterator.next()
                    listIterator.set(data.copy(select = action.check))
                }
            }

            is VerifyAction.SubmitAction -> {
                scanState.updateAllChecked()
                // Selected orders start out with verify status -1 (not yet verified)
                scanState.replaceSelectedOrders(scanState.orders.filter { it.select.orFalse() }
                    .map { it.copy(orderSuccess = -1) })
            }

            is VerifyAction.ClearAction -> verifyOrders(scanState.selectedOrders)
            is VerifyAction.ResetAction -> scanState.updateAllChecked(false)
            is FloatIconState.ErrorState -> scanState.startRefreshing()
            is FloatIconState.IdleState -> scanState.stopRefreshing()
        }
    }

    fun queryScanOrder(uid: String?, shopId: String?) {
        api.fetchScantVerifyList(VerifyListParameter(uid, shopId)).subscribe(
            {
                // Only code "1" is success; the untyped data is round-tripped through JSON to
                // become a VerifyListScantOrderResult, and a null parse leaves the state
                // unchanged.
                if (it.code == "1") {
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        VerifyListScantOrderResult::class.java
                    )?.let { result ->
                        scanState.applyScanResult(result)
                    }
                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                }
            }, {
                // Failures show a toast only when the error has a non-empty message.
                it.printStackTrace()
                if (!it.message.isNullOrEmpty()) {
                    ToastUtils.showShort(it.message)
                }
            }
        )
    }

    // Verifies the orders one by one off the main thread and stores each result at its index
    fun verifyOrders(f: List<VerifyListScantOrderInfo>) {
        viewModelScope.launch {
            // ErrorState starts the refreshing indicator here; the IdleState dispatch at the end
            // stops it only after withContext returns, which happens once the whole loop has
            // finished.
            dispatch(FloatIconState.ErrorState)
            withContext(Dispatchers.IO) {
                // Each request is awaited before the next starts, so orders are verified strictly
                // one at a time; index is the position in the given list and is reused as the
                // position in selectedOrders.
                f.toMutableList().forEachIndexed { index, item ->
                    val wrap = suspendCancellableCoroutine<ResponWrap<out Any>> { continuation ->
                        val disposable = api.verifyShopOrder(item.id.idOrZero()).subscribe({
                            continuation.resume(it)
                        }, {
                            // A failed request becomes a response with code "0" and the error
                            // text, so it reaches the failure branch instead of throwing.
                            continuation.resume(ResponWrap("", "0", it.message ?: ""))
                        })
                        // If the coroutine is cancelled, for example when viewModelScope is
                        // cleared, the pending request is disposed.
                        continuation.invokeOnCancellation { disposable.dispose() }
                    }
                    // For example, if the order at index 2 fails, it is stored at index 2 with
                    // orderSuccess 0 and the server message as failDes.
                    if (wrap.code == "1") {
                        scanState.updateSelectedOrder(
                            index,
                            item.copy(orderSuccess = 1)
                        )

                    } else {
                        scanState.updateSelectedOrder(
                            index,
                            item.copy(orderSuccess = 0, failDes = wrap.msg)
                        )
                    }
                }
            }
            dispatch(FloatIconState.IdleState)
        }
    }

}
