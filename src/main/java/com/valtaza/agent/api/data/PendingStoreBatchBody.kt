/*
 * Groups a nullable list of shop ids with one open_status and one status value.
 */
package com.valtaza.agent.api.data

data class PendingStoreBatchBody(
    val shop_id: List<Int>? = null,
    val open_status: Int? = null,  // 开通状态
    val status: Int? = null        // 批量审核操作
)
