/*
 * Mutable log query with optional status and time filters and required next/limit paging values.
 */
package com.valtaza.agent.api.data

data class CanCelSignLogReq(
	var status: Int?,
	var start_time: String?,
	var end_time: String?,
	var next: Int,
	var limit: Int
)
