/*
 * Holds a nullable keyword and next; limit defaults to 10 and oid to 0 when omitted.
 */
package com.valtaza.agent.modules

data class OrderUserRequest(
    var keyword: String?,
    var next: Int?,
    var limit: Int? = 10,
    var oid: Int = 0
) {
}
