/*
 * Holds a record's id, its creation time, several status codes and an optional SKU list.
 */
package com.valtaza.agent.api.data

data class StoreDisDataBean(
    var id: Int,
    var create_time: String?,
    var status: Int,
    var type: Int,
    var pay_status: Int,
    var cancel_status: Int,
    var rev_status: Int,
    var sku: List<SKUDisBean>?
)
