/*
 * One ShopActHistory record in which every field is nullable and defaults to null, so a record
 * with values left out still constructs without error.
 */
package com.valtaza.agent.api.data

data class ShopActHistory(
    val id: Int? = null,
    val uid: Int? = null,
    val title: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val status: Int? = null,
    val type: Int? = null,
    val awarded_num: Int? = null,
    val status_text: String? = null,
    val type_name: String? = null
)
