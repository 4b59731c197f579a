/*
 * Defines a read-only record whose eight fields are all nullable; @Parcelize generates the
 * Parcelable implementation, so instances can travel in Android Intents or Bundles without
 * hand-written writeToParcel code.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptAward(
    val id: Int?,
    val pur_id: Int?,
    val name: String?,
    val s_icon: String?,
    val s_no: String?,
    val p_no: String?,
    val title: String?,
    val attr_str: String?
) : Parcelable
