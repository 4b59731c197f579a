/*
 * Holds an optional list of reason strings, null when none is given.
 */
package com.valtaza.agent.api.data

data class LossReasonResult(
        val list: List<String>? = null
)
