/*
 * Holds a shop's identifiers, contact details, Pro entries and signature in one Parcelable object.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so any value left out stays null.
 */
@Parcelize
data class FeeReceiptShopProResult(
    val id: Int? = null,
    val uid: Int? = null,
    val shop_id: Int? = null,
    val mobile: String? = null,
    val contact: String? = null,
    val address: String? = null,
    val name: String? = null,
    val pro_list: List<Pro>? = null,
    val pro: Pro? = null,
    val signature:String? = null
) : Parcelable
