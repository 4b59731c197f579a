/*
 * Per-user allocation counts with name and picture; completed_num defaults to 0 and buy_num to
 * null.
 */
package com.valtaza.agent.modules

data class AllocationRoughlySalesman(
    var uid:Int,
    var name:String,
    var picture:String,
    var pur_num:Int,
    var pur_allotted_num:Int,
    var pur_completed_num:Int,
    var completed_num:Int=0,
    val buy_num:Int?=null
)
