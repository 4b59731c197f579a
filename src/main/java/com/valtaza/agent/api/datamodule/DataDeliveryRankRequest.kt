package com.valtaza.agent.api.datamodule

/**
 * Every field is required with no defaults, so callers must supply all seven.
 */
data class DataDeliveryRankRequest(
    //时间范围
    var stat_period: String,
    //开始时间
    var start_date: String,
    //结束时间
    var end_date: String,
    //排序字段
    var sort_col: String,
    //排序方式
    var sort_typ: String,
    //下标
    var page_index: Int,
    var page_size: Int,
)
