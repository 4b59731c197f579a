/*
 * One page of CanCelSignBean items plus an optional CancelTotalBean, with non-null paging values.
 */
package com.valtaza.agent.api.data

data class CanCelSignResp(
	val list: List<CanCelSignBean>?,
	val total: CancelTotalBean?,
	val next: Int,
	val limit: Int
)
