/*
 * Holds the offline store screen's state as an immutable data class. Its body properties (empty
 * flag, select-all state, selected count, checkbox summary and request body) are computed from the
 * constructor fields when each instance is built. Every copy therefore recomputes them rather than
 * keeping the old values.
 */
package app.checkstore

import app.mvi.ScreenState
import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.DsQueryOfflineStore
import com.valtaza.agent.api.data.DsQueryOfflineStoreBody
import app.util.orDefaultBoolean

data class OfflineStoreState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<DsQueryOfflineStore> = emptyList(),
    val totalCount: String = "-",
    val searchText: String = "",
    val nextPage: Int? = null,
    val pageSize: Int = 20,
) : ScreenState {

    val isEmpty = list.isEmpty()

    /**
     * An empty list never counts as all checked, because all() on an empty list returns true.
     */
    val checkAll = !isEmpty && list.all { it.checked.orDefaultBoolean() }

    val selectedCount = list.filter { it.checked.orDefaultBoolean() }.count()

    /**
     * The checkbox is enabled only when at least one item is checked, which already implies the
     * list is not empty.
     */
    val checkedValue = CheckTextValue(
        title = "全选",
        checked = checkAll,
        checkedCount = selectedCount,
        isEnable = list.isNotEmpty() && selectedCount > 0,
    )

    /**
     * A blank search text is sent as a null keyword. The final argument is passed by position
     * after the named ones.
     */
    val requestBody = DsQueryOfflineStoreBody(
        keyword = searchText.takeIf { it.isNotEmpty() },
        next = nextPage,
        limit = pageSize,
        1,
    )
}
