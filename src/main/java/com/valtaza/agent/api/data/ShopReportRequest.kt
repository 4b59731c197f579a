/*
 * Carries a report type code and an end date, kept as plain text with no parsing.
 */
package com.valtaza.agent.api.data

data class ShopReportRequest(
    var type: Int, // 0销售 1巡查
    var end_date: String,
)
