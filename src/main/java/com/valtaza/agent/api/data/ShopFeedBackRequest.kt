/*
 * Carries a feedback note for one shop, with coordinates.
 */
package com.valtaza.agent.api.data

/**
 * Unlike ShopDisplayResp, lat and lng are Doubles here.
 */
data class ShopFeedBackRequest(
	var shop_id: Int,
	var note: String,
	var lat: Double,
	var lng: Double
)
