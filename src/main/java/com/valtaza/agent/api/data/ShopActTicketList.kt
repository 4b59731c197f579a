/*
 * Groups a nullable list of ShopActTicketBean with the s_uid, next and limit values.
 */
package com.valtaza.agent.api.data

data class ShopActTicketList(
    var list: List<ShopActTicketBean>?,
    var s_uid: Int,
    var next: Int,
    var limit: Int,
)
