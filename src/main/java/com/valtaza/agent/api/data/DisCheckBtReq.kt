/*
 * Plain request payload carrying the shop, dis_id, an optional date and an image id.
 */
package com.valtaza.agent.api.data

data class DisCheckBtReq(
    var shop_id: Int,
    var dis_id: Int,
    var date: String?,
    var img_id: Int,
)
