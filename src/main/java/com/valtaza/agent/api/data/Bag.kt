/*
 * Pairs pkg with name; both default to null, so Bag() needs no arguments.
 */
package com.valtaza.agent.api.data

data class Bag(
    val pkg: String? = null,
    val name: String? = null
)
