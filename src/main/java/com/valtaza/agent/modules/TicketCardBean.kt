/*
 * Holds a card with an optional name, a count, and its detail entries.
 */
package com.valtaza.agent.modules

data class TicketCardBean(
    val name:String?,
    val num:Int,
    val list:List<TicketCardDetailBean>)
