/*
 * Wraps one batch of feedback entries with totals and next.
 */
package com.valtaza.agent.api.data

/**
 * list is nullable, so an empty reply must be handled; total is not.
 */
data class ShopFeedBackReset(
	var list: List<ShopFeedBack>?,
	var total: AssociatedStoreTotal,
	var next: Int
)
