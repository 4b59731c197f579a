/*
 * Wraps one page of ticket-check records together with a total summary and paging values.
 */
package com.valtaza.agent.api.data

/**
 * next and limit are mutable; limit defaults to 10.
 */
data class TKCheckIngResp(
    val list: List<TKCheckIngBean>?,
    val total: TKRecordTotal?,
    var next: Int,
    var limit: Int = 10
)
