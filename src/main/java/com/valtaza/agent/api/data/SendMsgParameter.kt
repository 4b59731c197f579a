/*
 * Parcelable holder of a required mobile string and an optional msg_code, so it can travel inside
 * a Bundle.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SendMsgParameter(
    val mobile: String,
    val msg_code:String? = null
) : Parcelable
