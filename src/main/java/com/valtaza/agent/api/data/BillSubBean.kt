/*
 * Gson binds each capitalized JSON key to one nullable String field, so the amount and date of a
 * summary row stay unparsed text.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class BillSubBean(
    //服务费总数量
    @SerializedName("SysServiceAmount") var sysServiceAmount: String? = null,
    //账单
    @SerializedName("OrderNo") var orderNo: String? = null,
    //开始日期
    @SerializedName("StrBankTime") var strBankTime: String? = null
)
