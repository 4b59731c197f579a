/*
 * Carries two required Int ids, shop_id and dis_id, with an optional date string; all three are
 * mutable.
 */
package com.valtaza.agent.api.data

data class ExtendBean(
    var shop_id: Int,
    var dis_id: Int,
    var date: String?
)
