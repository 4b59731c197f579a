/*
 * Mutable paged query with a required branch name and institution code, optional area and city
 * codes, and page number and size.
 */
package com.valtaza.agent.api.data

data class UnionPayRequest(
    var branchName: String,
    var finInstitutionCode: String,
    var cftAreaCode: String?,
    var cftCityCode: String?,
    var pageNo: Int,
    var pageSize: Int
)
