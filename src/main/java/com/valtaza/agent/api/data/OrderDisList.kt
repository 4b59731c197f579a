/*
 * Identifies an entry by id, s_pro_id and dis_id; name and goods_list may be null.
 */
package com.valtaza.agent.api.data

data class OrderDisList(
    var id: Int,
    var s_pro_id: Int,
    var dis_id: Int,
    var dis_award_num: Int,
    var name: String?,
    var label: String,
    var goods_list: List<OrderGoodsList>?
)
