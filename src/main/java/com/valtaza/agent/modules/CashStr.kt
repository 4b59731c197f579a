/*
 * Five balance strings: the first three are mutable and non-null, the last two read-only and
 * nullable.
 */
package com.valtaza.agent.modules

data class CashStr(
    var balance:String,
    var use_balance:String,
    var lock_balance:String,
    val wqf_balance: String?,
    val expired_balance: String?
)
