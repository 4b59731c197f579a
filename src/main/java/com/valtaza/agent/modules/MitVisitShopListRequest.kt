/*
 * Carries search parameters for one page of shops; when not given, next starts at 1 and limit at
 * 10.
 */
package com.valtaza.agent.modules

data class MitVisitShopListRequest(
    val keyword: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val next: Int = 1,
    val limit: Int = 10,
)
