/*
 * One visit entry with nullable ids, shop name, two separate address fields and a visit time kept
 * as a string.
 */
package com.valtaza.agent.modules

data class MitVisitRecord(
    val visit_id: Int? = null,
    val shop_id: Int? = null,
    val shop_name: String? = null,
    val addr: String? = null,
    val address: String? = null,
    val visit_time: String? = null,
)
