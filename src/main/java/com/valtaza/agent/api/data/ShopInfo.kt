/*
 * Parcelable shop profile in which every field has a default, so ShopInfo() yields blank strings,
 * false and id 0.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopInfo(
    val shop_name: String = "",
    val uid: String = "",
    val mobile: String = "",
    val address: String = "",
    val avatar_url: String = "",
    val exPanel: Boolean = false,
    val id: Int = 0
) : Parcelable
