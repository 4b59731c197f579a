/*
 * Pairs a non-null name with an Int pur_award_num; both are required.
 */
package com.valtaza.agent.api.data

data class ShopListPro (
    var name: String,
    var pur_award_num: Int
)
