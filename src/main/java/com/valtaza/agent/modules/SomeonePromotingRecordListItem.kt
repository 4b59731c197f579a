/*
 * Holds one list entry's summary fields; each is nullable and defaults to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingRecordListItem(
    val exec_id: Int? = null,
    val shop_id: Int? = null,
    val shop_name: String? = null,
    val addr: String? = null,
    val address: String? = null,
    val sign_in_time: String? = null,
)
