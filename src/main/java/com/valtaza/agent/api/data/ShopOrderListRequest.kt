/*
 * Query parameters for one page of a shop's orders.
 */
package com.valtaza.agent.api.data

/**
 * The dates default to null, but order_type must be passed even though it may be null.
 */
data class ShopOrderListRequest(
    var shop_id: Int,
    var start_date: String? = null,
    var end_date: String? = null,
    var order_type: Int?,
    var status: Int,
    var page_index: Int,
    var page_size: Int,
)
