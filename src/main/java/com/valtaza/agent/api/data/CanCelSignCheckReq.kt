/*
 * Sends a list of ids together with one check status and one reason that apply to all of them.
 */
package com.valtaza.agent.api.data

data class CanCelSignCheckReq(
    var id: List<Int>?,
    var check_status: Int?,
    var check_reason: String?,
)
