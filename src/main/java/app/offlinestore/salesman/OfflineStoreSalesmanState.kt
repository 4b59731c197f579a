package app.offlinestore.salesman

import app.mvi.ScreenState
import com.valtaza.agent.api.data.DsQueryOfflineStore
import com.valtaza.agent.api.data.DsQueryOfflineStoreBody
import com.valtaza.agent.api.data.TTableData

/**
 * The salesman's offline stores being verified: the search text, the status tab and the pages
 * loaded so far. The "审核中" tab carries the count of stores under review.
 */
data class OfflineStoreSalesmanState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<DsQueryOfflineStore> = emptyList(),
    val searchText: String = "",
    val tableIndex: Int = 1,
    val reviewNum: Int? = null,
    val next: Int? = null,
    val pageSize: Int = 20,
) : ScreenState {

    val listTable: List<TTableData> = reviewTabs(reviewNum)

    val requestBody = DsQueryOfflineStoreBody(
        keyword = searchText.takeIf { it.isNotEmpty() },
        next = next,
        limit = pageSize,
        status = reviewStatusOf(tableIndex),
    )
}
