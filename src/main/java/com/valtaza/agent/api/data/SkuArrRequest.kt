/*
 * Holds one SKU's id, number, amount and count, passable as Serializable or Parcelable.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

/**
 * All four fields are nullable vars, so any may be unset or reassigned.
 */
@Parcelize
data class SkuArrRequest(
        var sku_id: String?,
        var sku_no: String?,
        var c_amount: Double?,
        var num: String?
):Serializable,Parcelable
