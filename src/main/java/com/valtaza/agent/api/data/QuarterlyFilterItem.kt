/*
 * Holds one filter entry: a start_end_month string plus optional start and end dates.
 */
package com.valtaza.agent.api.data

data class QuarterlyFilterItem(
    val start_end_month: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
)
