/*
 * Carries one bill's full details decoded from JSON; each @SerializedName ties a capitalised
 * server key to a Kotlin property, and every field defaults to null, so absent keys leave nulls.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * TotalAmount is typed String, not numeric, so callers must parse it before any arithmetic.
 */
data class BillDetailsResp(
    @SerializedName("OrderNum") var orderNum: Int? = null,
    @SerializedName("Header") var header: String? = null,
    @SerializedName("HeaderType") var headerType: Int? = null,
    @SerializedName("InvoiceType") var invoiceType: Int? = null,
    @SerializedName("Category") var category: Int? = null,
    @SerializedName("TotalAmount") var totalAmount: String? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("TaxID") var taxID: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("TaxpayersProve") var taxpayersProve: String? = null,
    @SerializedName("BankName") var bankName: String? = null,
    @SerializedName("BankCardNo") var bankCardNo: String? = null,
    @SerializedName("Id") var id: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("FilePath") var filePath: String? = null,
)
