/*
 * Sort, order type and next/limit cursor for one page request.
 */
package com.valtaza.agent.api.data

data class OfficeSituationPostParameter(
    var sort: Int,
    var order_type: Int,
    var next: Int,
    var limit: Int
)
