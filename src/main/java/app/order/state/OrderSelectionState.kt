/*
 * Compose-observable selection state for grouped orders: one current order, an all-selected flag,
 * and nested snapshot lists whose items carry a selected flag. Selection changes replace items
 * with copies rather than mutating them, so each write lands in the state list or state value.
 * setOrderGroups must run before the index-based select methods, which read orderGroups by
 * position.
 */
package app.order.state

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.valtaza.agent.api.data.VerifyConfirmOrder

@Stable
class OrderSelectionState {

    // 当前选中的订单
    private val selectedOrderState = mutableStateOf<VerifyConfirmOrder?>(null)

    val orderGroups = mutableStateListOf<SnapshotStateList<VerifyConfirmOrder>>()

    private val allSelectedState = mutableStateOf(false)

    /**
     * Sets only the flag; the selected flags on items are changed by selectAllItems.
     */
    fun selectAll(all: Boolean) {
        isAllSelected = all
    }

    fun selectOrder(writeOff: VerifyConfirmOrder) {
        selectedOrder = writeOff
    }


    fun setOrderSelected(select: Boolean) {
        selectedOrder?.let {
            // Skips the write when the flag already matches; otherwise it stores a copy, so the
            // state holds a new value.
            if (it.selected != select) {
                selectedOrder = it.copy(selected = select)
            }
        }
    }

    fun setOrderGroups(list: List<List<VerifyConfirmOrder>>) {
        if (orderGroups.isNotEmpty())  orderGroups.clear()
        for (group in list) {
            orderGroups.add(group.toMutableStateList())
        }
    }

    var isAllSelected: Boolean
        get() = allSelectedState.value
        set(value) { allSelectedState.value = value }

    var selectedOrder: VerifyConfirmOrder?
        get() = selectedOrderState.value
        set(value) { selectedOrderState.value = value }

    fun selectAllItems(select: Boolean) {
        for (i in 0 until orderGroups.size) {
            // Iterates a copy of the group, so reads are unaffected by the replacements written
            // into the live list.
            val group = orderGroups[i].toMutableList()
            for (j in 0 until group.size) {
                val writeOff = group[j]
                if (writeOff.selected != select) {
                    orderGroups[i][j] = writeOff.copy(selected = select)
                }
            }
        }
    }

    fun selectGroup(select: Boolean, index: Int) {
        val group = orderGroups[index].toMutableList()
        for (i in 0 until group.size) {
            val writeOff = group[i]
            if (writeOff.selected != select) {
                orderGroups[index][i] = writeOff.copy(selected = select)
            }
        }
    }

    /**
     * Writes without checking the current flag, unlike selectGroup; indices out of range throw.
     */
    fun selectItem(select: Boolean, index: Int, subIndex: Int) {
        val group = orderGroups[index]
        val writeOff = group[subIndex]
        orderGroups[index][subIndex] = writeOff.copy(selected = select)
    }
}
