/*
 * Holds a record's signs_url, info, shop name and optional lsid and zxid.
 */
package com.valtaza.agent.api.data

data class StoreDisReset(
    var id: Int,
    var signs_url: String?,
    var info: String,
    var shop_name: String,
    var lsid: Int?,
    var zxid: Int?
)
