/*
 * Holds a named requirement with a needed count and a completed count.
 */
package com.valtaza.agent.api.data

data class ShopActPurDis(
    var name: String?,
    var need_num: Int,
    var completed_num: Int
)
