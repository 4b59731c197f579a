/*
 * Shares the next and limit shape of CashListResult but has no total or user.
 */
package com.valtaza.agent.modules

data class CheckRecordBean(
    var list:List<RecordItem>?,
    var next:Int,
    var limit:Int
)
