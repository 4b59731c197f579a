package com.valtaza.agent.api.data

/**
 * Only brand may be null, and it has no default, so all five values must be passed.
 */
data class OfflineAddExScan(
    var f_uid: Int,     //  财务用户ID
    var from: Int,      //  来源
    var num: Int,       //  抵用券数量
    var t_type: Int,    //  抵用券类型
    var brand: Int?     //  抵用券品牌
)
