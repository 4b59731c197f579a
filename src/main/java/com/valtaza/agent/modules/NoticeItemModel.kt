/*
 * Parcelable notice entry: title, required integer type, and an open flag defaulting false.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoticeItemModel(val title: String = "",
                           val type: Int,
                           val open:Boolean = false
) : Parcelable
