/*
 * Carries two required Int ids, shop_id and pro_id, with no defaults.
 */
package com.valtaza.agent.api.data

data class OrderShopProIdRequest(
	var shop_id:Int,
	var pro_id : Int
)
