/*
 * Wraps a nullable list of options with nullable next and limit values.
 */
package com.valtaza.agent.modules

data class SomeonePromotingOptionResult(
    val list: List<SomeonePromotingOption>? = null,
    val next: Int? = null,
    val limit: Int? = null
)
