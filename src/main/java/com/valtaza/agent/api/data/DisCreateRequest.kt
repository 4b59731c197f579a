/*
 * Carries the fields of one create request: user ids, the SKU list and a return-visit time, with
 * nullable note, amount, coordinates, address and linked ids.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DisCreateRequest(
    var uid: Int,
    var b_uid: String,

    var sku_arr: List<SkuArrRequest>,
    var dy_time: String,                // 约定回访时间
    var note: String?,                 // 备注
    var c_amount: Double?,              // 折让费用
    var longitude: Float?,               // 经度
    var latitude: Float?,                // 纬度
    var address: String?,               // 地址
    var pro_id: Int?,                   // 跟进id
    var visit_id: Int?                  // 拜访id
) : Parcelable
