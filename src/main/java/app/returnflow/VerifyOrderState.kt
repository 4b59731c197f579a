/*
 * Holds Compose snapshot state for confirming verified orders: a dialog flag, shop info, one order
 * edited on its own, the other orders grouped by brand, selection flags and a list of selected
 * orders. applyVerifyResult fills this state from a result and takes the mark from scanResult, so
 * scanResult needs to be set first. refreshSelection then rebuilds selectedOrders from the edited
 * order and the grouped orders, keeping only those that are selected and have an entered quantity
 * above zero.
 */
package app.returnflow

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import app.util.CommonUtils
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.agent.api.data.VerifyListResult
import com.valtaza.agent.api.data.VerifyShopInfo

@Stable
class VerifyOrderState {
    var showDialog by mutableStateOf<Boolean>(false)
    var shopInfo by mutableStateOf<VerifyShopInfo?>(null)
    var enabled by mutableStateOf<Boolean>(true)
    /**
     * Plain field, not observed by Compose; getMarkValue reads it when applyVerifyResult builds
     * shopInfo.
     */
    var scanResult: JxsScanQr2Result? = null
    var expanded by mutableStateOf<Boolean>(false)
    var selectedOrder by mutableStateOf<VerifyConfirmOrder?>(null)
    val groupedOrders = mutableStateListOf<SnapshotStateList<VerifyConfirmOrder>>()
    var allSelected by mutableStateOf<Boolean>(false)
    var editEnabled by mutableStateOf<Boolean>(false)

    val selectedOrders = mutableStateListOf<VerifyConfirmOrder>()

    fun getMarkValue(): Int = CommonUtils.intOrDefault(scanResult?.mark)

    fun groupOrdersByBrand(list: List<VerifyConfirmOrder>) {
        if (groupedOrders.isNotEmpty()) {
            groupedOrders.clear()
        }
        // groupBy keeps brands in order of first appearance and items in input order, so brands A,
        // B, A give groups [A1, A2] and [B1].
        for (value in list.groupBy { it.brand_name }.values) {
            groupedOrders.add(value.toMutableStateList())
        }
    }

    // The first order is kept on its own; the remaining ones are grouped by brand.
    fun applyVerifyResult(result: VerifyListResult?) {
        if (result == null) return

        // The result's own mark is overwritten by the one from scanResult.
        shopInfo = result.info.copy(mark = getMarkValue())
        val orders = result.list?.toMutableList()
        if (!orders.isNullOrEmpty()) {
            // Removed from the copy only; result.list keeps all its orders.
            val edit = orders.removeFirst()
            // A positive s_num wins; otherwise num is used, so s_num 0 with num 5 gives s_numEdit
            // "5".
            val editNum = if (edit.s_num > 0) edit.s_num else CommonUtils.intOrDefault(edit.num)
            selectedOrder = edit.copy(s_numEdit = editNum.toString(), num = edit.num)
            // With only one order, groupOrdersByBrand is not called and groupedOrders keeps its
            // earlier groups.
            if (!orders.isNullOrEmpty()) {
                groupOrdersByBrand(orders.map { item ->
                    val checkedNum = if (item.s_num > 0) item.s_num else item.num
                    // Every grouped order gets status -1 and an entered quantity chosen by the
                    // same s_num-then-num rule.
                    item.copy(status = -1, s_numEdit = CommonUtils.intOrDefault(checkedNum).toString(), num = item.num)
                })
            }
        }
        // Both flags reset whenever a non-null result arrives, even one with an empty or null
        // list.
        allSelected = false
        editEnabled = false
    }

    fun updateSelectedOrder(order: VerifyConfirmOrder) {
        selectedOrder = order
    }

    fun updateEnabled(state: Boolean) {
        enabled = state
    }

    fun updateAllSelected(all: Boolean) {
        allSelected = all
    }

    fun updateEditEnabled(enable: Boolean) {
        editEnabled = enable
    }

    fun setSelectedOrderAt(index: Int, order: VerifyConfirmOrder) {
        // The index must lie within selectedOrders, or the list throws.
        selectedOrders[index] = order
    }

    fun show() {
        showDialog = true
    }

    fun hide() {
        showDialog = false
    }

    fun refreshSelection(show: Boolean) {
        // When show is false, only expanded changes and selectedOrders keeps its contents.
        expanded = show
        if (show) {
            if (selectedOrders.isNotEmpty()) {
                selectedOrders.clear()
            }
            val selected = ArrayList<VerifyConfirmOrder>()
            val edit = selectedOrder
            if (edit != null && edit.selected) {
                if (SelectedOrderChecks.isEditedOrder(edit)) {
                    // The edited order goes first, marked status -1, and only if it is selected
                    // and its quantity is above zero.
                    selected.add(edit.copy(status = -1))
                }
            }
            // Flattening walks groups in order and items within each group, so these follow the
            // edited order in that sequence.
            val groupSelected = groupedOrders.flatten()
                .filter { it.selected && SelectedOrderChecks.isEditedOrder(it) }
                .map { it.copy(status = -1) }
            selected.addAll(groupSelected)
            selectedOrders.addAll(selected)
        }
    }
}
