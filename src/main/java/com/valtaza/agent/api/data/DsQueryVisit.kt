/*
 * Visit record linking visit_id to shop_id, with a note and lat and lng kept as strings.
 */
package com.valtaza.agent.api.data

data class DsQueryVisit(
    val visit_id: Int? = null,
    val shop_id: Int? = null,
    val note: String? = null,
    val lat: String? = null,
    val lng: String? = null,
)
