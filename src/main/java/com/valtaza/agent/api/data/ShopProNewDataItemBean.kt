/*
 * Holds one shop project record in mutable fields: project id, title, file link, times, status and
 * type; flow id, type, status, times and link; and pur and dis completion counts and rates. As a
 * data class it compares, hashes, copies and prints by every constructor field.
 */
package com.valtaza.agent.api.data

/**
 * Most fields may be null; office_id and pur_dis_list are read-only after construction.
 */
data class ShopProNewDataItemBean(
    var pro_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var type: Int,

    var id: Int,
    var uid: Int,
    val office_id: Int?,
    var s_uid: Int,
    var sid: Int,
    var flow_id: String?,
    var flow_type: Int,
    var apply_time: String?,
    var flow_status: Int,
    var flow_time: String?,
    var flow_url: String?,
    var check_reason: String?, //原因
    var type_name: String?,
    val pur_dis_list: List<ShopPurDisListBean>?,
    var is_apply_cancel: Int?,
    var pro_type: Int,
    var pur_rate: String?,
    var dis_rate: String?,
    var pur_completed_num: Int?,
    var dis_completed_num: Int,
    var dis_need_num: Int,
)
