/*
 * Describes one cash order record, where order_amount and the dealer and fd fields are nullable
 * Strings. The mark, status and order_type fields are Int codes, and both timestamps are non-null
 * Strings.
 */
package com.valtaza.agent.api.data

data class CashOrderBean(
    var id: Int,
    var out_trade_no: String,
    //审核状态 0：待审核  1：已通过  2:未通过
    var mark: Int,
    var uid: Int,
    var mobile: String?,
    var order_amount: String?,
    var dealers_df: String?,
    var dealers_code: String?,
    var fdName: String?,
    var fdCode: String?,
    var order_num: Int,
    var bm_name: String?,
    var order_type: Int,
    var status: Int,
    var create_time: String,
    var update_time: String
)
