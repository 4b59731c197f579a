/*
 * Response with a total, a nullable RechargeInfo list, and unannotated next and limit.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class RechargeResp(@SerializedName("TotalAmount") var totalAmount: Double, @SerializedName("RechargeList") var rechargeList: List<RechargeInfo>?, var next: Int, var limit: Int)
