package com.valtaza.agent.order.event

/**
 * Here verify carries the in-delivery count, not a verification count.
 */
data class OnWayNumEvent(
    var check: Int, // 待审核
    var deliver: Int, // 待配送
    var verify: Int, // 配送中

)
