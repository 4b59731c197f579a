/*
 * Holds three non-null integer totals, compared and copied by value.
 */
package com.valtaza.agent.api.data

data class ShopProTotalBean(
    var pur_target: Int,
    var dis_target: Int,
    var award_num: Int,
)
