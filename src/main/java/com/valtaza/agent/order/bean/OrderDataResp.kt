/*
 * Holds order-data detail and trend points together; either may be null.
 */
package com.valtaza.agent.order.bean

data class OrderDataResp(
    val orderDataDetail: OrderDataDetail?,
    val trendList: List<TrendListBean>?
)
