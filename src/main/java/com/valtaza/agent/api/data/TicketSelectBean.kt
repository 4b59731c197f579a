/*
 * A named option with a selection flag that starts as false.
 */
package com.valtaza.agent.api.data

data class TicketSelectBean(var name: String , var isSelect: Boolean = false)
