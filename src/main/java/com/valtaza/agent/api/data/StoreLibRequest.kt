/*
 * Request keyed by sid; search and next default to null when omitted.
 */
package com.valtaza.agent.api.data

data class StoreLibRequest(
    var sid: Int,//店铺id
    var search: String? = null,
    var next: Int? = null
)
