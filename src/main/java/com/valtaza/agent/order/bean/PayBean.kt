package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 支付方式
 */
@Parcelize
data class PayBean(
    var id: Int,
    var third_order_id: String?,//第三方订单号
    var type: Int,//支付方式类型
    var result_status: Int,//支付状态
    var create_time: String?,//申请时间
    var result_time: String?//回调时间
) : Parcelable
