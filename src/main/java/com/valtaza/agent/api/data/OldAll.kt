/*
 * Pairs order with order_num, the order count; neither may be null.
 */
package com.valtaza.agent.api.data

data class OldAll(
    var order: Int,
    var order_num: Int,         //  订单数量
)
