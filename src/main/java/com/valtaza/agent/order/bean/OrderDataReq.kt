/*
 * Carries the period, date range and statistic type for an order-data query.
 */
package com.valtaza.agent.order.bean

data class OrderDataReq(
    var stat_period: String?,
    var start_date: String,
    var end_date: String,
    var stat_type: Int ?
)
