/*
 * Holds one bank card entry; check defaults to false unless supplied.
 */
package com.valtaza.agent.api.data

data class MyBankBean(
    var CardId: Int,
    var ACCT_NM: String,
    var PAN: String,
    var BankShortName: String,
    var BranchName: String,
    var IsDefault: Boolean,
    var check: Boolean = false,
)
