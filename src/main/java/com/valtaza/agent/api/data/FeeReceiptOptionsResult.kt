/*
 * Parcelable wrapper around a list of FeeReceiptOptions, where the list itself may be null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptOptionsResult(
    val options: List<FeeReceiptOptions>?
) : Parcelable
