package com.valtaza.agent.api.data

/**
 * Paged with page_index/page_size, unlike the next/limit cursor of most requests.
 */
data class OfficeAllotListRequest(
    var pro_id: Int,
    var sort: Int,
    var page_index: Int,
    var page_size: Int
)
