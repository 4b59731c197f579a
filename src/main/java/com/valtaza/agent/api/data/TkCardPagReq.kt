/*
 * Pairs nullable start_time and end_time strings, both reassignable after construction.
 */
package com.valtaza.agent.api.data

data class TkCardPagReq(
    var start_time: String?,
    var end_time: String?
)
