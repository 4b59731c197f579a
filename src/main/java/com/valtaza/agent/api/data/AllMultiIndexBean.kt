package com.valtaza.agent.api.data

/**
 *             num: 0,
 *             p_no: "",
 *             permutation_sku: [
 *             ]
 */
data class AllMultiIndexBean(
    var num: Int,
    var p_no: String?,
    var acting_num: Int = 0,
    var permutation_sku: MutableList<String>? = null
)
