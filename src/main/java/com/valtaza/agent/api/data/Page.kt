package com.valtaza.agent.api.data

/**
 * Times are milliseconds, so time on page is left_time minus entry_time.
 */
data class Page(
    var from_page: String, // 来源页面
    var current_page: String, // 当前页面id
    var describe: String, // 当前页面描述
    var params: String?, // 当前页面参数
    var entry_time: Long, // 当前页面进入页面时间的毫秒值
    var left_time: Long, // 当前页面离开页面时间的毫秒值
    var click: List<Click>
)
