/*
 * One page of summary rows plus their total; list and total have no defaults, so callers must pass
 * them, even as null.
 */
package com.valtaza.agent.api.data

data class BillSubResp(
    val list: List<BillSubBean>?,
    val total: BillTotalBean?,
    var next: Int? = null,
    var limit: Int? = null
)
