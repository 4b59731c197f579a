/*
 * Has the same paged shape as RedeemByDateBean: a nullable order-entry list plus page index and
 * size.
 */
package com.valtaza.agent.api.datamodule

data class RedeemShopBean(
    var list: MutableList<OrderDataEntityList>?,
    var page_index: Int,
    var page_size: Int
)
