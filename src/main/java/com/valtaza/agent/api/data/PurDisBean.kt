package com.valtaza.agent.api.data

/**
 * pur_id 采购任务id
 * dis_id 经销商id
 * rule 购买规则
 * */
data class PurDisBean(
    var pur_id: Int,
    var dis_id: Int,
    var rule: Int
)
