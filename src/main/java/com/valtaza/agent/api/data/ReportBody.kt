/*
 * Carries an optional uid with start and end times as strings.
 */
package com.valtaza.agent.api.data

data class ReportBody(
    val uid: Int? = null,
    val start_time: String? = null,
    val end_time: String? = null,
)
