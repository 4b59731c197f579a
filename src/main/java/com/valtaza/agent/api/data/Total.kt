/*
 * Holds string and integer counts plus a nullable Exchange list; brand_name and sku_icon default
 * to null when omitted.
 */
package com.valtaza.agent.api.data

data class Total(
    val hxjl_cans_all_num: String,
    val hxjl_cans_num: String,
    val hxjl_cans_ex_num: String,
    val hxjl_ex_num: Int,
    val h_cans: String,
    val list: List<Exchange>?,
    val brand_name: String? = null,
    val sku_icon: String? = null,
)
