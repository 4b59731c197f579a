package com.valtaza.agent.order.event

/**
 * Holds the pending counts for one channel, chosen by type.
 */
data class CheckMsgNumEvent(
    var check: Int, // 待审核
    var deliver: Int, // 待配送
    var verify: Int, // 待核销
    var type: Int, // 类型 1线上0线下
)
