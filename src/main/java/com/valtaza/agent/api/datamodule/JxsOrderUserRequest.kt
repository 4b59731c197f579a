package com.valtaza.agent.api.datamodule

/**
 * salesman_buid is the only nullable field; all others must be given.
 */
data class JxsOrderUserRequest(
    //业务员ID
    var salesman_buid: Int?,
    //开始时间
    var start_date: String,
    //结束时间
    var end_date: String,
    //排序字段
    var sort_col: String,
    //排序方式
    var sort_type: String,
    //下标
    var page_index: Int,
    var page_size: Int,
    //时间范围
    var stat_period: String,
)
