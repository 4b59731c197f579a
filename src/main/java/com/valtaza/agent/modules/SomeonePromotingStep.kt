/*
 * Holds one step record whose every field is nullable and defaults to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStep(
    val step: Int? = null,
    val name: String? = null,
    val required: Int? = null,
    val status: Int? = null,
    val can_edit: Int? = null,
)
