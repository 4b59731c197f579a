/*
 * Holds an agent's id and names, the order, cancel and finished amounts as strings, and a message,
 * all null by default.
 */
package com.valtaza.agent.api.data

data class QuarterlyTotalResult(
    val agentId: Long? = null,
    val agentName: String? = null,
    val userNm: String? = null,
    val totalOrderAmt: String? = null,
    val cancelAmt: String? = null,
    val finishedAmt: String? = null,
    val message: String? = null
)
