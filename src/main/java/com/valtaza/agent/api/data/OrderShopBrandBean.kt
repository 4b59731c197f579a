/*
 * Pairs a nullable total with a mutable list of brand entries that must not be null.
 */
package com.valtaza.agent.api.data

data class OrderShopBrandBean(
	var total: BandShopTotalBean?,
	var list: MutableList<ShopBrandList>
)
