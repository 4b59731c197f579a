/*
 * Holds one record of plain Int and String fields, with every time kept as a String rather than a
 * parsed date type.
 */
package com.valtaza.agent.api.data

/**
 * No field is nullable or has a default, so all 22 values must be supplied when an instance is
 * built.
 */
data class LotteryData(
    var id: Int,
    var uid: Int,
    var act_id: Int,
    var act_title: String,
    var start_time: String,
    var end_time: String,
    var t_uid: Int,
    var d_uid: Int,
    var name: String,
    var oid: Int,
    var order_no: String,
    var num: Int,
    var lock_num: Int,
    var ex_num: Int,
    var t_type: Int,
    var create_time: String,
    var expire_time: String,
    var num_1: Int,
    var num_2: Int,
    var num_3: Int,
    var num_4: Int,
    var status: Int,
)
