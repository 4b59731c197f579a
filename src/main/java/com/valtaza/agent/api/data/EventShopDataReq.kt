/*
 * Mutable request holder for sort settings, a paging value and ids; office_id, pur_id, dis_id and
 * p_no may be null, and p_no defaults to null.
 */
package com.valtaza.agent.api.data

data class EventShopDataReq(
    var sort_field: String,
    var sort_type: Int,
    var next: Int,
    var pro_id: Int,
    var office_id: Int?,
    var uid: Int,
    var pur_id: Int?,
    var dis_id: Int?,
    var p_no: String? = null
) {
}
