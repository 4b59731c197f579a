/*
 * Immutable state for a paged, searchable shop list that derives its select-all label and page
 * request from its own fields at construction.
 */
package app.review.state

import app.mvi.ScreenState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.modules.CheckShop
import com.valtaza.agent.modules.CheckShopCashListRequest

data class ListStoresReviewedState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<CheckShop> = emptyList(),
    val searchText: String = "",
    val next: Int = 1,
    val pageSize: Int = 20,
    val totalCount: String = "-"
) : ScreenState {

    val isListEmpty = list.isEmpty()
    /**
     * An empty list counts as not all selected, because all() on an empty list returns true.
     */
    private val allSelected = list.isNotEmpty() && list.all { it.selectStatus }
    private val selectedCount = list.count { it.selectStatus }

    /**
     * Three of five shops selected gives false, 3, true.
     */
    val selectAllText = CheckTextValue(
        StringUtils.getString(R.string.select_all_label),
        allSelected,
        selectedCount,
        selectedCount > 0 && !isListEmpty
    )

    // An empty search text is sent as no filter.
    val request = CheckShopCashListRequest(
        if (searchText.isEmpty()) null else searchText,
        next, pageSize
    )
}
