/*
 * Same fields as BoxStoreReq, plus nullable uid, keyword and qr, which default to null.
 */
package com.valtaza.agent.api.data

data class BoxStoreIDReq(
    var uid: Int?,
    var sort: Int,
    var hx: Int,
    var achieve: Int,
    var next: Int,
    var limit: Int = 20,
    var keyword: String? = null,
    var qr: String? = null,
)
