/*
 * One bill summary decoded by Gson from capitalised keys; all fields default to null, and
 * ApplyTime, AuditTime and TotalAmount stay unparsed strings.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class BillRecordBean(
    @SerializedName("InvoiceType") var invoiceType: Int? = null,
    @SerializedName("HeaderType") var headerType: Int? = null,
    @SerializedName("TotalAmount") var totalAmount: String? = null,
    @SerializedName("ApplyTime") var applyTime: String? = null,
    @SerializedName("AuditTime") var auditTime: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Id") var id: Int? = null,
)
