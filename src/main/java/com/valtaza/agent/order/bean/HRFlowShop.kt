/*
 * Holds the same fields as HR2Shop, a nullable name and awarded_num, as a separate Parcelable
 * type.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HRFlowShop(
    val name: String?,
    val awarded_num: Int,
) : Parcelable
