/*
 * Holds one shop feedback entry for a multi-item list, where its type field selects the row kind.
 */
package com.valtaza.agent.api.data

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ShopFeedBack(
	var id: Int,
	var note: String,
	var create_time: String,
	var shopId: Int,
	var boxNum: Int,
	var exNum: Int,
	var contact: String,
	var shop_name: String,
	var signs_url: String,
	var address: String,
	var mobile: String,
	var l_longitude: Double,
	var l_latitude: Double,
	var type: Int,
	var hnBoxNum: Int,
	var zmBoxNum: Int,

	) : MultiItemEntity {

	/**
	 * Returns type unchanged, so the multi-item list adapter picks this row's layout from the
	 * stored type value.
	 */
	override val itemType: Int
		get() = type
}
