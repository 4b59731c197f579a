/*
 * Bundles three required mutable integers, compared and copied by value.
 */
package com.valtaza.agent.order.bean

data class ScanRequest(
    var c_uid: Int,
    var oid: Int,
    var num: Int
)
