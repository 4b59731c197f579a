package com.valtaza.agent.api.data

/**
 * State is a String here, unlike the Int State in the other classes; limit defaults to 10.
 */
data class BillRecordReq(
    var State: String? = null,
    var Time1: String? = null,
    var Time2: String? = null,
    var next: Int? = null,
    var limit: Int? = 10,
)
