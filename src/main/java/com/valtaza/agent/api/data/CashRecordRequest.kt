/*
 * Carries a create_time String along with two Int fields, next and limit.
 */
package com.valtaza.agent.api.data

data class CashRecordRequest(
    // 年月
    var create_time: String,
    var next: Int,
    var limit: Int
)
