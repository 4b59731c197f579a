package com.valtaza.agent.modules

/**
 *description：分配总体概况
 */
data class AllocationRoughly(
    var pur_num:Int,
    var pur_allotted_num:Int,
    var pur_completed_num:Int,
    var user_num:Int,
    var pur_pending_num:Int,
    var rank:Int,//当前排名
    var completed_num:Int
)
