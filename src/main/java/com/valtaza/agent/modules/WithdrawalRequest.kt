/*
 * Bundles a detail id and user SSN for a withdrawal request; ReceiptType defaults to 1 unless
 * given.
 */
package com.valtaza.agent.modules

data class WithdrawalRequest(
    var DetailId:Int,
    var USER_SSN:String,
    var ReceiptType:Int = 1
)
