package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 票券model
 */
@Parcelize
data class ItemVoucherBean(
    var name: String,
    var use: Int,
    var used: Int = 0,
    var useing: Int = 0,
    var uses: Int = 0,
    var name1: String = "",
    var total: Int = 0,
    var use_lock: Int = 0,
    var noUse: Int = 0
) : Parcelable
