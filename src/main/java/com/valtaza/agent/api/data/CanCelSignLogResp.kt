/*
 * One page of log records; the list may be null, but the paging values may not.
 */
package com.valtaza.agent.api.data

data class CanCelSignLogResp(
	val list: List<CanCelSignLogBean>?,
	val next: Int,
	val limit: Int
)
