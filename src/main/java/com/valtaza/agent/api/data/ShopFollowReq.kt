/*
 * Pairs a shop id with an integer follow value.
 */
package com.valtaza.agent.api.data

/**
 * The meaning of each follow value is left to the server.
 */
data class ShopFollowReq(
	var shop_id: Int,
	var follow: Int
)
