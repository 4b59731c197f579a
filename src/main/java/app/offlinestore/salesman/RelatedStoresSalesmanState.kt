package app.offlinestore.salesman

import app.mvi.ScreenState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreListBody
import com.valtaza.agent.api.data.TTableData

data class RelatedStoresSalesmanState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val title: String = StringUtils.getString(R.string.related_stores_under_review),
    val tableIndex: Int = 1,
    val list: List<SpecialStore> = emptyList(),
    val totalCount: Int = 0,
    val searchText: String = "",
    val next: Int = 1,
    val pageSize: Int = 20
) : ScreenState {
    /**
     * Rebuilt on every copy, so the under-review badge follows totalCount and is hidden when it is
     * zero.
     */
    val tableTabs: List<TTableData> = reviewTabs(totalCount)
    /**
     * Tab positions do not match status codes: "已通过" (index 2) sends 3 and "已拒绝" (index 3) sends
     * 2. Index 0 sends no status, so no status filter is applied.
     */
    val listBody: SpecialStoreListBody =
        SpecialStoreListBody(
            keyword = searchText.ifEmpty { null },
            check_status = reviewStatusOf(tableIndex),
            next = next,
            limit = pageSize
        )

}

/** The review tabs of a salesman's store lists; "审核中" carries [underReview] when above zero. */
internal fun reviewTabs(underReview: Int?): List<TTableData> =
    listOf(
        TTableData("全部"),
        TTableData("审核中", underReview?.takeIf { it > 0 }?.toString()),
        TTableData("已通过"),
        TTableData("已拒绝")
    )

/** The status a review tab asks for: under review 1, passed 3, refused 2; tab 0 (all) none. */
internal fun reviewStatusOf(tableIndex: Int): Int? =
    when (tableIndex) {
        1 -> 1 // 审核中
        2 -> 3 // 通过
        3 -> 2 // 拒绝
        else -> null
    }
