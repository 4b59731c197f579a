/*
 * A name and count that may nest a nullable TkTicketTypeListTwoBean list.
 */
package com.valtaza.agent.api.data

data class TkTicketTypeListOneBean(
    val name: String,
    val num: Int,
    var list: MutableList<TkTicketTypeListTwoBean>?
)
