package com.valtaza.agent.modules

/**
 * 送货人
 */
data class DeliveryBean(
    var list: List<DeliveryObj>?,
    var next: Int,
    var limit: Int
)
