/*
 * Pairs a non-null RelationId string with an integer oid.
 */
package com.valtaza.agent.api.data

data class DeleteOrderReq(
    var RelationId: String,
    var oid: Int
)
