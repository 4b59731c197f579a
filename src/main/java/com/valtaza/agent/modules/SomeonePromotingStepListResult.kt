/*
 * Holds an optional list of records plus optional next and limit integers.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStepListResult(
    val list: List<SomeonePromotingRecord>? = null,
    val next: Int? = null,
    val limit: Int? = null,
)
