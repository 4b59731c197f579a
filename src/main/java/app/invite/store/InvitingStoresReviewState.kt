/*
 * Holds the immutable screen state for the store-review list and derives the tab labels and the
 * outgoing request from it. Each state copy reruns the property initializers and `init`, so `tabs`
 * and `requestBody` always match the current fields.
 */
package app.invite.store

import app.mvi.ScreenState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreListBody
import com.valtaza.agent.api.data.TTableData

data class InvitingStoresReviewState(
  override val loading: Boolean = false,
  override val loadMoreEnable: Boolean = false,
  val title: String = StringUtils.getString(R.string.inviting_stores_for_review),
  val tableIndex: Int = 1,
  val list: List<SpecialStore> = emptyList(),
  val totalCount: Int = 0,
  val searchText: String = "",
  val next: Int = 1,
  val pageSize: Int = 20
) : ScreenState {

  /**
   * The second tab carries `totalCount` as its count label, and only when it is above zero; the
   * other tabs never show a count.
   */
  val tabs: List<TTableData> = listOf(
    TTableData("全部"),
    TTableData("审核中", if (totalCount > 0) "$totalCount" else null),
    TTableData("已通过"),
    TTableData("已拒绝")
  )
  val requestBody: SpecialStoreListBody

  init {
    // An empty search sends a null keyword. Example: tab index 2 becomes `check_status` 3, and an
    // index outside 0 to 3 sends no status filter.
    requestBody = SpecialStoreListBody(
      keyword = searchText.ifEmpty { null },
      // Maps the selected tab to the status filter of the request
      check_status = when (tableIndex) {
        1 -> 1
        2 -> 3
        3 -> 2
        0 -> 0
        else -> null
      },
      next = next,
      limit = pageSize
    )
  }
}
