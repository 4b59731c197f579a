/*
 * Holds the state of the invited store review screen, meaning the loaded stores, the search text
 * and the paging cursor. From these it derives the totals for the select-all control and the body
 * of the list request.
 */
package app.invite.store

import app.mvi.ScreenState
import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreListBody

data class InviteStoreReviewState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<SpecialStore> = listOf(),
    val totalCount: String = "-",
    val searchText: String = "",
    val next: Int = 1,
    val pageSize: Int = 20
) : ScreenState {
    val empty = list.isEmpty()
    /**
     * An empty list never counts as all checked, because all on an empty list would return true.
     */
    val allChecked = !empty && list.all { it.checked }
    val checkedCount = list.count { it.checked }
    val checkAllText = CheckTextValue(
        title = "全选",
        checked = allChecked,
        checkedCount = checkedCount, isEnable = list.isNotEmpty() && checkedCount > 0
    )

    // An empty search text is sent as null
    val listBody = SpecialStoreListBody(
        keyword = if (searchText.isEmpty()) null else searchText,
        next = next,
        limit = pageSize
    )
}
