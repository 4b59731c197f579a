/*
 * Holds a name and count, plus a reassignable nested list that may be null.
 */
package com.valtaza.agent.api.data

data class TkTicketTypeStateBean(
    val name: String,
    val num: Int,
    var list: List<TkTicketTypeListBean>?,
)
