/*
 * Request holding an Id plus next and limit; limit defaults to 10.
 */
package com.valtaza.agent.api.data

data class BillOrderReq(
    var Id: Int? = null,
    var next: Int? = null,
    var limit: Int? = 10,
)
