/*
 * Both team_id and name are nullable and default to null when absent.
 */
package com.valtaza.agent.modules

data class CalleLioCreateResult(
    val team_id: Int? = null,
    val name: String? = null
)
