package com.valtaza.agent.modules

import android.os.Parcelable

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * @param type:打卡类型，1 营业打卡 2 备付打卡
 */
@Keep
@Parcelize
data class ClockInConfig(
    val type: Int? = -100,
    val name: String? = "",
    val rule: String? = "",
    val limit: String? = "",
    val status: Int? = -100,
    val status_text: String? = "",
    val clockInStatusText: String? = "",
) : Parcelable
