/*
 * One page of pending stores, with totals and the paging values for the following request.
 */
package com.valtaza.agent.api.data

/**
 * next and limit have no defaults and stay mutable, unlike the nullable total and list.
 */
data class PendingStoreListResult(
    val total: PendingStoreTotal? = null,
    val list: List<PendingStore>? = null,
    var next: Int, // 下一个列表序号
    var limit: Int,
)
