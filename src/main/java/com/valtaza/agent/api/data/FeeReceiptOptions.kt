/*
 * Parcelable option pairing a required offline_sign_name with an offline_sign Int that defaults to
 * null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptOptions(
    val offline_sign_name: String,
    val offline_sign: Int? = null
) : Parcelable
