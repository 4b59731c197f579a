/*
 * Parcelable page of ProShopModel items with next and limit paging, plus nullable lat and lng
 * strings.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptProShopResult(
    val list: List<ProShopModel>?,
    val next: Int,
    val limit: Int,
    val lat: String?,
    val lng: String?,
) : Parcelable
