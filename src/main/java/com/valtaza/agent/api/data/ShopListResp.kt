/*
 * Wraps one result page: nullable update_time, total and list, plus required non-null next and
 * limit.
 */
package com.valtaza.agent.api.data

data class ShopListResp(

    var update_time: String?,

    var total: ShopTotal?,

    var list: MutableList<ShopLists>?,
    /**
     * 分页
     */
    var next: Int,
    /**
     * 分页limit
     */
    var limit: Int
)
