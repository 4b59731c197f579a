/*
 * Compose-observable holder for grouped orders and a loading flag; each group is kept as its own
 * snapshot list, so element changes are tracked per group.
 */
package app.order.state

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.valtaza.agent.api.data.VerifyConfirmOrder

@Stable
class OrderListState {

    val orderGroups = mutableStateListOf<SnapshotStateList<VerifyConfirmOrder>>()

    fun setOrderGroups(list: List<List<VerifyConfirmOrder>>) {
        // Replaces the groups rather than appending to them; each input group is copied into a new
        // state list.
        if (orderGroups.isNotEmpty())  orderGroups.clear()
        for (group in list) {
            orderGroups.add(group.toMutableStateList())
        }
    }

    private val loadingState = mutableStateOf(false)

    fun startLoading() {
        isLoading = true
    }

    var isLoading: Boolean
        get() = loadingState.value
        set(value) { loadingState.value = value }

}
