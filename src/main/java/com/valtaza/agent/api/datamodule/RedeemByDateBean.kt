/*
 * Holds one page of order entries with its page index and size; the list is nullable.
 */
package com.valtaza.agent.api.datamodule

data class RedeemByDateBean(
    var list: MutableList<OrderDataEntityList>?,
    var page_index: Int,
    var page_size: Int
)
