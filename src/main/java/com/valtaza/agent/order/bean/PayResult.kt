/*
 * Parcelable holder for pay_way, a required third_order_id and a nullable PayLinkUrl.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PayResult(
    var pay_way: String?,
    var third_order_id: String,
    var PayLinkUrl : String?
): Parcelable
