/*
 * Holds nullable Double balance figures plus two Int fields, CanScanNum and cash_ratio.
 */
package com.valtaza.agent.api.data

data class CashDisBean(
    var balance:Double?,
    var use_balance: Double?,
    var lock_balance: Double?,
    var CanScanNum: Int,
    var cash_ratio: Int

)
