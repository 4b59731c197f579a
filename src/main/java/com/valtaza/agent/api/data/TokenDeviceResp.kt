/*
 * Device id and type pair; @Parcelize generates its Parcelable code for Bundles.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TokenDeviceResp(
    val device_id: String,
    val device_type: String
):Parcelable
