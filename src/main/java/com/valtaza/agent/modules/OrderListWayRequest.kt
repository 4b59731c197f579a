/*
 * Order list query with extra way, payment and relation filters.
 */
package com.valtaza.agent.modules

data class OrderListWayRequest(
    var type: Int,
    var keyword: String = "",
    var next: Int = 0,
    var way: Int?,
    var is_pay: Int?,
    var pay_type: Int?,
    var limit: Int = 10,
    var start_time: String? = null,
    var end_time: String? = null,
    var order_type: Int? = null,
    var time_sort: Int? = null,
    var is_relation: Int? = null,

    )
