/*
 * Parcelable image record in which all four fields are nullable and image_id defaults to null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptImage(
    val img_url: String?,
    val thumb_url: String?,
    val visit_id: Int?,
    val image_id: Int? = null
) : Parcelable
