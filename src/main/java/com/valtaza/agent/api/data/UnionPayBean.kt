/*
 * Mutable record of names, area and city codes, a unionpay code and an integer id; every field
 * except id may be null.
 */
package com.valtaza.agent.api.data

data class UnionPayBean(
    var cftAreaCode: String?,
    var finInstitutionCode: String?,
    var cftCityCode: String?,
    var finInstitutionName: String?,
    var branchName: String?,
    var bankName: String?,
    var id: Int,
    var unionpayCode: String?,
    var bankArea: String?,
    var bankCity: String?
)
