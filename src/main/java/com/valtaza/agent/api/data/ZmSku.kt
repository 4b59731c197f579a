/*
 * Parcelable record with every field nullable and defaulted, so ZmSku() builds with no arguments.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ZmSku(
    val pur_id: Int? = null,
    val sku_no: String? = null,
    val sku_name: String? = null,
    val awarded_num: Int? = null,
    val enable: Boolean? = false,
    val is_del: Boolean? = false // follows the fee receipt's edit state (FeeReceiptState)
) : Parcelable
