/*
 * Parcelable request that carries a b_uid with optional start and end times, both null by default.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class VisitDeliveryProviderStepReq(
    val b_uid:Int,
    var start_time: String? = null,
    var end_time: String? = null,
) : Parcelable
