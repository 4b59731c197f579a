/*
 * Bundles gift entries with optional exec_id and shop_id, while the gifts list must be given.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSaveGiftsRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null,
    val gifts: List<SomeonePromotingSaveGift>
)
