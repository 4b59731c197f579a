/*
 * Holds one option entry; every field is nullable and defaults to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingOption(
    val uid: Int? = null,
    val name: String? = null,
    val mobile: String? = null,
    val label: String? = null
)
