package com.valtaza.agent.api.datamodule

/**
 * sort_col and sort_typ are plain strings, never checked against their allowed values.
 */
data class RedeemOfficeRankRequest(
    var start_date: String,
    var end_date: String,
    var sort_col: String, // obj_title、olh_bind_qty、cpct_bind_qty、cplh_bind_qty 4项之一
    var sort_typ: String, //排序方式, 输入： 'desc' 或 'asc'
    var page_index: Int,
    var page_size: Int,
    var stat_period: String //统计周期 日 D,周W 月 M
)
