package com.valtaza.agent.order.bean

/**
 * Order counts by status; every count is required and has no default.
 */
data class PurChaseOrder(
    val o_check_num: Int, //待确认订单
    val o_delivery_num: Int, //已发货订单
    val o_verify_num: Int, //待核销订单
    val o_completed_num: Int,//已完成订单
    val o_month_completed_num: Int //本月已完成订单
)
