/*
 * Screen state that derives the brand list and display time from an optional card bag result.
 */
package app.returnflow

import app.mvi.ScreenState

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.CardBagResult

data class OneClickReturnState(
  override val loading: Boolean = false,
  override val loadMoreEnable: Boolean = false,
  private val result: CardBagResult? = null,
) : ScreenState {
  val brands: List<BrandItem> = result?.list.orEmpty()
  /**
   * An empty brand list shows the line_horizontal string instead of any time; otherwise a missing
   * update_time becomes empty.
   */
  val updateTime: String = if (brands.isEmpty()) StringUtils.getString(R.string.line_horizontal) else result?.update_time ?: ""
}
