package app.checkstore

import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.DsQueryOfflineStore
import com.valtaza.agent.api.data.DsQueryOfflineStoreBody
import mvi.BaseState
import app.util.orDefaultBoolean

data class OfflineCustomerReviewState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<DsQueryOfflineStore> = emptyList(),
    val totalCount: String = "-",
    val searchText: String = "",
    val next: Int? = null,
    val pageSize: Int = 20,
) : BaseState {

    /**
     * Body properties are recomputed for each copy and are left out of equals.
     */
    val isListEmpty = list.isEmpty()

    /**
     * An empty list never counts as all checked.
     */
    val checkAll = !isListEmpty && list.all { it.checked.orDefaultBoolean() }

    val selectedCount = list.filter { it.checked.orDefaultBoolean() }.count()

    val checkText = CheckTextValue(
        text = "全选",
        checked = checkAll,
        selectedCount = selectedCount,
        isListNotEmpty = list.isNotEmpty() && selectedCount > 0,
    )

    val listBody = DsQueryOfflineStoreBody(
        keyword = searchText.takeIf { it.isNotEmpty() },
        next = next,
        pageSize = pageSize,
        1,
    )
}
