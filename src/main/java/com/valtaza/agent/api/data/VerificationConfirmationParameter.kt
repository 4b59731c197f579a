package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 核销确认参数
 */
@Parcelize
data class VerificationConfirmationParameter(
    val oid: Int,//核销id
    val lat: String,//纬度
    val lng: String,//经度
) : Parcelable
