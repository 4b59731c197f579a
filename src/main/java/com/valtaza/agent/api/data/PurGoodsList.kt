package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A good a display tier asks the store to buy, and how many.
 */
@Parcelize
data class PurGoodsList(
    val name: String? = null,
    val num: Int? = null,
    val p_no: String? = null,
) : Parcelable
