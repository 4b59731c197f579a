/*
 * Parcelable request where only pro_id is required; every other field, including the shop, pur and
 * dis lists, may be null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreateShopProRequest(
    var pro_id: Int,
    var shop_id: Int?,
    var shop: List<Int>?,
    var pur: List<CreateShopPurBean>?,
    var name: String?,
    var mobile: String?,
    var dis: List<DisRequest>?,
    var visit_id: Int?
) : Parcelable
