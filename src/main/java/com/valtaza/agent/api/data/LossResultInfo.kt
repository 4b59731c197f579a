/*
 * Holds one loss record: ids, image URL, lat and lng strings, address, names, type, creation time,
 * reason and note. Every field is nullable and defaults to null.
 */
package com.valtaza.agent.api.data

data class LossResultInfo(
    val id: Int? = null,
    val visit_id: Int? = null,
    val shop_id: Int? = null,
    val img_url: String? = null,
    val lat: String? = null,
    val lng: String? = null,
    val address: String? = null,
    val shop_name: String? = null,
    val name: String? = null,
    val type: Int? = null,
    val create_time: String? = null,
    val reason: String? = null,
    val note: String? = null
)
