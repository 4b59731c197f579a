/*
 * Holds a nullable salesman_buid alongside date range, sort, paging and statistics period fields,
 * each of which is non-null.
 */
package com.valtaza.agent.api.datamodule

data class ScanShopRankRequest(
    var salesman_buid: Int?,
    // 开始日期
    var start_date: String,
    // 结束日期
    var end_date: String,
    // 排序方式010203
    var sort_col: String,
    // ASC/DESC
    var sort_typ: String,

    var page_index: Int,

    var page_size: Int,
    //统计周期0天1周2月
    var stat_period: String

)
