/*
 * Has the same single-field shape as OrderShopProRequest: one required Int shop_id.
 */
package com.valtaza.agent.api.data

data class OrderShopRoutineRequest(
	var shop_id:Int
)
