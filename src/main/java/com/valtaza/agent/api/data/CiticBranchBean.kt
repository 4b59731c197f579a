/*
 * Mutable branch record where default is a non-null Int and every other field may be null.
 */
package com.valtaza.agent.api.data

data class CiticBranchBean(
    var default: Int,//默认选中
    var branchName: String?,
    var PAN_NUM: String?,
    var finInstitutionCode: String? = null,//金融机构代码
    var bankName: String? = null,//银行行别
)
