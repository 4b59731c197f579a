/*
 * Mutable pro record with dealer id and type; unlike the other Int fields, status may be null.
 */
package com.valtaza.agent.api.data

data class ProInfoBean(
    var pro_id: Int,
    var fdealer_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var type: Int,
    var status: Int?
)
