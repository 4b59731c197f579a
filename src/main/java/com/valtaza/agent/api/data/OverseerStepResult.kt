package com.valtaza.agent.api.data

/**
 * 督导工作流 - 步骤列表结果
 */
data class OverseerStepResult(
    val visit_id: Int? = null,      // 本次开始工作的记录id
    val audit_id: Int? = null,
    val b_uid: Int? = null,         // 门店提审人id
    val shop_id: Int? = null,       // 门店id
    val mobile: String? = null,     // 门店注册手机号
    val name: String? = null,       // 门店名称
    val lat: String? = null,        // 门店纬度
    val lng: String? = null,        // 门店经度
    val addr: String? = null,       // 门店归属区县
    val address: String? = null,    // 门店归属详细地址
    val step_list: List<OverseerStep>? = null,
    val is_cancel: Int? = null      // 是否允许取消
)
