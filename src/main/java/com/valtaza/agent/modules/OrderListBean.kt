/*
 * Wraps a nullable Order list and a nullable Total with Int counters and a Long over_time.
 */
package com.valtaza.agent.modules

data class OrderListBean(
    var list: List<Order>?,
    var next:Int,
    var limit:Int,
    var t_total:Int,
    var over_time:Long,
    var total: Total?
)
