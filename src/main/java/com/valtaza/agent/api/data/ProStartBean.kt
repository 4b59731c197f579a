/*
 * Mutable data holder; its generated equals, hashCode, copy and toString cover every constructor
 * property.
 */
package com.valtaza.agent.api.data

/**
 * Of the String fields only type_name is non-null, and pur_dis_list is the only val, so that list
 * reference cannot be reassigned.
 */
data class ProStartBean(
    var id: Int,
    var pro_id: Int,
    var s_uid: Int,
    var uid: Int,
    var sid: Int,
    var file_url: String?,
    var title: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var flow_status: Int,
    var flow_id: String?,
    var flow_time: String?,
    var flow_url: String?,
    var flow_type: Int,
    var apply_time: String?,
    var check_reason:String?,
    var is_apply_cancel: Int?,
    var pro_type: Int,
    var pur_rate:String?,
    var dis_rate:String?,
    var pur_completed_num: Int?,
    var type: Int,
    var type_name:String,
    var dis_completed_num:Int,
    var dis_need_num:Int,
    val pur_dis_list: List<ShopPurDisListBean>?

)
