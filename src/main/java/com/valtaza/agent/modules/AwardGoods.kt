/*
 * Holds a nullable award count and name, both defaulting to null, Parcelable via @Parcelize.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AwardGoods(val pur_award_num: Int? = null, val name: String? = null) : Parcelable
