/*
 * Wraps a nullable list of ReportItem entries, defaulting to null.
 */
package com.valtaza.agent.api.data

data class ReportResult(
    val list: List<ReportItem>? = null,
)
