/*
 * Holds one store record's location, distance and flag fields, all nullable.
 */
package com.valtaza.agent.api.data

/**
 * Only office_name and name default to null; callers must pass the other twelve.
 */
data class UnRegisterBean(
        val id: String?,
        val storecode: String?,
        val storename: String?,
        val channeltype: String?,
        val channel: Int?,
        val address: String?,
        val lat: String?,
        val lng: String?,
        val distance: Double?,
        val level: String?,
        val ishc: Int?,
        val is_related: Int?,
        val office_name: String? = null,
        val name: String? = null
)
