/*
 * Mutable query fields; leave and open_status default to null when omitted.
 */
package com.valtaza.agent.api.data

data class CustomerRequest(
    var keyword: String?,
    var next: Int,
    var limit: Int,
    var type: Int,

    var invite_ticket: Int?,
    var leave: Int? = null,
    var open_status: Int? = null,
)
