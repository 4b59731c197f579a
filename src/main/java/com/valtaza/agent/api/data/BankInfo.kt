/*
 * Holds a bank name with cardNo and check; both have defaults, so only name is required.
 */
package com.valtaza.agent.api.data

data class BankInfo(
    var name: String,
    var cardNo: String = "1234123412341234",
    var check: Boolean = false
)
