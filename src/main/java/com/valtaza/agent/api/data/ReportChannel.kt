/*
 * Groups a name, num and channel value, all nullable, default null.
 */
package com.valtaza.agent.api.data

data class ReportChannel(
    val name: String? = null,
    val num: Int? = null,
    val channel: Int? = null
)
