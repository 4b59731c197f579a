/*
 * Mutable Kotlin data class for a user registration request, giving value-based equals, hashCode,
 * copy and toString over all fifteen fields.
 */
package com.valtaza.agent.api.data

/**
 * Only USER_TYPE and bank_type are non-null Ints; every other field accepts null.
 */
data class RegCITICUserRequest(
    var USER_TYPE: Int,
    var USER_NM: String?,
    var USER_ID_NO: String?,
    var USER_PHONE: String?,
    var PAN: String?,
    var PAN_NUM: String?,
    var CORP_NM: String?,
    var CORP_ID_NO: String?,
    var idcardFrontPic: String?,
    var idcardBackPic: String?,
    var bank_pic: String?,
    var branchName: String?,
    var license_pic: String?,
    var AGRM_NUM: String?,
    var bank_type:Int
)
