/*
 * Holds one store record as an immutable data class, so instances compare, copy and print by their
 * field values.
 */
package com.valtaza.agent.api.data

/**
 * Every field except checked is nullable and defaults to null, so a record may carry any subset of
 * values; checked starts false.
 */
data class SpecialStore(
    val id: Int? = null,
    val shop_id: Int? = null,
    val shop_mobile: String? = null,
    val shop_name: String? = null,
    val shop_picture: String? = null,
    val shop_address: String? = null,
    val check_status: Int? = null,
    val create_time: String? = null,
    val y_uid: Int? = null,
    val y_name: String? = null,
    val p_name: String? = null,
    val channel: Int? = null,
    val channel_name: String? = null,
    val checked: Boolean = false
)
