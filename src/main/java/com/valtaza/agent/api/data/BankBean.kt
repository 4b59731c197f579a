/*
 * Pairs a required bankName with a finInstitutionCode that may be null.
 */
package com.valtaza.agent.api.data

data class BankBean(
    var finInstitutionCode: String?,
    var bankName: String,
)
