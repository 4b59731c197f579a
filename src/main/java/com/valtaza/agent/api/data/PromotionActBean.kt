/*
 * Holds a promotion's shop details. Unlike the other fields, pur_id and dis_id can be changed
 * after construction.
 */
package com.valtaza.agent.api.data

data class PromotionActBean(
    val pro_id: Int,
    val s_id: Int,
    val shop_phone: String? = null,
    val shop_store_name: String? = null,
    val shop_name: String? = null,
    val shop_type: Int = 0,
    val virtual_prohibited: Int = 0,
    var pur_id: Int,
    var dis_id: Int
) {

}
