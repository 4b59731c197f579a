/*
 * Parcelable group of spu entries; item defaults to 5 when omitted.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateDeliveryProviderItem(
    val item: Int = 5,
    val spu: List<UpLoadImgDeliveryProviderAISpu>
) : Parcelable
