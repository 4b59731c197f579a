/*
 * Mutable ShopActList entry: act_id, status, type and pur_dis_list are non-null, while the string
 * fields are nullable.
 */
package com.valtaza.agent.api.data

data class ShopActList(
    var act_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var type: Int,
    var type_name: String?,
    var pur_dis_list: List<ShopActPurDis>
)
