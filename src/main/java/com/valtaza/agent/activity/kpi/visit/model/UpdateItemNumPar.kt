/*
 * Parcelable payload that sends one shop visit's item counts, status flags and inventory list
 * together.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import com.valtaza.agent.activity.kpi.visit.storeInfoTake.InventorySKU

import kotlinx.parcelize.Parcelize

/**
 * Only shop_id and visit_id are required, and every other field defaults to null.
 */
@Parcelize
data class UpdateItemNumPar(
    var shop_id: Int,
    var visit_id: Int,
    var items: List<UpdateItemSubNumPar>? = null,
    var dis_status: Int? = null,
    var pur_status: Int? = null,
    val inventory: List<InventorySKU>? = null
) : Parcelable
