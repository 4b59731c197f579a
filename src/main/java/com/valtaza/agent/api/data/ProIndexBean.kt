/*
 * Carries every ProEndBean field plus end time, pro_status and flow URL and type.
 */
package com.valtaza.agent.api.data

data class ProIndexBean(
    var pro_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var pro_status: Int,
    var uid: String?,
    var flow_status: Int,
    var flow_id: String?,
    var flow_url: String?,
    var flow_type: Int,
    var pur_dis_list: List<PurDisTaskListBean>?,
    var dis_list: List<DisIndexBean>?,
    var total: ShopProTotalBean?
)
