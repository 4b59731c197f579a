/*
 * Holds a date range, paging values and a statistics period for one scan query.
 */
package com.valtaza.agent.api.datamodule

data class ScanByDateRequest(
    var start_date: String,
    var end_date: String,
    var page_index: Int,
    var page_size: Int,
    var stat_period: String
)
