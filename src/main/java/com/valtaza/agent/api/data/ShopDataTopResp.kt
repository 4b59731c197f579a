/*
 * Response with a nullable shop list and total, plus update time, next and limit.
 */
package com.valtaza.agent.api.data

data class ShopDataTopResp(
    var list: List<ShopDataList>?,
    var total: TopTotal?,
    var update_time: String?,
    var next: Int,
    var limit: Int
)
