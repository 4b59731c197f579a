/*
 * Stores a store's open and check statuses, times and note; every field is nullable and defaults
 * to null, so any subset can be given.
 */
package com.valtaza.agent.api.data

data class PendingStoreHistory(
    val id: Int? = null,
    val shop_id: Int? = null,
    val shop_name: String? = null,
    val y_name: String? = null,
    val open_status: Int? = null,   // 开通状态
    val check_status: Int? = null,  // 审核状态
    val create_time: String? = null,
    val check_time: String? = null,
    val note: String? = null        // 备注
)
