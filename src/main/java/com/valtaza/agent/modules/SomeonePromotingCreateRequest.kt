/*
 * Times and promoter_uid are required, while companion_uids is one optional String.
 */
package com.valtaza.agent.modules

data class SomeonePromotingCreateRequest(
    val start_time: String,
    val end_time: String,
    val promoter_uid: Int,
    val companion_uids: String? = null,
    val remark: String? = null
)
