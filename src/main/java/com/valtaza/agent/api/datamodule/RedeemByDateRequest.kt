package com.valtaza.agent.api.datamodule

/**
 * Dates are plain strings; nothing here checks their format or order.
 */
data class RedeemByDateRequest(
    var start_date: String,
    var end_date: String,
    var page_index: Int,
    var page_size: Int,
    var stat_period: String //统计周期 日 D,周W 月 M
)
