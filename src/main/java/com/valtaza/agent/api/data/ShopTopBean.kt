/*
 * Pairs a DataTotalBean summary with a list of MyTopListBean rows; either may be null, so callers
 * check both.
 */
package com.valtaza.agent.api.data

data class ShopTopBean(
    var total: DataTotalBean?,
    var list: List<MyTopListBean>?
)
