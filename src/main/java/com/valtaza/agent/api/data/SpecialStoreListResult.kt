/*
 * Carries one page of SpecialStore records with a total and paging values.
 */
package com.valtaza.agent.api.data

/**
 * next and limit have no defaults, so every construction must supply them.
 */
data class SpecialStoreListResult(
    val total: RelatedStoresSalesmanTotal? = null,
    val list: List<SpecialStore>? = null,
    var next: Int,
    var limit: Int,
)
