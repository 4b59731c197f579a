/*
 * Holds the screen state for a paged shop list filtered by keyword and location, and turns that
 * state into a list request.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.SomeonePromotingShop
import com.valtaza.agent.modules.SomeonePromotingShopListRequest

/**
 * 开单人分销
 */
data class SomeonePromotingBySalespersonState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val keyword: String = "",
    val latitude: String? = null,
    val longitude: String? = null,
    val next: Int = 1,
    val pageSize: Int = 10,
    val storeList: List<SomeonePromotingShop> = emptyList(),
) : ScreenState {

    /**
     * A blank keyword becomes null, so no keyword is sent; with defaults the request asks for page
     * 1 with limit 10.
     */
    fun toRequest(): SomeonePromotingShopListRequest {
        return SomeonePromotingShopListRequest(
            keyword = keyword.takeIf { it.isNotBlank() },
            lat = latitude,
            lng = longitude,
            next = next,
            limit = pageSize
        )
    }
}
