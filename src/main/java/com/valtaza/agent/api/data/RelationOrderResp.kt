/*
 * Response pairing a page of RelationOrderItem rows with an optional total and paging values.
 */
package com.valtaza.agent.api.data

data class RelationOrderResp(
        val list: List<RelationOrderItem>,
        val total: RelationOrderTotal?,
        val is_add: Int,
        val next: Int,
        val limit: Int
)
