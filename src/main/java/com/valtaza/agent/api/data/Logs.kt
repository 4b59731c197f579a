/*
 * Holds one log entry with mutable fields; order_no is the only nullable field, so every other
 * value must be supplied.
 */
package com.valtaza.agent.api.data

data class Logs(
    var id: Int,
    var uid: String,
    var change: String,
    var brand: Int,
    var source: Int,
    var ext_record: String,
    var create_time: String,
    // 标题
    var title: String,
    //订单号
    var order_no: String?,
    //id
    var ext_id2: String,
    var ext_record2: String
)
