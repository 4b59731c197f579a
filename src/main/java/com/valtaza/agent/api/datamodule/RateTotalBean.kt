package com.valtaza.agent.api.datamodule

/**
 * Every rate is a required Int, with no default and no null.
 */
data class RateTotalBean(
    var bind_sid: Int, // 总计绑卡率
    var ct_bind_sid: Int, // 串码
    var xq_bind_sid: Int, // 心泉
    var tl_bind_sid: Int, // 天龙
    var tq_bind_sid: Int, // 套崎
)
