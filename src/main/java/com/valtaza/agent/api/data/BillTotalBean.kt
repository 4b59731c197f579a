/*
 * Total for a summary query, held in BillSubResp.total; unlike BillSubBean's text fields, Gson
 * reads the count as Int and the amount as Double.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class BillTotalBean(
    //总结果数量
    @SerializedName("Number") var number: Int? = null,
    //服务费总金额
    @SerializedName("TotalAmount") var totalAmount: Double? = null
)
