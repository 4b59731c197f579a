/*
 * Holds one scan-list state, loads the orders for a scanned shop, lets the user expand and select
 * them, and sends the selected ones back one by one over the network. Each user action goes
 * through dispatch, which changes the shared ScanListState object in place. LoadInit starts
 * queryVerifyList, whose successful reply is parsed and written into that state. SubmitAction
 * copies the selected orders into a separate list, and ClearAction passes that list to
 * refreshItems. refreshItems records the result of each order by its index and dispatches
 * ErrorState before the work and IdleState after it, which start and stop refreshing.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AgentOrderRepository
import app.returnflow.ScanListState
import app.returnflow.VerifyAction
import app.state.FloatIconState
import app.util.orDefault
import app.util.orFalse
import app.util.orZero
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.VerifyListParameter
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantOrderResult
import com.valtaza.network.ResponWrap
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ScantDeliveryDownViewModel : ViewModel() {

    /**
     * Created once and never given a new value; every action changes this same ScanListState
     * object.
     */
    private val viewState: MutableState<ScanListState> = mutableStateOf(ScanListState())

    val api = AgentOrderRepository.getInstance()


    fun getViewState() = viewState.value

    /**
     * The when has no else branch, so an action that matches none of the listed types does
     * nothing.
     */
    fun <T : FloatIconState> dispatch(action: T) {
        when (action) {
            is VerifyAction.LoadInit -> {
                val scanState = getViewState()
                scanState.scanResult = action.jxsScanQr2Result
                // A null scan result is still stored, but no query is made.
                action.jxsScanQr2Result?.let {
                    queryVerifyList(
                        it.uid?.orZero()?.toString(),
                        it.shop_id?.orZero()?.toString()
                    )
                }
            }

            is VerifyAction.Collapse -> {
                getViewState().apply {
                    // The order is replaced with a copy rather than changed, so a new element sits
                    // at that index; an index outside the list throws.
                    val data = getViewState().orders[action.index].copy(
                        collapse = action.collapse
                    )
                    this.orders[action.index] = data
                }
            }

            is VerifyAction.CheckBoxItem -> {
                getViewState().apply {
                    val data = this.orders[action.index].copy(
                        select = action.check
                    )
                    this.orders[action.index] = data
                }
            }


            is VerifyAction.CollapseAddress -> {
                getViewState().updateInfoExpand(action.collapse)
            }

            is VerifyAction.CheckBoxItemAll -> {
                getViewState().apply {
                    orders.apply {
                        // set() replaces the element the iterator just returned, so the list keeps
                        // its size and order while every item gets the same select flag.
                        val iterator = this.listIterator()
                        while (iterator.hasNext()) {
                            iterator.set(iterator.next().copy(select = action.check))
                        }
                    }
                }
            }

            is VerifyAction.SubmitAction -> {
                getViewState().apply {
                    updateAllChecked()
                    // Only selected orders are copied, each with orderSuccess -1, which differs
                    // from the 1 and 0 written after a rollback.
                    replaceSelectedOrders(orders.filter { it.select.orFalse() }
                        .map { it.copy(orderSuccess = -1) })
                }
            }

            is VerifyAction.ClearAction -> {
                // Sends the list built by the last SubmitAction, not the current selection.
                refreshItems(getViewState().selectedOrders)
            }

            is VerifyAction.ResetAction -> {
                getViewState().apply {
                    updateAllChecked(false)
                }
            }

            is FloatIconState.ErrorState -> {
                getViewState().apply {
                    startRefreshing()
                }
            }

            is FloatIconState.IdleState -> {
                getViewState().apply {
                    stopRefreshing()
                }
            }

        }
    }

    /**
     * 查询列表
     * */

    fun queryVerifyList(uid: String?, shopId: String?) {
        api.fetchScantVerifyListDo(
            VerifyListParameter(
                uid, shopId
            )
        )
            .subscribe({
                // A code of "1" means success; any other code shows its message, if there is one.
                when (it.code) {
                    "1" -> {
                        // The untyped payload is turned back into JSON and parsed as
                        // VerifyListScantOrderResult; if parsing gives null, the state is left
                        // unchanged.
                        val data = GsonUtils.fromJson<VerifyListScantOrderResult>(
                            GsonUtils.toJson(
                                it.data
                            ), VerifyListScantOrderResult::class.java
                        )
                        data?.let {
                            getViewState().applyScanResult(it)
                        }
                    }

                    else -> {
                        // Failures with an empty message are silent.
                        if (it.msg.isNullOrEmpty().not()) {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }
            }, {
                // A transport or parsing error prints its stack trace and shows the message only
                // when it is not empty.
                it.printStackTrace()
                if (it.message.isNullOrEmpty().not()) {
                    ToastUtils.showShort(it.message)
                }
            })
    }

    /**
     * 订单重新回滚到订单中去
     * */
    fun refreshItems(items: List<VerifyListScantOrderInfo>) {
        viewModelScope.launch {
            dispatch(FloatIconState.ErrorState)
            // Start IO operations
            withContext(Dispatchers.IO) {
                // Orders are handled one after another: each call suspends until its request
                // replies. An error reply becomes a ResponWrap with code "0", so one failure does
                // not stop the loop. For example, with three orders where the second fails, the
                // results are 1, 0 with failDes set, then 1.
                items.toMutableList().forEachIndexed { index, item ->
                    val resp = suspendCancellableCoroutine<ResponWrap<out Any>> { cont ->
                        val disposable = api.verifyShopOrderDown(
                            oid = item.id.orDefault()
                        ).subscribe(
                            { cont.resume(it) },
                            { cont.resume(ResponWrap("", "0", it.message.orEmpty())) }
                        )
                        // Disposes of the request if the coroutine is cancelled while it waits for
                        // a reply.
                        cont.invokeOnCancellation { disposable.dispose() }
                    }
                    if (resp.code == "1") {
                        getViewState().updateSelectedOrder(
                            index,
                            item.copy(
                                orderSuccess = 1
                            )
                        )
                    } else {
                        getViewState().updateSelectedOrder(
                            index,
                            item.copy(
                                orderSuccess = 0,
                                failDes = resp.msg
                            )
                        )
                    }
                }
            }
            // Reached only after every order has been handled, so refreshing stops once the whole
            // batch is done.
            dispatch(FloatIconState.IdleState)
        }
    }


}
