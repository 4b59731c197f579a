package com.valtaza.agent.modules

/**
 * Four mutable order counts. The class itself never checks that they agree with one another.
 */
data class TickerNumBean(
    var t_num: Int,//订单总数
    var t_check_num: Int,//待配货数
    var t_delivery_num: Int,//待送装
    var t_completed_num: Int//已完成
)
