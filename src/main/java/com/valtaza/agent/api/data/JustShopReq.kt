/*
 * Request fields, with nullable uid, office_id and keyword; sort defaults to 2 and limit to 20.
 */
package com.valtaza.agent.api.data

data class JustShopReq(
    var type: Int,
    var uid: Int?,
    var office_id: Int?,
    var next: Int,
    var keyword: String?,
    var sort: Int = 2,
    var limit: Int = 20
)
