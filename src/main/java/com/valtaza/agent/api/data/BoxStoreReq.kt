/*
 * Mutable request holding sort, hx, achieve and next; limit defaults to 20.
 */
package com.valtaza.agent.api.data

data class BoxStoreReq(
    var sort: Int,
    var hx: Int,
    var achieve: Int,
    var next: Int,
    var limit: Int = 20,
)
