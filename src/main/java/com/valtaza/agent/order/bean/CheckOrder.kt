package com.valtaza.agent.order.bean

/**
 * Counts are Int. Money is Double, except h_balance and hxjl_cans_num, which are Float.
 */
data class CheckOrder(
        var all_order_amount: Double,//总收入
        var all_order_num: Int, //总订单数
        var all_ticket_num: Int, //总红包主数
        var balance: Double, //可提现
        var h_balance: Float,//预计收入
        var ticket_num: Int, //可领红包数
        var o_check_num: Int, //待审核
        var o_delivery_num: Int,//待接单
        var o_verify_num: Int,//待核销
        var o_completed_num: Int,//已完成
        var o_month_completed_num: Int,//本月完成
        var hxjl_cans_num: Float//集罐神器可领
)
{
}
