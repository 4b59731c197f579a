/*
 * Holds one mutable record of a user's identity, company, bank account and response fields in a
 * Kotlin data class, keeping field names as they stand.
 */
package com.valtaza.agent.api.data

/**
 * As a data class, equality, hashCode, copy and toString cover all 27 constructor properties;
 * every property is a var, so it can be reassigned after construction, and only id, uid, USER_TYPE
 * and bank_type are non-null.
 */
data class CiticInfoBean(  
        var  id:Int,
        var  uid:Int,
        var  USER_PHONE: String?,
        var  USER_ID: String?,
        var  MCHNT_USER_ID: String?,
        var  USER_TYPE:Int,
        var  USER_NM: String?,
        var  USER_ID_NO: String?,
        var  USER_ID_TYPE: String?,
        var  idcardFrontPic: String?,
        var  idcardBackPic: String?,
        var  license_pic: String?,
        var  USER_ADD: String?,
        var  CORP_NM: String?,
        var  CORP_ID_NO: String?,
        var  ACCT_NM: String?,
        var  ACCT_TYPE: String?,
        var  PAN: String?,
        var  PAN_NUM: String?,
        var  bank_pic: String?,
        var  branchName: String?,
        var  status: Int?,
        var  rsp_msg: String?,
        var  rsp_info: String?,
        var  AGRM_NUM: String?,
        var create_time: String?,
        var  bank_type:Int
) {
    /** An empty bean: every text null, every number 0 (what PrefsCache hands out before one is saved). */
    constructor() : this(0, 0, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0)
}
