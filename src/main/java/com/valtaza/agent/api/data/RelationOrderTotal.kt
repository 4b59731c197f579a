/*
 * Read-only summary of amounts, an order count and an apply time.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RelationOrderTotal(
        val cash_amount: Float,
        val order_amount: String?,
        val order_count: Int,
        val apply_time: String?
) : Parcelable
