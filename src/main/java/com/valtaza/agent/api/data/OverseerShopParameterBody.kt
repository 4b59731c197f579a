/*
 * Carries a single shop_id that defaults to null, so it can be built with no arguments.
 */
package com.valtaza.agent.api.data

data class OverseerShopParameterBody(
    val shop_id: Int? = null
)
