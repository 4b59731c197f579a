/*
 * Carries one page of OrderDataEntityList entries with its page_index and page_size, and the list
 * itself may be null.
 */
package com.valtaza.agent.api.datamodule

data class OrderShopRankBean(
    var list: List<OrderDataEntityList>?,
    var page_index: Int,
    var page_size: Int
)
