/*
 * Holds one page of ranked order-data rows with its paging values.
 */
package com.valtaza.agent.order.bean

data class OrderDataRankResp(
    val list: List<OrderDataListBean>?,
    var page_index: Int = 1,
    var page_size: Int = 10
)
