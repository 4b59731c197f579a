/*
 * Holds a store list and optional total, both defaulting to null, while next and limit must be
 * given.
 */
package com.valtaza.agent.api.data

data class RelatedStoresSalesmanListResult(
    val total: RelatedStoresSalesmanTotal? = null,
    val list: List<SpecialStore>? = null,
    var next: Int,
    var limit: Int
)
