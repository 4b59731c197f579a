/*
 * Holds optional start and end dates and an email, and isEmpty checks only the two dates.
 */
package com.valtaza.agent.api.data

data class QuarterlyBody(
    val startDate: String? = null,
    val endDate: String? = null,
    val email: String? = null
) {
    val isEmpty: Boolean
        get() = startDate.isNullOrEmpty() && endDate.isNullOrEmpty()
}
