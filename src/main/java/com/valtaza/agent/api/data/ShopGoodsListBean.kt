/*
 * Parcelable goods entry whose name, icon and nested attribute string lists may be null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopGoodsListBean(
    var name: String?,
    var icon: String?,
    var attr_str: List<List<String>>?
) : Parcelable
