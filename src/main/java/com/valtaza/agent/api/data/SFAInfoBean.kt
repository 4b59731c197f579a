/*
 * Holds one record's fields as a Kotlin data class, so equals, hashCode, toString and copy all
 * come from these constructor properties.
 */
package com.valtaza.agent.api.data

/**
 * Every property is a mutable var; only the area, hot_region, channel id, spu_no and check_time
 * fields accept null, so the others need values.
 */
data class SFAInfoBean(
    var id: Int,
    var uid: Int,
    var y_name: String,
    var office_id: Int,
    var fdealer_id: Int,
    var name: String,
    var picture: String,
    var contact: String,
    var mobile: String,
    var lat: String,
    var lng: String,
    var addr: String,
    var address: String,
    var marketing_area: Int?,
    var marketing_area_name: String?,
    var hot_region: Int?,
    var channel: Int?,
    var channel_name: String,
    var channel2: Int?,
    var channel2_name: String,
    var channel3: Int?,
    var channel3_name: String,
    var spu_no: List<String>?,
    var check_status: Int,
    var check_time: String?,
    var create_time: String,
)
