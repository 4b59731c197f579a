/*
 * Pairs a RelationId with oid_arr, a mutable Int list that callers can add to after construction.
 */
package com.valtaza.agent.api.data

data class AddOrderReq(
        var RelationId: String,
        var oid_arr: MutableList<Int>
)
