/*
 * Mutable query with an optional keyword filter and required next/limit paging values.
 */
package com.valtaza.agent.api.data

data class CanCelSignReq(
	var keyword: String?,
	var next: Int,
	var limit: Int
)
