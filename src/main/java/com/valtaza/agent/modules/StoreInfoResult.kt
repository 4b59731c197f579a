/*
 * Mutable holder of three non-null strings, an Int id and a nullable lsid.
 */
package com.valtaza.agent.modules

data class StoreInfoResult(
    var id: Int,
    var signs_url: String,
    var info: String,
    var shop_name: String,
    var lsid: Int?
)
