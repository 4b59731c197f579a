/*
 * Mutable order-add record; only remind and prizeratetype may be null.
 */
package com.valtaza.agent.api.data

data class OrderOtherAdd(
    var uid: Int,
    var num: Int,
    var remind: String?,
    var t_type: Int,
    var prizeratetype:Int?,
    var act_id:Int
)
