/*
 * Holds one list entry with related ids, an order reference, money as a string, brand, status and
 * creation time.
 */
package com.valtaza.agent.modules

data class RedPackListBean(
    var id: Int,
    var uid: Int,
    var f_uid: Int,
    var s_uid: Int,
    var s_name: String?,
    var s_mobile: String?,
    var oid: Int,
    var order_no: String?,
    var money: String?,
    var brand: Int,
    var status: Int,
    var create_time: String?,
    var name: String?,
)
