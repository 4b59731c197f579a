/*
 * Carries bankName with pageNo and pageSize; all three are required and non-null.
 */
package com.valtaza.agent.api.data

data class BankRequest(
    var bankName:String,
    var pageNo:Int,
    var pageSize:Int
)
