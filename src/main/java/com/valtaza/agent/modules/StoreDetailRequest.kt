/*
 * Immutable holder whose fields all default to null, except limit, which defaults to 20.
 */
package com.valtaza.agent.modules

data class StoreDetailRequest(
    val sid: Int? = null,
    val uid: Int? = null,
    val p_uid: Int? = null,
    val keyword: String? = null,
    val shop_id: Int? = null,
    val is_offline: Int? = null,
    val next: Int? = null,
    val limit: Int? = 20
)
