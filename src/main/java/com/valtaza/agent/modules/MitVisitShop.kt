/*
 * Holds one shop entry in a visit list, including today's visit as a nested ShopTodayVisit; every
 * field is nullable and defaults to null, so an instance can be built from any subset of fields.
 */
package com.valtaza.agent.modules

data class MitVisitShop(
    val shop_id: Int? = null,
    val shop_name: String? = null,
    val office_name: String? = null,
    val addr: String? = null,
    val address: String? = null,
    val is_bind: Int? = null,
    val bind_uid: Int? = null,
    val bind_name: String? = null,
    val distance: Double? = null,
    val can_visit: Int? = null,
    val today_visit: ShopTodayVisit? = null,
    val visit_time: String? = null,
)
