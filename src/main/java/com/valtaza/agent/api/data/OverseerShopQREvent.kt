/*
 * Couples a field string with a shop_id, both nullable and null by default.
 */
package com.valtaza.agent.api.data

data class OverseerShopQREvent(
    val field: String? = null,
    val shop_id: Int? = null
)
