/*
 * Holds the nested order information inside a payment detail. Gson fills it from JSON, and it is
 * Parcelable so it travels with its parent bean.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable and defaults to null, so a partial or empty JSON object still
 * produces an instance.
 */
@Parcelize
data class QueryPayDetailInfo(
    @SerializedName("BrandName") val brandName: String? = null,
    @SerializedName("SalerName") val salerName: String? = null,
    @SerializedName("SalerPAN") val salerPAN: String? = null,
    @SerializedName("State") val state: Int? = null,
    @SerializedName("StrState") val strState: String? = null,
    @SerializedName("StrOpeTime") val strOpeTime: String? = null,
    @SerializedName("CancelReason") val cancelReason:String?=null
): Parcelable
