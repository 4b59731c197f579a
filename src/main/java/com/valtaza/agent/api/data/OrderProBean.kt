/*
 * Mutable record whose Int fields are required and whose String fields may be null.
 */
package com.valtaza.agent.api.data

data class OrderProBean(
    var pro_id: Int,
    var fdealer_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var settle_type: Int,
    var type: Int
)
