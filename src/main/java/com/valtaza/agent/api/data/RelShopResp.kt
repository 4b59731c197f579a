/*
 * Holds one page of related-shop results with totals, filter types and update notes; all but the
 * page numbers may be null.
 */
package com.valtaza.agent.api.data

data class RelShopResp(
    var update_time: String?,
    var delay_note: String?,
    var type_list: List<String>?,
    var filterType:ArrayList<FilterType>?,
    var total: RelTotal?,
    var list: List<ListRelData>?,
    var page_index: Int,
    var page_size: Int
)
