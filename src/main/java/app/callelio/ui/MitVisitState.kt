/*
 * Immutable state for the visit screen: search keyword, optional coordinates, paging position and
 * loaded shops. toRequest turns the current values into a shop-list request.
 */
package app.callelio.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.MitVisitShop
import com.valtaza.agent.modules.MitVisitShopListRequest

/**
 * 拜访页面状态。
 */
data class MitVisitState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val keyword: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val next: Int = 1,
    val pageSize: Int = 10,
    val storeList: List<MitVisitShop> = emptyList(),
    val errorMessage: String? = null,
) : ScreenState {
    /**
     * 是否已获取到有效位置。
     */
    val hasLocation: Boolean = latitude != null && longitude != null

    /**
     * 根据当前状态生成门店列表请求参数。
     */
    fun toRequest(): MitVisitShopListRequest {
        // Surrounding spaces are dropped, and a blank keyword is sent as null, e.g. " tea "
        // becomes "tea".
        val trimmed = keyword.trim()
        // Arguments are positional, so reordering them would send values to the wrong request
        // fields.
        return MitVisitShopListRequest(
            trimmed.takeIf { it.isNotEmpty() },
            latitude,
            longitude,
            next,
            pageSize,
        )
    }
}
