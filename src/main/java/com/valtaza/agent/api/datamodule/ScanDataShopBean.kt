/*
 * Wraps a nullable list of order entries with its page index and page size.
 */
package com.valtaza.agent.api.datamodule

data class ScanDataShopBean(
    var list: List<OrderDataEntityList>?,
    var page_index: Int,
    var page_size: Int
)
