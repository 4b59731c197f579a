/*
 * One page of shop data items with a summary total.
 */
package com.valtaza.agent.api.data

/**
 * Either total or list may be null, while page_index and page_size are always set.
 */
data class ShopOrderListBean(
    var total: ShopDataTotalBean?,
    var list: MutableList<ShopDataItem>?,
    var page_index: Int,
    var page_size: Int,
)
