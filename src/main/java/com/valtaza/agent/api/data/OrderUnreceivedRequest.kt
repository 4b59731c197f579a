/*
 * Requires a shop_id, while status falls back to 0 when the caller omits it.
 */
package com.valtaza.agent.api.data

data class OrderUnreceivedRequest(
	var shop_id:Int,
	var status:Int = 0
)
