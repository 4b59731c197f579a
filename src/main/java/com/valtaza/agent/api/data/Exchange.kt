/*
 * Holds one exchange record; base_value is kept as text, and num, ex_num, exp_num and name may be
 * null.
 */
package com.valtaza.agent.api.data

data class Exchange
    (
    val id:Int,
    val uid:Int,
    val num:String?,
    val ex_num:String?,
    val exp_num:String?,
    val base_value:String,
    val prizeratetype:Int,
    val jl_count:Int,
    val ex_count:Int,
    val name:String?
) {
}
