/*
 * Every field is a mutable String that defaults to empty, so AddBankInfo() can be built with no
 * arguments and filled in later.
 */
package com.valtaza.agent.api.data

data class AddBankInfo(

        var img: String = "",
        var PAN: String = "",
        //        卡号
        var PAN_NUM: String = "",
        var BranchName: String = "",
        var BankShortName: String = "",
        var ACCT_NM: String = "",
        var Mobile: String = ""


)
