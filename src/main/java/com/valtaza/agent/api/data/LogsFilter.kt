/*
 * Wraps the source_options list that a LogsResult carries as its filter.
 */
package com.valtaza.agent.api.data

data class LogsFilter constructor(
    val source_options: List<FilterOption>
)
