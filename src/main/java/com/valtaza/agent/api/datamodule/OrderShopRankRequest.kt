/*
 * Bundles date range, sort column and direction, paging and stat_period strings for a ranking
 * query, and only salesman_buid may be null.
 */
package com.valtaza.agent.api.datamodule

data class OrderShopRankRequest(
    var salesman_buid: Int?,
    var start_date: String,
    var end_date: String,
    var sort_col: String,
    var sort_typ: String,
    var page_index: Int,
    var page_size: Int,
    var stat_period: String,
)
