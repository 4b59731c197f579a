/*
 * Holds the state of the pending-store list screen and derives two values from it: the data for
 * the select-all checkbox and the request body for the next page query. All derived values are
 * computed once, when the object is built, so each copy() with a new list or new paging fields
 * recomputes them.
 */
package app.checkstore

import app.mvi.ScreenState
import app.util.orDefault
import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.PendingStore
import com.valtaza.agent.api.data.PendingStoreListBody

data class PendingStoreState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<PendingStore> = emptyList(),
    val totalCount: String = "-",
    val searchText: String = "",

    val next: Int = 1,
    val pageSize: Int = 20,
    val openStatus: Int = 0,
) : ScreenState {
    val isEmpty = list.isEmpty()
    /**
     * An empty list counts as not all checked, because all{} alone returns true for an empty list.
     */
    private val allChecked = list.isNotEmpty() && list.all { it.checked.orDefault() }
    private val checkedCount = list.count { it.checked.orDefault() }
    val checkedValue = CheckTextValue(
        title = "全选",
        checked = allChecked,
        checkedCount = checkedCount,
        isEnable = list.isNotEmpty() && (checkedCount > 0)
    )
    /**
     * An empty search text is sent as null: "" becomes null, and "ab" stays "ab".
     */
    val listBody = PendingStoreListBody(
        searchText.takeIf { it.isNotEmpty() },
        openStatus,
        next,
        pageSize
    )
}
