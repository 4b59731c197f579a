/*
 * Holds order list query filters and paging; next starts at 0, and limit defaults to 10.
 */
package com.valtaza.agent.modules

data class OrderListRequest(
    var type: Int,
    var keyword: String = "", //订单搜索关键词
    var next: Int = 0,
    var limit: Int = 10,
    val pay_type: Int? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val time_sort: Int? = null,
)
