/*
 * Pairs a non-null relation id with an integer item type for a pay-detail lookup.
 */
package com.valtaza.agent.api.data

data class QueryPayDetailRequest(
    var RelationId: String,
    var ItemType: Int,
    )
