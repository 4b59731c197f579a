/*
 * Event data request parameters: sorting, paging, project id, and nullable filter ids.
 */
package com.valtaza.agent.api.data

data class EventManDataReq(
    var sort_field: String,
    var sort_type: Int,
    var next: Int,
    var pro_id: Int,
    var office_id: Int?,
    var pur_id:Int?,
    var dis_id:Int?,
    var p_no: String?=null
)
