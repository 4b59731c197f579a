/*
 * Pairs an optional OrderTotals object with a list of OrderSpuList rows that cannot be null.
 */
package com.valtaza.agent.api.datamodule

data class OrderSpuBean(
    var total: OrderTotals?,
    var list: List<OrderSpuList>
)
