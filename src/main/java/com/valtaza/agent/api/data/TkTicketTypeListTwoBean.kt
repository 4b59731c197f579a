/*
 * Immutable data holder pairing a name string with an integer num.
 */
package com.valtaza.agent.api.data

data class TkTicketTypeListTwoBean(
    val name: String,
    val num: Int
)
