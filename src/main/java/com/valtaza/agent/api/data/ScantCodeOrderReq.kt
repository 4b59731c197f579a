/*
 * Bundles a required qr string with two required integers, mark and type.
 */
package com.valtaza.agent.api.data

data class ScantCodeOrderReq(
    var qr: String,
    var mark: Int,
    var type: Int
)
