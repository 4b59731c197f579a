/*
 * Holds one appeal record as a flat set of mutable, nullable fields: shop and office details,
 * numeric status codes each paired with a display name, times kept as strings, and a nested list
 * of detail items.
 */
package com.valtaza.agent.activity.kpi.visit.model

/**
 * Every property defaults to null, so an instance can be built with no arguments. As a data class,
 * equals, hashCode and copy cover all properties, details_list included. Because every property is
 * a var, changing one changes the hash.
 */
data class AppealListItemBean(
		var appeal_id: Int? = null,
		var audit_id: Int? = null,
		var shop_id: Int? = null,
		var office_id: Int? = null,
		var office_name: String? = null,
		var y_uid: Int? = null,
		var y_name: String? = null,
		var status: Int? = null,
		var push_time: String? = null,
		var expire_time: String? = null,
		var shop_name: String? = null,
		var shop_mobile: String? = null,
		var shop_contact: String? = null,
		var shop_address: String? = null,
		var channel: Int? = null,
		var channel_name: String? = null,
		var grade: Int? = null,
		var grade_name: String? = null,
		var details_list: List<AppealDetailsItemBean>? = null,
		var appeal_status: Int? = null,
		var appeal_status_name: String? = null,
		var check_status: Int? = null,
		var check_status_name: String? = null,
		var recheck_status: Int? = null,
		var recheck_status_name: String? = null,
		var store_type: Int? = null,
		var name: String? = null,
		var audit_time: String? = null,
		var check_time: String? = null,
		var recheck_time: String? = null
)
