/*
 * Sits under TkTicketFromBean; t_type and the nullable nested list are reassignable.
 */
package com.valtaza.agent.api.data

data class TkTicketTypeListBean(
    var t_type: Int,
    val name: String,
    val num: Int,
    var list: MutableList<TkTicketTypeListOneBean>?
)
