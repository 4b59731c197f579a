/*
 * Parcelable result holding a nullable relationNum, an enable flag defaulting to false, and msg.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrivateMobileResult (
    val relationNum:String? =null,
    val enable:Boolean=false,
    val msg:String=""
): Parcelable
