/*
 * Request fields: a type code plus next and limit values.
 */
package com.valtaza.agent.api.data

data class QueryBalanceRequest(
    var type: Int,
    var next: Int,
    var limit: Int
)
