/*
 * Paging cursor, status filter and page size, none with defaults.
 */
package com.valtaza.agent.api.data

data class ShopProListReq(
    var next: Int,
    var status: Int,
    var limit: Int,
)
