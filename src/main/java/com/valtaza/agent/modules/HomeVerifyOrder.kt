/*
 * Holds one mutable order count; equals, hashCode and copy are generated.
 */
package com.valtaza.agent.modules

data class HomeVerifyOrder(
    var o_check_num: Int,//待发货订单数量
)
