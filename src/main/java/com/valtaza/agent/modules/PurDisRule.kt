package com.valtaza.agent.modules

/**
 * 购买规则
 */
data class PurDisRule(
    var pur_id:Int,
    var dis_id:Int,
    var rule:Int)// 1,同时购买,2.首次购买后才可
