/*
 * One goods entry: integer ids and quantity, nullable icon, number and price strings, and a
 * nullable list of string lists for attributes.
 */
package com.valtaza.agent.api.data

data class GoodsListBean(
    var pur_id: Int,
    var dis_id: Int,
    var icon: String?,
    var s_icon: String?,
    var s_no: String?,
    var p_no: String?,
    var num: Int,
    var price: String?,
    var attr_str: List<List<String>>?
)
