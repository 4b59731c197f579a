/*
 * Wraps a single list of OrderDataEntityList entries that cannot be null but may be empty.
 */
package com.valtaza.agent.api.datamodule

data class OrderManRankBean(
    var list: List<OrderDataEntityList>
)
