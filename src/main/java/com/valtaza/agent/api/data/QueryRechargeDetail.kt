/*
 * Wraps a single non-null relation id for a recharge-detail lookup.
 */
package com.valtaza.agent.api.data

data class QueryRechargeDetail(
    var RelationId: String
)
