/*
 * A @Parcelize TicketBase subclass built with 4, whose id also defaults to 4.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.Parcelize

@Parcelize
data class DialogSelectManType(
    var id: Int = 4,
    var tempStr: String = "",
    var dIDList: List<TKFilterDUserBean>? = null
) : TicketBase(4)
