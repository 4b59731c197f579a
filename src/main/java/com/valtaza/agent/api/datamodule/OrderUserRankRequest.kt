/*
 * Holds a nullable office_rid, a date range, a sort column and type, paging, and a stat period.
 */
package com.valtaza.agent.api.datamodule

data class OrderUserRankRequest(
    var office_rid: Int?,
    var start_date: String,
    var end_date: String,
    var sort_col: String,
    var sort_typ: String,
    var page_index: Int,
    var page_size: Int,
    var stat_period: String
)
