/*
 * Parcelable bundle of b_uid and visit_id with nullable items; both status fields default to null.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateDeliveryProviderItemNumReq(
    val b_uid: Int,
    val visit_id: Int,
    val items: List<UpdateDeliveryProviderItem>?,
    val dis_status: Int? = null,
    val pur_status: Int? = null
) : Parcelable
