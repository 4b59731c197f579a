/*
 * Holds one list entry; fdealer_name is the only string that is never null.
 */
package com.valtaza.agent.modules

data class TopListData(
    val uid: Int,
    val shop_number: Int,
    val name: String?,
    val province: String?,
    val fdealer_name: String,
    val city: String?,
    val area: String?,
    val picture: String?,
    val office_name: String?,
)
