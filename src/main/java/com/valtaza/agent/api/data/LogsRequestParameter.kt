/*
 * Only brand is required; the other fields default to null, and next to 0.
 */
package com.valtaza.agent.api.data

data class LogsRequestParameter(
    var brand: Int,
    var start_time: String? = null,
    var end_time: String? = null,
    var source: Int? = null,
    var next: Int = 0
)
