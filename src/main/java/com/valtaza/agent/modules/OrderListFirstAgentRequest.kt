/*
 * Type, order_time and the nullable orderby must be given, next defaults to 0 and limit to 10, and
 * only order_time is read-only.
 */
package com.valtaza.agent.modules

data class OrderListFirstAgentRequest(
    var type: Int,
    var keyword: String="",
    val order_time: String,
    var next:Int=0,
    var orderby: OrderBy?,
    var limit:Int=10
)
