/*
 * Plain record for one cancel-sign log entry; every field is nullable, so a value missing from the
 * data arrives as null and must be checked before use.
 */
package com.valtaza.agent.api.data

data class CanCelSignLogBean(
	val id: Int?,
	val y_uid: Int?,
	val y_name: String?,
	val sid: Int?,
	val shop_name: String?,
	val store_type: Int?,
	val pro_id: Int?,
	val pro_type: Int?,
	val pro_title: String?,
	val start_time: String?,
	val end_time: String?,
	val flow_type: Int?,
	val flow_time: String?,
	val apply_reason: String?,
	val create_time: String?,
	val check_status: Int?,
	val check_reason: String?,
	val check_time: String?,
)
