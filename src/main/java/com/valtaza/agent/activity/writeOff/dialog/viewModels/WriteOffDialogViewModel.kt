/*
 * Keeps the write-off dialog's order-selection state in a Compose MutableState and changes it
 * through dispatch. LoadResult splits a result into one standalone order plus groups by brand,
 * then runs reset. SelectItem targets that order, a whole group or a single item. After each
 * SelectItem the all-selected flag is recomputed from the groups.
 */
package com.valtaza.agent.activity.writeOff.dialog.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.valtaza.agent.api.data.VerifyConfirmResult
import app.order.state.OrderSelectionState
import app.order.state.SelectAction

class WriteOffDialogViewModel : ViewModel() {
    val uiState: MutableState<OrderSelectionState> = mutableStateOf(OrderSelectionState())

    fun reset() {
        // Index -1 routes to setOrderSelected(true), and select() then recomputes the all-selected
        // flag.
        dispatch(SelectAction.SelectItem(true, -1, -1, -1))
    }

    fun getState(): OrderSelectionState {
        return this.uiState.value
    }

    /**
     * True only when every grouped item and the standalone order are selected. Groups of 2 and 3
     * with 5 selected items give true; with no groups it is 0 == 0, so only the order decides.
     */
    fun isAllSelected(): Boolean {
        val orderGroups = getState().orderGroups
        val selectedCount = orderGroups.sumOf { it.count { item -> item.selected } }
        val totalCount = orderGroups.sumOf { it.size }
        return selectedCount == totalCount && getState().selectedOrder?.selected == true
    }

    fun dispatch(action: SelectAction) {
        when (action) {
            is SelectAction.SelectItem ->
                select(
                    action.select,
                    action.index,
                    action.subIndex,
                    action.type
                )

            is SelectAction.AllSelect -> {
                val isSelect = action.select
                getState().setOrderSelected(isSelect)
                getState().selectAllItems(isSelect)
                getState().selectAll(isSelect)
            }

            is SelectAction.LoadResult -> {
                loadOrders(action.result)
                reset()
            }
        }
    }

    fun select(
        select: Boolean,
        index: Int,
        subIndex: Int,
        type: Int,
    ) {
        // -1 acts as a sentinel: index -1 targets the standalone order, and subIndex -1 targets
        // the whole group at index.
        if (index == -1) {
            getState().setOrderSelected(select)
        } else if (subIndex == -1) {
            getState().selectGroup(select, index)
        } else {
            getState().selectItem(select, index, subIndex)
        }
        getState().selectAll(isAllSelected())
    }

    fun loadOrders(result: VerifyConfirmResult) {
        // An empty list leaves the existing state as it is.
        if (result.list.isNotEmpty()) {
            val orderListResults = result.list
            val mutableList = orderListResults.toMutableList()
            // The first entry becomes the standalone order. For [A, x(b1), y(b2), z(b1)], groupBy
            // keeps keys in first-seen order, giving order A and groups [[x, z], [y]].
            val selectedOrder = mutableList.removeFirst()
            getState().selectOrder(selectedOrder)
            val orderGroups = mutableList.groupBy { it.brand_name }.values.toList()
            getState().setOrderGroups(orderGroups)
        }
    }
}
