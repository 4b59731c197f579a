/*
 * Event data request parameters without office_id; pur_id, dis_id and p_no may be null.
 */
package com.valtaza.agent.api.data

data class EventOfficeDataReq(
    var sort_field: String,
    var sort_type: Int,
    var next: Int,
    var pro_id: Int,
    var pur_id:Int?,
    var dis_id:Int?,
    var p_no: String?=null
)
