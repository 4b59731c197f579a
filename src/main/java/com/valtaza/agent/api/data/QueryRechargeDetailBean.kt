/*
 * Holds one recharge record's amount, card holder, card number and completion time; Gson fills
 * each field from the JSON key named in its annotation.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so the bean can be put in a Bundle or Intent.
 */
@Parcelize
data class QueryRechargeDetailBean(
    @SerializedName("Amount") var amount: Double,
    @SerializedName("Holder") var holder: String?,
    @SerializedName("BankCardNo") var bankCardNo: String?,
    @SerializedName("StrCompleteTime") var strCompleteTime: String?
) : Parcelable
