/*
 * Pairs an optional date string with a mutable, non-null list of tag entries.
 */
package com.valtaza.agent.api.data

data class ShopDateListBean(
    var date: String?,
    var tag: MutableList<ShopTagBean>
)
