/*
 * Immutable state for a paged shop history list, with the list request derived from its fields.
 */
package shop.history.presenter

import app.mvi.ScreenState
import com.valtaza.agent.api.data.ShopActHistory
import com.valtaza.agent.api.data.ShopHistoryActListRequest

data class TerminalAllianceState(
    override val loading: Boolean = false,

    override val loadMoreEnable: Boolean = false,
    //门店ID
    val shopID:   Int  = 0,
    //列表
    val list: List<ShopActHistory> = listOf(),
    val pageSize:Int = 20,
    val next:Int = 0,
) : ScreenState {
    /**
     * This is computed at construction, so copy() with a new next or shopID produces a matching
     * request.
     */
    val request: ShopHistoryActListRequest = ShopHistoryActListRequest(shopID,next,pageSize)
}
