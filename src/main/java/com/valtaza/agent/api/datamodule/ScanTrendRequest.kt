package com.valtaza.agent.api.datamodule

/**
 * Unlike the rank requests, this request has no paging or sort fields.
 */
data class ScanTrendRequest(
    //stat_period: 是 string
//统计周期0天1周2月
    var stat_period: String,
//start_date: 是 string
    var start_date: String,
//end_date: 是 string
    var end_date: String
)
