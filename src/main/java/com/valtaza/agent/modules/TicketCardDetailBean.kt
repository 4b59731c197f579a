/*
 * Holds one card detail entry: an optional name and its count.
 */
package com.valtaza.agent.modules

data class TicketCardDetailBean(
    val name:String?,
    val num:Int)
