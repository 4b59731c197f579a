/*
 * One page of promotion entries, with its page index and size.
 */
package com.valtaza.agent.api.data

data class MarketingEvenResp(
    val list: List<MarketingEvenBean>?,
    val pageIndex: Int,
    val pageSize: Int,
)
