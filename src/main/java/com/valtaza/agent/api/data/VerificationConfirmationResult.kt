package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 核销数据返回结果
 */
@Parcelize
data class VerificationConfirmationResult(
    val oid: Int,//核销id
    val order_no: String,//订单号
    val goods_name: String,//商品名
    val num: String,//核销件数
    val s_num: String,//库存件数
) : Parcelable
