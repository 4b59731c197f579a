/*
 * Holds order inputs; @Parcelize generates the Parcelable code, and a_uid and remind default to
 * null when omitted.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreateShopOrderParameter(
    val uid: String,
    val num: Int,
    val sku_arg : Int,
    val a_uid: Int?=null,
    val remind: String?=null
) : Parcelable
