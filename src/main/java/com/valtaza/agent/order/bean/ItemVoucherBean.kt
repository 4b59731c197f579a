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
    var used: Int,
    var useing: Int,
    var uses: Int,
    var name1: String = ""
) : Parcelable
