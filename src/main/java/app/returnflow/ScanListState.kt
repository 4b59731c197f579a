/*
 * Holds Compose snapshot state for a list of scanned orders: a refresh flag, header info, an
 * all-checked flag, the orders and the selected orders. applyScanResult replaces the orders from a
 * fresh result, while the selected list is edited by index or replaced in full.
 */
package app.returnflow

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyListScantInfo
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantOrderResult

@Stable
class ScanListState {
    var refreshing by mutableStateOf(false)
    var scanInfo by mutableStateOf(VerifyListScantInfo())
    var allChecked by mutableStateOf(false)
    val selectedOrders = mutableStateListOf<VerifyListScantOrderInfo>()
    /**
     * Plain field, not snapshot state, so assigning it causes no recomposition; nothing in this
     * class reads or writes it.
     */
    var scanResult: JxsScanQr2Result? = null
    val orders = mutableStateListOf<VerifyListScantOrderInfo>()

    fun startRefreshing() {
        refreshing = true
    }

    fun stopRefreshing() {
        refreshing = false
    }

    // The first order of a fresh result starts expanded.
    fun applyScanResult(result: VerifyListScantOrderResult) {
        // A null list counts as empty; the mutable copy lets the head be swapped without touching
        // result.list.
        val orderList = (result.list ?: emptyList()).toMutableList()
        // Info is replaced even when the result holds no orders.
        scanInfo = result.info
        if (orders.isNotEmpty()) {
            orders.clear()
        }
        if (orderList.isNotEmpty()) {
            val headInfo = orderList[0]
            // The first element is replaced by an expanded copy (the screens show a list while collapse
            // is true), so an empty result adds nothing and expands nothing.
            orderList[0] = headInfo.copy(collapse = true)
        }
        // For example, a result of three orders leaves orders holding those three, the first with
        // collapse = true.
        orders.addAll(orderList)
    }

    fun updateInfoExpand(ex: Boolean) {
        scanInfo = scanInfo.copy(exPanel = ex)
    }

    fun updateSelectedOrder(index: Int, item: VerifyListScantOrderInfo) {
        // The index must lie in 0 until selectedOrders.size, or the list throws.
        selectedOrders[index] = item
    }

    fun replaceSelectedOrders(list: List<VerifyListScantOrderInfo>) {
        if (selectedOrders.isNotEmpty()) {
            selectedOrders.clear()
        }
        selectedOrders.addAll(list)
    }

    /**
     * Called with no argument, it sets the flag to true.
     */
    fun updateAllChecked(show: Boolean = true) {
        allChecked = show
    }
}
