/*
 * ViewModel for a write-off confirmation screen that keeps one shared Compose state object and
 * changes it in place. A scan result or a preloaded verify result fills that state. After a load,
 * the loaded order is marked selected. Selection and quantity events then change the state on the
 * IO dispatcher under a mutex, and each change ends by recomputing the all-selected and
 * edit-enabled flags. Confirming submits the chosen orders one at a time and writes each outcome
 * back into the state at the same position, with progress shown around the whole batch.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.returnflow.SelectedOrderChecks
import app.returnflow.VerifyEvent
import app.returnflow.VerifyOrderState
import app.state.FloatIconState
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.CrateOrDerResult
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.Verify2Parameter
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.agent.api.data.VerifyListResult
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import app.repository.AgentOrderRepository

class ScantConfirmWriteOffViewModel : ViewModel() {
    private var apiService = AgentOrderRepository.getInstance()
    private val stateMutex = Mutex()

    /**
     * The delegate is a val, so the state object is never replaced; every update below mutates it
     * through its own fields and methods.
     */
    val uiState by mutableStateOf(VerifyOrderState())

    /**
     * Only called while stateMutex is held, after a selection or quantity change, so the two flags
     * it derives reflect a finished mutation rather than a half-applied one.
     */
    private suspend fun checkSelectionState() {
       withContext(Dispatchers.IO){
           // 检查记录性质的订单是否选择
           var hasNotCheckRecord = false
           // The break leaves only the inner loop, so later groups are still scanned, but the flag
           // can only go from false to true, so the result is the same.
           for (group in uiState.groupedOrders) {
               for (item in group) {
                   if (!item.selected) {
                       hasNotCheckRecord = true
                       break
                   }
               }
           }

           // 检查采购单是否选择
           val hasNotCheckMaterialOrder = uiState.selectedOrder?.selected != true

           // 更新全选标志
           uiState.allSelected = !hasNotCheckRecord && !hasNotCheckMaterialOrder

           // 检查可修改订单是否选择
           var checkCanUpdate = false
           // Editing is enabled by any single selected grouped item that passes isEditedOrder,
           // even if everything else is unselected.
           for (group in uiState.groupedOrders) {
               for (item in group) {
                   if (SelectedOrderChecks.isEditedOrder(item) && item.selected) {
                       checkCanUpdate = true
                       break
                   }
               }
           }
           val hasSelectMaterialOrder = uiState.selectedOrder?.selected == true
           val hasCanEditMaterialOrder = (SelectedOrderChecks.isEditedOrder(uiState.selectedOrder))
           // For example, with all grouped items unselected but selectedOrder selected and passing
           // isEditedOrder, editEnabled becomes true while allSelected stays false.
           uiState.editEnabled = checkCanUpdate || (hasSelectMaterialOrder && hasCanEditMaterialOrder)
       }
    }

    fun selectAll() {
        // Both indices at -1 route to the first branch of the SelectCheckEvent handling, which
        // sets only selectedOrder's flag and leaves grouped items as they are.
        dispatch(VerifyEvent.SelectCheckEvent(-1, -1, true))
    }

    fun handleScanResult(scanResultData: JxsScanQr2Result?) {
        if (scanResultData != null) {
            // Mark 1 looks up by uid and mark 2 by shop id; any other mark, or null scan data,
            // fetches nothing.
            when (scanResultData.mark) {
                1 -> {
                    fetchVerifyList(
                        uid = AppUtils2.nullToDefaultInt(scanResultData.uid).toString(),
                    )
                }

                2 -> {
                    fetchVerifyList(
                        shopId = AppUtils2.nullToDefaultInt(scanResultData.shop_id).toString(),
                    )
                }
            }
        }
    }

    /**
     * The when has no else branch, so an action matching none of these cases is silently ignored.
     */
    fun <F : FloatIconState> dispatch(action: F) {
        when (action) {
            is VerifyEvent.LoadInitEvent -> {
                // 初始化数据
                uiState.scanResult = action.result
                // A preloaded result skips the network: editing is turned off, the result is
                // applied, and the order is selected. Otherwise the list is fetched from the scan
                // data.
                if (action.resultOrder != null) {
                    uiState.updateEnabled(false)
                    uiState.applyVerifyResult(action.resultOrder)
                    selectAll()
                } else {
                    handleScanResult(action.result)
                }
            }

            is FloatIconState.ShownState -> {
                // Showing again re-fetches using the scan result stored by the init event, which
                // does nothing if that was null.
                handleScanResult(uiState.scanResult)
            }

            is VerifyEvent.SelectCheckEvent -> {
                viewModelScope.launch(Dispatchers.IO){ stateMutex.withLock {
                    // Index -1 with subIndex -1 targets selectedOrder, subIndex -1 alone targets a
                    // whole group, otherwise one item; e.g. SelectCheckEvent(2, -1, false)
                    // deselects every item in group 2.
                    if (action.index == -1 && action.subIndex == -1) {
                        uiState.selectedOrder?.let {
                            uiState.updateSelectedOrder(
                                it.copy(selected = action.checked)
                            )
                        }
                    } else if (action.subIndex == -1) {
                        uiState.groupedOrders[action.index].replaceAll {
                            it.copy(selected = action.checked)
                        }
                    } else {
                        val itemToUpdate = uiState.groupedOrders[action.index][action.subIndex]
                        uiState.groupedOrders[action.index][action.subIndex] =
                            itemToUpdate.copy(selected = action.checked)
                    }
                    checkSelectionState()
                } }
            }

            is VerifyEvent.ValueChangeEvent -> {
                viewModelScope.launch(Dispatchers.IO) { stateMutex.withLock {
                    // Here only index decides the selectedOrder case, whatever subIndex holds; a
                    // group-wide change copies the same text into every item of that group.
                    if (action.index == -1) {
                        uiState.selectedOrder?.let {
                            uiState.updateSelectedOrder(
                                it.copy(s_numEdit = action.text)
                            )
                        }
                    } else if (action.subIndex == -1) {
                        for (i in uiState.groupedOrders[action.index].indices) {
                            uiState.groupedOrders[action.index][i] =
                                uiState.groupedOrders[action.index][i].copy(s_numEdit = action.text)
                        }
                    } else {
                        val item = uiState.groupedOrders[action.index][action.subIndex]
                        uiState.groupedOrders[action.index][action.subIndex] =
                            item.copy(s_numEdit = action.text)
                    }
                    checkSelectionState()
                } }
            }

            is VerifyEvent.SelectAllCheckEvent -> {
                // The flag set on the next lines is then recomputed by checkSelectionState, so
                // selecting all with a null selectedOrder still ends with allSelected false.
                viewModelScope.launch(Dispatchers.IO) { stateMutex.withLock {
                    uiState.selectedOrder?.let {
                        uiState.updateSelectedOrder(
                            it.copy(selected = action.all)
                        )
                    }
                    for (group in uiState.groupedOrders) {
                        for (i in group.indices) {
                            group[i] = group[i].copy(selected = action.all)
                        }
                    }
                    uiState.allSelected = action.all
                    checkSelectionState()
                } }
            }

            is VerifyEvent.DismissEvent -> {
                uiState.refreshSelection(true)
            }

            is VerifyEvent.BackEvent -> {
                uiState.refreshSelection(false)
            }

            is VerifyEvent.ConfirmEvent -> {
                // Submits the list the state currently exposes as selectedOrders; results are
                // written back by position into that same list.
                createOrders(uiState.selectedOrders)
            }
        }
    }

    /**
     * At most one of uid and shopId is passed by handleScanResult; success is code "1", and data
     * is round-tripped through JSON to become a VerifyListResult.
     */
    fun fetchVerifyList(uid: String? = null, shopId: String? = null) {
        apiService.fetchVerifyList(
            uid = uid,
            shopID = shopId,
        ).subscribe(
            { result: ResponWrap<Any> ->
                if (result.code == "1") {
                    // Serialising and parsing again turns the untyped data into the typed result;
                    // if the shapes differ, fields are simply left unset by Gson.
                    val verifyListResult = GsonUtils.fromJson(
                        GsonUtils.toJson(result.data),
                        VerifyListResult::class.java
                    )
                    uiState.applyVerifyResult(verifyListResult)
                    selectAll()
                } else {
                    // Failure messages are shown only when non-empty. Transport errors are
                    // printed and shown.
                    if (result.msg != null && result.msg!!.isNotEmpty()) {
                        ToastUtils.showShort(result.msg)
                    }
                }
            },
            { e: Throwable ->
                e.printStackTrace()
                // Transport errors fall back to the throwable's string form when it has no
                // message, so a toast is always shown.
                ToastUtils.showShort(e.message ?: e.toString())
            }
        )
    }

    /**
     * 创建订单
     */
    fun createOrders(orders: List<VerifyConfirmOrder>) {
        // Orders are sent strictly one after another, because each request is awaited before the
        // next starts.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    uiState.show()
                    // Iterating over a copy keeps indices stable even while the state's own list
                    // is updated during the loop.
                    val writeOffOrders = orders.toMutableList()
                    for (i in writeOffOrders.indices) {
                        val order = writeOffOrders[i]
                        // This bridges the Rx call into the coroutine. A transport error becomes a
                        // response built from the error's message, whose code is not "1", so it
                        // takes the failure branch and the loop continues. Cancelling the
                        // coroutine disposes the pending request.
                        val createOrderResponse = suspendCancellableCoroutine<ResponWrap<Any>> { cont ->
                            val disposable = apiService.verify2(
                                Verify2Parameter(
                                    oid = order.id.toString(),
                                    num = order.s_numEdit ?: ""
                                )
                            ).subscribe(
                                { result ->
                                    cont.resume(result)
                                },
                                { error ->
                                    cont.resume(ResponWrap("", "0", error.message ?: ""))
                                }
                            )
                            cont.invokeOnCancellation { disposable.dispose() }
                        }
                        // On success the quantity field is reused to hold the created order
                        // number, or an empty string when the parsed result is null.
                        if (createOrderResponse.code == "1") {
                            val doSubmitOrderResult = GsonUtils.fromJson(
                                GsonUtils.toJson(createOrderResponse.data),
                                CrateOrDerResult::class.java
                            )
                            uiState.setSelectedOrderAt(
                                index = i,
                                order = order.copy(
                                    orderSuccess = 1,
                                    s_numEdit = doSubmitOrderResult?.order_no ?: ""
                                )
                            )
                        } else {
                            // A failed order keeps its entered quantity and records the server
                            // message as the failure description.
                            uiState.setSelectedOrderAt(
                                index = i,
                                order = writeOffOrders[i].copy(
                                    orderSuccess = 0,
                                    failDes = createOrderResponse.msg
                                )
                            )
                        }
                    }
                } finally {
                    // Ensure show/hide are properly paired, even if errors occur
                    uiState.hide()
                }
            }
        }
    }
}
