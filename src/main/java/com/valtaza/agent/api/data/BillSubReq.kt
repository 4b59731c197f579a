/*
 * Query for bill summaries: Gson writes Header, BankTime1 and BankTime2 under capitalized keys,
 * while next and limit keep their lowercase Kotlin names.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class BillSubReq(
    //API编码
    @SerializedName("Header") var header: String? = null,
    //开始日期
    @SerializedName("BankTime1") var bankTime1: String? = null,
    //结束日期
    @SerializedName("BankTime2") var bankTime2: String? = null,
    var next: Int? = null,
    var limit: Int? = null
)
