/*
 * Paging cursor, page size and status filter for an activity list request.
 */
package com.valtaza.agent.api.data

data class ShopProListActivityRequest(
    var next: Int,
    var limit: Int,
    var status: Int = 0,//0进行中；1已结束
)
