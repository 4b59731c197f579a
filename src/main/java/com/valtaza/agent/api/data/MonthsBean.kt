/*
 * Holds a nullable month label with its Int count and Double money total.
 */
package com.valtaza.agent.api.data

class MonthsBean(
	var month: String?,
	var count: Int,
	var money: Double
)
