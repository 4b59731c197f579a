/*
 * One page of DsQueryOfflineStore entries, with totals and the next and limit paging values.
 */
package com.valtaza.agent.api.data

data class DsQueryOfflineStoreResult(
    val total: DsQueryOfflineStoreTotal? = null,
    val list: List<DsQueryOfflineStore>? = null,
    val next: Int? = null,
    val limit: Int? = null,
)
