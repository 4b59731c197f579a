/*
 * Holds two nullable, reassignable lists of SSTopList entries, named all and exchange.
 */
package com.valtaza.agent.api.data

data class TicketTopBean(
    var all: MutableList<SSTopList>?,
    var exchange: MutableList<SSTopList>?
)
