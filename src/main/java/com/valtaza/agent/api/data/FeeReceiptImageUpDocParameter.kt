/*
 * Parcelable holder of a File with required visit_id and shop_id, while pro_id defaults to null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import java.io.File

@Parcelize
data class FeeReceiptImageUpDocParameter(
    val img: File,
    val visit_id: Int,
    val shop_id: Int,
    val pro_id: Int? = null
) : Parcelable
