/*
 * Gson-mapped entry with capitalized JSON keys; only createTime may be null.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class RechargeInfo(@SerializedName("ItemName") var itemName: String, @SerializedName("CreateTime") var createTime: String?, @SerializedName("Amount") var amount: Double)
