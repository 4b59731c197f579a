/*
 * Pairs a visit_id with a zm_new list of ZmSku, and either may be null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptUpdateDocParameter(
    val visit_id: Int? = null,
    val zm_new: List<ZmSku>? = null,
) : Parcelable
