package com.valtaza.agent.api.data

/**
 * All counts are plain Ints with no range check; p_no is required.
 */
data class OrderBankDisIllList(
    var need_num: Int,  // 需求量
    var ordered_num: Int,  // 已订量
    var diff_num: Int,  // 还需量
    var pur_award_num: Int,  // 积分配额量
    var p_no: String  // 产品编号
)
