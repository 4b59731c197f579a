/*
 * Parcelable data class carrying shop_id and pro_id, both required non-null Int values.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptHistoryParameter(
    val shop_id: Int,
    val pro_id: Int
) : Parcelable
