package com.valtaza.agent.order.event

/**
 * Adds dyj to the counts; type and onLineType both default to 0.
 */
data class MsgNumEvent(
    var check: Int, // 待审核
    var deliver: Int, // 待配送
    var verify: Int, // 待核销
    var dyj: Int, // 待预约
    var type: Int = 0, // 类型 1线上0线下
    var onLineType: Int = 0// 线上类型 0 专业购 1药易购
)
