package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so a no-argument instance is valid.
 */
@Parcelize
data class QueryPayDetailInfo(
    val BrandName: String? = null,
    val SalerName: String? = null,
    val SalerPAN: String? = null,
    val State: Int? = null,
    val StrState: String? = null,
    val StrOpeTime: String? = null,
    val CancelReason:String?=null
): Parcelable
