/*
 * Carries an item number with optional spu and sku lists so they can travel together through a
 * Parcel.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import kotlinx.parcelize.Parcelize

/**
 * Both lists default to null when left out.
 */
@Parcelize
data class UpdateItemSubNumPar(
    var item: Int,
    var spu: List<UpLoadImgDeliveryProviderAISpu>? = null,
    val sku: List<UpLoadImgDeliveryProviderAISpu>? = null
): Parcelable
